/*
 * Starts MainActivity the way the manifest does and checks the first screen: the AppController
 * application, the title, the checked recommend item, the banner ad and the fragment stack. A
 * YoutubeStandIn serves the network for the test.
 */
package com.welvelia.funnyvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.navigation.NavigationView;
import com.welvelia.funnyvideos.fragment.ChildFragment;
import com.welvelia.funnyvideos.fragment.VideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import youtube.stub.YoutubeStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private YoutubeStandIn youtube;

    @Before
    public void setUp() {
        youtube = YoutubeStandIn.start();
    }

    @After
    public void tearDown() {
        youtube.stop();
    }

    @Test
    public void startsThroughTheManifestOnTheFunnyVideoList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        assertEquals("Funny Videos", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(R.id.nav_recommend, nav.getCheckedItem().getItemId());
        FrameLayout banner = activity.findViewById(R.id.adViewContainer);
        // The ad view is the container's last child, so other children may sit before it.
        assertTrue(banner.getChildAt(banner.getChildCount() - 1) instanceof MaxAdView);

        Fragment first = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(first instanceof VideoFragment);
        // The list lives two levels down: VideoFragment in container, then a ChildFragment keyed
        // video in base_container.
        Fragment child = first.getChildFragmentManager().findFragmentById(R.id.base_container);
        assertTrue(child instanceof ChildFragment);
        assertEquals("video", child.getArguments().getString("key"));

        RecyclerView list = child.getView().findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }
}
