/*
 * Reuses the animal screen's layout but hides its card and shows a single child fragment for fixed
 * "baby" content. Unlike AnimalFragment, there is no selection and nothing is stored in
 * preferences. onCreateView binds cardView and then sets up the child straight away, and
 * onDestroyView releases the binding.
 */
package com.welvelia.funnyvideos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welvelia.funnyvideos.R;

public class BabyFragment extends Fragment {

    @Bind(R.id.cardview)
    CardView cardView;

    private void showChildFragment(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    private void hideCardAndShowChild(){
        // GONE frees the card's space, so the child in content_main takes the screen.
        cardView.setVisibility(View.GONE);
        Fragment fragment = ChildFragment.newInstance();
        Bundle args = new Bundle();
        // The key is fixed, so every instance asks its child for the same content.
        args.putString("key", "baby");
        fragment.setArguments(args);
        showChildFragment(fragment);
    }

    public BabyFragment() {
        // Required empty public constructor
    }

    public static BabyFragment newInstance() {
        BabyFragment fragment = new BabyFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This is the same fragment_animal layout, so it must contain both cardview and
        // content_main.
        View rootView = inflater.inflate(R.layout.fragment_animal, container, false);
        ButterKnife.bind(this, rootView);
        hideCardAndShowChild();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This sets cardView to null, so it does not hold the destroyed view.
        ButterKnife.unbind(this);
    }

}
