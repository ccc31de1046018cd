package com.welvelia.funnyvideos;

import static org.junit.Assert.*;

import android.util.Base64;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.welvelia.funnyvideos.fragment.ChildFragment;
import com.welvelia.funnyvideos.fragment.GameFragment;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import videos.AppSignature;
import videos.Prefs;
import videos.YoutubeSearch;
import youtube.stub.YoutubeStandIn;

/** Jobs 2 and 4: the lists on the default web-search path; the screens hosting them. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListsTest {
    private YoutubeStandIn youtube;
    private MainActivity activity;

    @Before
    public void setUp() {
        youtube = YoutubeStandIn.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        youtube.stop();
    }

    @Test
    public void everyKeyListsRowsOfItsQueries() {
        // Each list key maps to the query array its searches must come from.
        Map<String, String[]> keys = Map.of("video", AppSignature.funnyQueries, "baby", AppSignature.babyQueries,
                "animal", AppSignature.animalQueries, "cat", AppSignature.catQueries, "dog", AppSignature.dogQueries,
                "sport", AppSignature.sportsQueries, "football", AppSignature.footballQueries);
        RecyclerView list = null;
        for (Map.Entry<String, String[]> key : keys.entrySet()) {
            list = TestSupport.rows(TestSupport.showChild(activity, key.getKey()));
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                assertFalse(TestSupport.rowText(list, i, R.id.title_text_view).contains("FailArmy")); // that channel is dropped
                // Durations read like 4:13 or 1:02:03; view counts like 7 views or 1,234,567
                // views.
                assertTrue(TestSupport.rowText(list, i, R.id.duration_text_view).matches("\\d+(:\\d\\d)+"));
                assertTrue(TestSupport.rowText(list, i, R.id.view_text_view).matches("\\d{1,3}(,\\d{3})* views"));
            }
            searched(key.getValue());
        }
        // The web path loads a single page: scrolling to the end asks for nothing more.
        long requests = searches(), rows = list.getAdapter().getItemCount();
        // The baseline counts come from whichever key Map.of iterated last; laying out first lets
        // scrollBy move the list.
        TestSupport.layout(list);
        list.scrollBy(0, 100000);
        long end = System.currentTimeMillis() + 1000;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(requests, searches());
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void screensSaveTheChoiceAndReloadWithIt() {
        Fragment animal = open(R.id.nav_animal);
        assertEquals("animal", key(animal, R.id.content_main));
        // Position 2 on the animal spinner saves dog under the Animal preference and reloads the
        // child with key dog.
        pick(animal, R.id.content_main, 2, "Animal", "dog");

        Fragment sport = open(R.id.nav_sport);
        assertEquals("sport", key(sport, R.id.base_container));
        // Sport keeps its child in base_container; position 1 picks football, saved under Sport.
        pick(sport, R.id.base_container, 1, "Sport", "football");
        searched(AppSignature.footballQueries);

        // Baby opens on its own key, untouched by the choices above.
        assertEquals("baby", key(open(R.id.nav_baby), R.id.content_main));

        // Shown by a caller, GameFragment lists the animal saved above.
        GameFragment game = new GameFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, game).commitNow();
        // The dog read here comes from the Animal preference saved by the first pick.
        assertEquals("dog", key(game, R.id.container));
        searched(AppSignature.dogQueries);
        // Position 1 on this spinner is cat, which overwrites the saved Animal choice.
        pick(game, R.id.container, 1, "Animal", "cat");
    }

    @Test
    public void failedSearchShowsErrorAndRetryLoads() {
        youtube.stop();
        ChildFragment child = TestSupport.showChild(activity, "cat");
        View error = child.getView().findViewById(R.id.error_layout);
        TestSupport.waitUntil(() -> error.getVisibility() == View.VISIBLE);

        youtube = YoutubeStandIn.start();
        child.getView().findViewById(R.id.retry_btn).performClick();
        // Retry hides the error at once, before the new search completes.
        assertEquals(View.GONE, error.getVisibility());
        TestSupport.rows(child);
        searched(AppSignature.catQueries);

        // A page without the ytInitialData marker gives no results at all.
        String noMarker = Base64.encodeToString("https://www.googleapis.com/youtube/v3/search?q=".getBytes(), Base64.NO_WRAP);
        assertNull(YoutubeSearch.search("cat", noMarker));
    }

    private Fragment open(int item) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(item));
        // Runs the queued transaction so findFragmentById sees the new screen.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Picks a spinner item; the choice is saved and the child replaced with its key. */
    private void pick(Fragment screen, int container, int position, String pref, String choice) {
        Fragment before = screen.getChildFragmentManager().findFragmentById(container);
        ((Spinner) screen.getView().findViewById(R.id.spinner)).setSelection(position);
        // Compares instances, so the wait ends only once the spinner has replaced the child.
        TestSupport.waitUntil(() -> screen.getChildFragmentManager().findFragmentById(container) != before);
        assertEquals(choice, Prefs.getString(activity, pref, null));
        assertEquals(choice, key(screen, container));
    }

    /** The key of the child in the container, once it shows rows. */
    private static String key(Fragment screen, int container) {
        // Pending child transactions run first so a just-replaced child is found.
        screen.getChildFragmentManager().executePendingTransactions();
        Fragment child = screen.getChildFragmentManager().findFragmentById(container);
        TestSupport.rows(child);
        return child.getArguments().getString("key");
    }

    /** The latest results-page request searched one of these queries. */
    private void searched(String[] queries) {
        String last = null;
        for (YoutubeStandIn.Recorded r : youtube.requests()) {
            // Keeps the last request that has a query and a path not starting with /youtube/, then
            // takes the text after its last =. For q=funny+cats that is funny+cats, which decodes
            // to funny cats.
            if (!r.path.startsWith("/youtube/") && !r.query.isEmpty()) last = r.query.substring(r.query.lastIndexOf('=') + 1);
        }
        assertTrue(last, Arrays.asList(queries).contains(URLDecoder.decode(last)));
    }

    /** Requests with a query (not thumbnails). */
    private long searches() {
        return youtube.requests().stream().filter(r -> !r.query.isEmpty()).count();
    }
}
