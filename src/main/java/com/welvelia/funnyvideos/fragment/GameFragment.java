/*
 * Shows a spinner of animal choices above a child fragment, both set up from one stored preference
 * named "Animal". onCreateView binds the spinner and runs initContent, which fills the spinner,
 * selects the stored choice, attaches the selection listener and swaps in a new child fragment
 * whose "key" argument carries that choice. Picking a different choice stores it and runs
 * initContent again, so the spinner and the child are rebuilt from the new value.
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

import videos.AppSignature;
import videos.Prefs;

public class GameFragment extends Fragment {
    @Bind(R.id.spinner) Spinner spinner;
    /**
     * The spinner listener calls this through GameFragment.this after storing a new choice.
     */
    static void reloadContent(GameFragment gameFragment) {
        gameFragment.initContent();
    }

    /**
     * Replaces whatever child sits in R.id.container through the child fragment manager, so each
     * reload leaves a single child; commit schedules the change rather than running it at once.
     */
    private void showChildFragment(Fragment childFragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, childFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }
    private void initContent() {
        // Read once per initContent; the listener below compares against this captured value, not
        // against a fresh read.
        final String defaultAnimal = Prefs.getString(getActivity(), "Animal", "animal");
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.animals, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // On a reload the old listener is still set and must not hear the selection made below.
        spinner.setOnItemSelectedListener(null);
        // Positions 0, 1 and 2 stand for "animal", "cat" and "dog"; any other stored value falls
        // back to position 0.
        if("cat".equals(defaultAnimal)) {
            spinner.setSelection(1);
        } else if("dog".equals(defaultAnimal)) {
            spinner.setSelection(2);
        } else {
            spinner.setSelection(0);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String animal;
                if(i == 1) animal = "cat";
                else if(i == 2) animal = "dog";
                else animal = "animal";

                // Only a choice that differs from the value read at this init is stored. For
                // example, stored "cat" with position 2 saves "dog" and reloads. A report of the
                // selection made above still matches, so it causes no save and no reload loop.
                if(      i == 0 && !"animal".equals(defaultAnimal)
                        || i == 1 && !"cat".equals(defaultAnimal)
                        || i == 2 && !"dog".equals(defaultAnimal)
                        )
                {
                    Prefs.putString(getActivity(), "Animal", animal);
                    Log.e("ss", animal);
                    reloadContent(GameFragment.this);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Fragment childFragment =  ChildFragment.newInstance();
        Bundle bundle = new Bundle();
        if("cat".equals(defaultAnimal)) {
            // The child picks its query list by the animal name in the "key" argument.
            bundle.putString("key", "cat");
        } else if("dog".equals(defaultAnimal)) {
            bundle.putString("key", "dog");
        } else {
            bundle.putString("key", "animal");
        }
        // Give your fragment the data you need to initialize properly
        childFragment.setArguments(bundle);
        showChildFragment(childFragment);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.games, container, false);
        // Binding must come before initContent, which uses spinner.
        ButterKnife.bind(this, view);
        initContent();
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
