/*
 * Shows a two-choice sport spinner with a child fragment for the chosen channel below it. The
 * choice is kept in Prefs under "Sport" and defaults to "sport". setupSpinner reads that value,
 * selects the matching row and installs a listener. It then puts a new ChildFragment into
 * base_container, passing it the channel under "key". Picking a different row saves the new value
 * and runs setupSpinner again, so the stored preference, not the spinner, decides which child is
 * shown.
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
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welvelia.funnyvideos.R;

import videos.Prefs;

public class SportFragment extends Fragment {
    @Bind(R.id.spinner)
    Spinner spinner;


    public static SportFragment newInstance() {
        return new SportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sport_fragment, container, false);
        ButterKnife.bind(this, view);

        setupSpinner();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
    private void setupSpinner() {
        // Read fresh on every setup. The listener below captures this value so it can tell a real
        // change from the selection made here.
        final String channel = Prefs.getString(getActivity(), "Sport", "sport");
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.categories_sport,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // On a reload the old listener is still set and must not hear the selection made below.
        spinner.setOnItemSelectedListener(null);
        // Any stored value other than "football" selects row 0.
        if ("football".equals(channel)) spinner.setSelection(1);
        else spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String sport = "sport";
                if (position == 1) sport = "football";
                // Only a row that differs from the captured channel causes a reload, so the
                // callback for the row just set does nothing. For example, with "sport" stored and
                // row 1 picked, "football" is saved and the view is rebuilt on row 1. A position
                // above 1 matches neither test and is ignored.
                if (position == 0 && !"sport".equals(channel) ||
                        position == 1 && !"football".equals(channel)) {
                    Prefs.putString(getActivity(), "Sport", sport);
                    Log.e("ss", sport);
                    SportFragment.this.setupSpinner();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Fragment child = ChildFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("key", channel);
        child.setArguments(bundle);
        // Runs on every setup, so each change of channel replaces the child with a fresh one.
        replaceChildFragment(child);
    }

    private void replaceChildFragment(Fragment child) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.base_container, child);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }
}
