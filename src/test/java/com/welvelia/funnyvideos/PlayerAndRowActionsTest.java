package com.welvelia.funnyvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import videos.Prefs;
import videos.VideoStore;
import youtube.stub.YoutubeStandIn;

@RunWith(RobolectricTestRunner.class)
public class PlayerAndRowActionsTest {
    /**
     * Prefix shared by every share, copy and watch-page link; the video id is appended to it.
     */
    private static final String WATCH = "https://www.youtube.com/watch?v=";
    private YoutubeStandIn youtube;
    private MainActivity main;

    @Before
    public void setUp() {
        youtube = YoutubeStandIn.start();
    }

    @After
    public void tearDown() {
        youtube.stop();
    }

    @Test
    public void rowMenuSavesSharesAndCopiesTheLink() {
        View row = firstRows().getChildAt(0);
        String title = text(row, R.id.title_text_view);

        choose(row, R.id.action_save);
        assertEquals(main.getString(R.string.video_saved), ShadowToast.getTextOfLatestToast());
        // Watch-later page 0 must hold only the saved row, with column 1 the id, 2 the duration
        // text and 3 the title as the row showed them.
        Cursor saved = new VideoStore(main).getLaterPage(0);
        assertEquals(1, saved.getCount());
        String id = saved.getString(1);
        assertEquals(text(row, R.id.duration_text_view), saved.getString(2));
        assertEquals(title, saved.getString(3));
        // A second save of the same row must give the not-saved toast.
        choose(row, R.id.action_save);
        assertEquals(main.getString(R.string.video_not_saved), ShadowToast.getTextOfLatestToast());

        choose(row, R.id.action_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the watch URL built from the id stored on save, which ties save,
        // share and copy to the same video.
        assertEquals(WATCH + id, share.getStringExtra(Intent.EXTRA_TEXT));

        choose(row, R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(WATCH + id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.link_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void embeddableRowPlaysAtOnceAndFullScreenFlips() {
        View row = firstRows().getChildAt(0);
        // Kept after the loop so the last started intent feeds the player built below.
        Intent play = null;
        for (int tap = 0; tap < 3; tap++) { // no ready interstitial: every tap starts at once
            row.performClick();
            play = shadowOf(main).getNextStartedActivity();
            assertEquals(PlayerActivity2.class.getName(), play.getComponent().getClassName());
        }
        ActivityController<PlayerActivity2> controller = Robolectric.buildActivity(PlayerActivity2.class, play).setup();
        PlayerActivity2 player = controller.get();
        // The player shows the tapped row's title, so the title travels in the intent.
        assertEquals(text(row, R.id.title_text_view), text(player.getWindow().getDecorView(), R.id.title_text_view));
        ViewGroup view = player.findViewById(R.id.youtube_player_view);
        // The player view's first child shows "Playing " followed by the intent's videoId extra.
        assertEquals("Playing " + play.getStringExtra("videoId"), ((TextView) view.getChildAt(0)).getText().toString());

        View fullScreen = view.getChildAt(1);
        fullScreen.performClick();
        // The first full-screen tap requests sensor landscape before any configuration change
        // arrives.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        Point size = new Point();
        player.getWindowManager().getDefaultDisplay().getSize(size);
        // In portrait the display height becomes the view's landscape width; for example, a
        // 480x800 display gives a width of 800.
        assertEquals(size.y, view.getLayoutParams().width); // the width it will have in landscape
        Configuration land = new Configuration(player.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // assertSame proves the activity handles the orientation change itself instead of being
        // recreated.
        controller.configurationChange(land);
        assertSame(player, controller.get());
        fullScreen.performClick(); // within a second: ignored
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        // Advancing the clock a full second lets the next tap through, and that tap returns to
        // sensor portrait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());
    }

    @Test
    public void nonEmbeddableRowOpensTheWatchPage() {
        // The UseYT2 preference is set before firstRows builds the activity, so it is in place
        // when the row is tapped.
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "UseYT2", true);
        RecyclerView list = firstRows();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and laid out so its view holder exists, because rows
            // off screen have none.
            list.scrollToPosition(i);
            TestSupport.layout(list);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (text(row, R.id.title_text_view).startsWith("Funny Fail Compilation 2019")) {
                row.performClick();
                break;
            }
        }
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity3.class.getName(), open.getComponent().getClassName());
        PlayerActivity3 page = Robolectric.buildActivity(PlayerActivity3.class, open).setup().get();
        // The watch page must load the watch URL for that video's id.
        assertEquals(WATCH + "zuM14qHOXHl", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void playerErrorWithoutIdFallsBackToTheWatchPage() {
        // Built without an intent, so there is no video id: the player must start PlayerActivity3
        // and finish itself.
        PlayerActivity2 player = Robolectric.buildActivity(PlayerActivity2.class).setup().get();
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(PlayerActivity3.class.getName(), next.getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    private RecyclerView firstRows() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        TestSupport.layout(list);
        return list;
    }

    /** Opens the row's ⋮ popup and clicks the menu item with the given id. */
    private void choose(View row, int itemId) {
        row.findViewById(R.id.more_image).performClick();
        // Running posted work attaches the popup window before the scan.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl wm = Shadow.extract(main.getWindowManager());
        ListView menu = null; // the popup's window; the ad SDK's consent dialog may open after it
        for (View window : wm.getViews()) {
            ListView list = listIn(window);
            // Keeps the last window whose list holds MenuItems, which skips windows such as a
            // dialog's list.
            if (list != null && list.getCount() > 0 && list.getItemAtPosition(0) instanceof MenuItem) menu = list;
        }
        for (int i = 0; i < menu.getCount(); i++) {
            // Clicks by position with a null view, passing the position as the id as well.
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == itemId) menu.performItemClick(null, i, i);
        }
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        // Depth-first search: for a view that is not a ViewGroup the loop ends at once and null is
        // returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
