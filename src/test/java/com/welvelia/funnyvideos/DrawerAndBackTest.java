package com.welvelia.funnyvideos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.welvelia.funnyvideos.fragment.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import youtube.stub.YoutubeStandIn;

@RunWith(RobolectricTestRunner.class)
public class DrawerAndBackTest {
    private YoutubeStandIn youtube;
    private MainActivity activity;
    private DrawerLayout drawer;

    @Before
    public void setUp() {
        youtube = YoutubeStandIn.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = activity.findViewById(R.id.drawer_layout);
    }

    @After
    public void tearDown() {
        youtube.stop();
    }

    @Test
    public void screenItemsSetTheTitleAndSwapTheScreenOnce() {
        // The three arrays are parallel: index i pairs a drawer item with the toolbar title and
        // fragment class it must produce.
        int[] items = {R.id.nav_animal, R.id.nav_baby, R.id.nav_sport, R.id.nav_later, R.id.nav_recommend};
        String[] titles = {"Animal", "Kids", "Sport", "Watch later", "Funny Videos"};
        Class<?>[] screens = {AnimalFragment.class, BabyFragment.class, SportFragment.class,
                WatchLaterFragment.class, VideoFragment.class};
        for (int i = 0; i < items.length; i++) {
            pick(items[i]);
            Fragment shown = screen();
            assertEquals(titles[i], ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
            assertSame(screens[i], shown.getClass());
            // Picking the current item again must leave the same fragment instance in place, not
            // commit a new one.
            pick(items[i]);
            assertSame(shown, screen());
        }
        // The last pick in the loop was nav_recommend, so the container holds the fragment added
        // under that tag.
        assertEquals("RecommendFragment", screen().getTag());
    }

    @Test
    public void rateShareAndPolicyStartTheirScreens() {
        assertFalse(menu().findItem(R.id.nav_privacy_policy).isVisible());

        pick(R.id.nav_rating);
        assertStoreOpenedAndRemembered();

        pick(R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent as its EXTRA_INTENT, and that intent's text must
        // carry the app's store page.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("play.google.com/store/apps/details?id=com.welvelia.funnyvideos"));

        pick(R.id.nav_policy);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), policy.getComponent().getClassName());
        // The policy activity is built from the intent that was actually started, so the URL check
        // covers what that intent carries.
        WebView page = Robolectric.buildActivity(PolicyActivity.class, policy).setup().get().findViewById(R.id.web_view);
        assertEquals("https://policy.example/privacy", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void backClosesTheDrawerElseAsksToRateUntilRatedThenToExit() {
        // Opened without animation so the drawer is open at once; the back press must close it
        // instead of showing a dialog.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(backDialog());

        activity.onBackPressed();
        AlertDialog ask = backDialog();
        // describe lists the visible buttons in neutral, negative, positive order, so this expects
        // Rate as neutral, Cancel as negative and Exit as positive.
        assertEquals(activity.getString(R.string.str_rating) + " | Rate Cancel Exit", describe(ask));
        // Cancel only dismisses the dialog: the activity keeps running and the next back press
        // asks to rate again.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        backDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // Rate opens the store and stores RatingClick, which switches the next back press to the
        // exit dialog.
        assertStoreOpenedAndRemembered();

        activity.onBackPressed();
        AlertDialog exit = backDialog();
        assertEquals(activity.getString(R.string.str_exit_app) + " | Cancel Exit", describe(exit));
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** Picks a drawer item as the NavigationView does; the drawer must close. */
    private void pick(int item) {
        drawer.openDrawer(GravityCompat.START, false);
        // The selection is sent straight to the activity because nothing taps the NavigationView;
        // true means the item was handled.
        assertTrue(activity.onNavigationItemSelected(menu().findItem(item)));
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private void assertStoreOpenedAndRemembered() {
        // This consumes the next started intent, so each call must follow exactly one store
        // launch.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.welvelia.funnyvideos", store.getDataString());
        // RatingClick must be persisted in the private FunnyVideos_ALT preferences, because that
        // flag decides which back dialog appears.
        assertTrue(activity.getSharedPreferences("FunnyVideos_ALT", 0).getBoolean("RatingClick", false));
    }

    private Menu menu() {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A second of frames; Robolectric draws none, so the drawer's slide is stepped here. */
    private void idle() {
        // 60 steps of 16 ms advance about 960 ms, enough for the drawer to settle closed.
        for (int i = 0; i < 60; i++) {
            // computeScroll moves the drawer's settle animation on by one frame, because no real
            // drawing drives it.
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The app's (androidx) dialog showing; the SDK's consent dialog is a framework one. */
    private static AlertDialog backDialog() {
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Keeps the last showing androidx AlertDialog, so dialogs dismissed earlier are
            // skipped and null means none is open.
            if (d instanceof AlertDialog && d.isShowing()) found = (AlertDialog) d;
        }
        return found;
    }

    /** The message, then the buttons shown. */
    private static String describe(AlertDialog d) {
        String text = ((TextView) d.findViewById(android.R.id.message)).getText() + " |";
        for (int which : new int[] {AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            Button b = d.getButton(which);
            // Hidden buttons are left out, so the two-button exit dialog reads "message | Cancel
            // Exit".
            if (b.getVisibility() == View.VISIBLE) text += " " + b.getText();
        }
        return text;
    }
}
