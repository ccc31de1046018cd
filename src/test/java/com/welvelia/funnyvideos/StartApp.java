package com.welvelia.funnyvideos;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import youtube.stub.YoutubeStandIn;

/**
 * The README's start command: starts the app from its manifest under Robolectric, with the YouTube
 * stand-in as the network, and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        YoutubeStandIn youtube = YoutubeStandIn.start();
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            NavigationView nav = activity.findViewById(R.id.nav_view);
            System.out.println("Toolbar: " + toolbar.getTitle());
            System.out.println("Drawer item checked: " + nav.getCheckedItem().getTitle());
            Fragment first = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            RecyclerView list;
            // The list sits in a child fragment of the first screen under R.id.base_container, and
            // an AssertionError from TestSupport.rows is printed as nothing shown instead of
            // failing the run.
            try {
                list = TestSupport.rows(first.getChildFragmentManager().findFragmentById(R.id.base_container));
            } catch (AssertionError e) {
                System.out.println("List: nothing shown");
                return;
            }
            System.out.println("List: " + list.getAdapter().getItemCount() + " videos (title | duration | views)");
            // Each row is read by position and view id through TestSupport.rowText.
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                System.out.println("  " + TestSupport.rowText(list, i, R.id.title_text_view) + " | "
                        + TestSupport.rowText(list, i, R.id.duration_text_view) + " | "
                        + TestSupport.rowText(list, i, R.id.view_text_view));
            }
        } finally {
            youtube.stop();
        }
    }
}
