package com.welvelia.funnyvideos;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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
            RecyclerView list = waitForRows(activity);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            NavigationView nav = activity.findViewById(R.id.nav_view);
            System.out.println("Toolbar: " + toolbar.getTitle());
            System.out.println("Drawer item checked: " + nav.getCheckedItem().getTitle());
            if (list == null) {
                System.out.println("List: nothing shown");
                return;
            }
            System.out.println("List: " + list.getAdapter().getItemCount() + " videos");
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                System.out.println("  " + text(row, R.id.title_text_view) + " | " + text(row, R.id.duration_text_view)
                        + " | " + text(row, R.id.view_text_view));
            }
        } finally {
            youtube.stop();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RecyclerView waitForRows(MainActivity activity) {
        try {
            TestSupport.waitUntil(() -> {
                RecyclerView list = activity.findViewById(R.id.recycler_view);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            });
        } catch (AssertionError e) {
            return null;
        }
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestSupport.layout(list);
        return list;
    }
}
