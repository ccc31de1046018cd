/*
 * Shows a ChildFragment for the fixed "video" channel inside the same sport_fragment layout that
 * SportFragment uses, with the bound card hidden. onCreateView binds the views first, then
 * setupVideoChild hides the card and replaces the content of base_container with the child,
 * passing "video" under "key".
 */
package com.welvelia.funnyvideos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welvelia.funnyvideos.R;

public class VideoFragment extends Fragment {

    @Bind(R.id.cardView)
    CardView cardView;


    public static VideoFragment newInstance(){
        return new VideoFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sport_fragment, container, false);
        ButterKnife.bind(this, view);
        setupVideoChild();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
    private void setupVideoChild(){
        // GONE also removes the card's space from the layout.
        cardView.setVisibility(View.GONE);
        Fragment child = ChildFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("key", "video");
        child.setArguments(bundle);
        replaceChildFragment(child);
    }
    private void replaceChildFragment(Fragment child) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace drops any child already in base_container, so a recreated view never holds two
        // children.
        transaction.replace(R.id.base_container, child);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }
}
