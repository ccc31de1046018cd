/*
 * Shows an animal spinner above a child fragment whose "key" argument is the name stored in Prefs
 * under "Animal". onCreateView binds the views and then calls setUpContent. That method fills the
 * spinner, selects the stored entry, attaches a listener and replaces the child. When the user
 * picks a different entry, the listener saves it and runs setUpContent again, which rebuilds both
 * the listener and the child.
 */
package com.welvelia.funnyvideos.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welvelia.funnyvideos.R;

import videos.Prefs;

public class AnimalFragment extends Fragment {
    @Bind(R.id.spinner)
    Spinner spinner;

    /**
     * Each call replaces the previous child in content_main with a fade.
     */
    private void showChildFragment(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    private void setUpContent(){
        // The default "animal" covers the first run, and any stored value other than cat or dog
        // also lands on position 0.
        final String savedAnimal= Prefs.getString(getActivity(),"Animal","animal");

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.animals, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // On a reload the old listener is still set and must not hear the selection made below.
        spinner.setOnItemSelectedListener(null);
        // These positions must match the listener's mapping: 0 is animal, 1 is cat and 2 is dog.
        if ("cat".equals(savedAnimal)){
            spinner.setSelection(1);
        }else if ("dog".equals(savedAnimal)){
            spinner.setSelection(2);
        }else {
            spinner.setSelection(0);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String animal;
                if (position == 1){
                    animal="cat";
                }else if (position==2){
                    animal="dog";
                }else {
                    animal="animal";
                }
                // This compares against the savedAnimal captured when this listener was built, and
                // && binds tighter than ||. With "cat" saved, position 1 does nothing, while
                // position 2 stores "dog" and rebuilds the content.
                if (position == 0 && !"animal".equals(savedAnimal) || (position == 1 && !"cat".equals(savedAnimal) || (position == 2 && !"dog".equals(savedAnimal)))){
                    Prefs.putString(getActivity(),"Animal",animal);
                    Log.e("ss",animal);
                    // The rebuild installs a new listener holding the newly saved name, so the
                    // next comparison uses it.
                    reloadContent(AnimalFragment.this);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // A fresh child is created on every setup, so a reload always swaps the content shown.
        Fragment fragment = ChildFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("key", savedAnimal);
        fragment.setArguments(args);
        showChildFragment(fragment);
    }

    static void reloadContent(AnimalFragment animalFragment){
        animalFragment.setUpContent();
    }

    public AnimalFragment() {
        // Required empty public constructor
    }

    public static AnimalFragment newInstance() {
        AnimalFragment fragment = new AnimalFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_animal, container, false);
        // Binding must come before setUpContent, which uses spinner.
        ButterKnife.bind(this, rootView);
        setUpContent();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets spinner to null, so it does not keep the destroyed view.
        ButterKnife.unbind(this);
    }

}
