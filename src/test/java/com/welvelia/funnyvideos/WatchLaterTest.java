package com.welvelia.funnyvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.welvelia.funnyvideos.fragment.WatchLaterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import videos.VideoStore;
import youtube.stub.YoutubeStandIn;

@RunWith(RobolectricTestRunner.class)
public class WatchLaterTest {
    /**
     * Built on the same application the activity will run in, so entries added here are the ones
     * the screen is expected to list.
     */
    private final VideoStore store = new VideoStore(RuntimeEnvironment.getApplication());
    private YoutubeStandIn youtube;
    private MainActivity main;

    @Before
    public void setUp() {
        // A fresh server for each test. Opening the screen needs it running, because the screen's
        // requests go to its port.
        youtube = YoutubeStandIn.start();
    }

    @After
    public void tearDown() {
        youtube.stop();
    }

    @Test
    public void noSavedVideosShowsNoDataText() {
        open();
        assertEquals(View.VISIBLE, main.findViewById(R.id.noDataTV).getVisibility());
    }

    @Test
    public void savedVideosShowNewestFirstAndEditModeDeletes() {
        // Added from oldest to newest; the checks below expect the list in the reverse of this
        // order.
        store.addLater("a1", "1:00", "Oldest");
        store.addLater("b2", "2:00", "Middle");
        store.addLater("c3", "3:00", "Newest");
        RecyclerView list = open();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Newest", text(list.getChildAt(0), R.id.title_text_view));
        assertEquals("3:00", text(list.getChildAt(0), R.id.duration_text_view));
        assertEquals("Oldest", text(list.getChildAt(2), R.id.title_text_view));

        View fab = main.findViewById(R.id.fabButton);
        // The first tap enters edit mode: the button is expected to show the OK icon, and every
        // row its delete button.
        fab.performClick();
        // Rows pick up the new mode only when they are bound again, which happens on the next
        // layout pass.
        TestSupport.layout(list);
        assertEquals(R.drawable.ic_toolbar_ok_button, shadowOf(((ImageView) fab).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.fab_button).getVisibility());
        // Deletes the middle entry at position 1; once it is gone, the oldest entry moves up to
        // position 1.
        View delete = list.getChildAt(1).findViewById(R.id.fab_button);
        delete.performClick();
        delete.performClick(); // a second tap while the removal is pending does nothing
        // Runs the work queued on the main thread, such as the pending removal, before the count
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.layout(list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Oldest", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.title_text_view));
        assertFalse(store.isSavedLater("b2"));
        assertTrue(store.isSavedLater("a1"));

        // The second tap leaves edit mode: the edit icon is expected back and the delete buttons
        // gone.
        fab.performClick();
        TestSupport.layout(list);
        assertEquals(R.drawable.ic_edit_button, shadowOf(((ImageView) fab).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.fab_button).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextThirtyWithTitles() throws Exception {
        JsonArray videos = JsonParser.parseReader(new InputStreamReader(
                YoutubeStandIn.class.getResourceAsStream("catalog.json"))).getAsJsonObject().getAsJsonArray("videos");
        // This saves 36 records: catalog entries 0 to 34, plus an id the service does not know,
        // saved right after entry 2. The screen is expected to show 35 rows, so the unknown id
        // produces no row.
        for (int i = 0; i < 35; i++) {
            store.addLater(videos.get(i).getAsJsonObject().get("id").getAsString(), "", "");
            if (i == 2) store.addLater("gone0000000", "", ""); // no longer on the service
        }
        RecyclerView list = open();
        // The first page holds the 30 newest saves, catalog entries 34 down to 5. The second page
        // holds entries 4 and 3, the unknown id, and entries 2 to 0: six records that give five
        // rows.
        assertEquals(30, list.getAdapter().getItemCount());
        youtube.stop(); // the next page fails first; scrolling again asks for it again
        list.scrollBy(0, 5000);
        // The loading bar hides when the failed fetch ends, so this wait marks the end of the
        // attempt, not a success.
        TestSupport.waitUntil(() -> main.findViewById(R.id.mLoadingBar).getVisibility() == View.GONE);
        youtube = YoutubeStandIn.start();
        // Each round scrolls back a little and then to the end again, because a new scroll to the
        // end is what asks for the page again. The loop repeats until the five rows of the second
        // page are in.
        TestSupport.waitUntil(() -> {
            list.scrollBy(0, -100);
            list.scrollBy(0, 5000);
            TestSupport.layout(list);
            return list.getAdapter().getItemCount() == 35;
        });
        List<String> titles = new ArrayList<>();
        // Titles of catalog entries 0 to 4, the five expected on the second page. Each row that is
        // found removes its title, so a duplicate or stray row fails the check.
        for (int i = 0; i < 5; i++) titles.add(videos.get(i).getAsJsonObject().get("title").getAsString());
        String notEmbeddable = titles.get(0); // zuM14qHOXHl, PT23M34S
        for (int i = 30; i < 35; i++) {
            list.scrollToPosition(i);
            TestSupport.layout(list);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            String title = text(row, R.id.title_text_view);
            assertTrue(title, titles.remove(title));
            if (title.equals(notEmbeddable)) {
                // The stored duration was empty, so this text comes from the service's value: 23
                // minutes and 34 seconds, formatted as 23:34.
                assertEquals("23:34", text(row, R.id.duration_text_view));
                row.performClick();
                Intent next = shadowOf(main).getNextStartedActivity();
                assertEquals(PlayerActivity3.class.getName(), next.getComponent().getClassName());
                // Enters edit mode and deletes the row at this same position. The next check
                // expects catalog entry 1, the next older save, to be kept.
                main.findViewById(R.id.fabButton).performClick();
                TestSupport.layout(list);
                list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.fab_button).performClick();
                assertFalse(store.isSavedLater("zuM14qHOXHl")); // its own record, not its neighbour's
                assertTrue(store.isSavedLater(videos.get(1).getAsJsonObject().get("id").getAsString()));
            }
        }
    }

    @Test
    public void storeAndDurationRules() throws Exception {
        // Adding returns a positive row id the first time and -1 for an id that is already saved.
        assertTrue(store.addLater("v0", "1:00", "t0") > 0);
        assertEquals(-1, store.addLater("v0", "1:00", "t0"));
        for (int i = 1; i <= 30; i++) store.addLater("v" + i, "", "t" + i);
        // There are 31 saves in all, so page 0 holds the 30 newest, v30 first, and page 1 holds
        // only v0. Column 1 is the video id, and column 0 is the key that removeLater takes.
        Cursor first = store.getLaterPage(0);
        assertEquals(30, first.getCount());
        assertEquals("v30", first.getString(1));
        Cursor second = store.getLaterPage(1);
        assertEquals(1, second.getCount());
        assertEquals("v0", second.getString(1));
        // Removing returns the number of rows deleted: 1, then 0 for a key that is already gone,
        // after which page 1 is empty.
        assertEquals(1, store.removeLater(second.getString(0)));
        assertEquals(0, store.removeLater(second.getString(0)));
        assertEquals(0, store.getLaterPage(1).getCount());

        // parseDuration is private, so it is reached through reflection. An unattached fragment
        // instance is enough to call it.
        Method parse = WatchLaterFragment.class.getDeclaredMethod("parseDuration", String.class);
        parse.setAccessible(true);
        WatchLaterFragment fragment = new WatchLaterFragment();
        assertEquals("15:33", parse.invoke(fragment, "PT15M33S"));
        assertEquals("5:00", parse.invoke(fragment, "PT5M"));
        // Hours appear only when present, and then the minutes are padded to two digits. Missing
        // parts count as zero, so PT1H gives 1:00:00.
        assertEquals("1:02:00", parse.invoke(fragment, "PT1H2M"));
        assertEquals("0:45", parse.invoke(fragment, "PT45S"));
        assertEquals("1:00:00", parse.invoke(fragment, "PT1H"));
    }

    private RecyclerView open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the drawer's selection handler directly, as a tap would, and then waits until the
        // fragment is found under its tag and its list view exists.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_later));
        TestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("WatchLaterFragment") != null
                && main.findViewById(R.id.recyclerView) != null);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Laid out once so the first rows exist as children before the tests index them.
        TestSupport.layout(list);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
