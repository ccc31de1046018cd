package com.welvelia.funnyvideos;

import static org.junit.Assert.*;


import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.welvelia.funnyvideos.fragment.ChildFragment;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import videos.AppSignature;
import videos.Prefs;
import videos.VideoStore;
import youtube.api.PlaylistApi;
import youtube.stub.YoutubeStandIn;

/** Jobs 3 and 13: the lists on the Data API path (UseYT2 on); signed requests. */
@RunWith(RobolectricTestRunner.class)
public class DataApiListTest {
    private YoutubeStandIn youtube;
    private MainActivity activity;
    private VideoStore store;

    @Before
    public void setUp() {
        youtube = YoutubeStandIn.start();
        // Set before the activity is built, so the first list already loads through the API.
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "UseYT2", true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        store = new VideoStore(activity);
    }

    @After
    public void tearDown() {
        youtube.stop();
    }

    @Test
    public void rowsAreCachedFilteredDetailedAndPaged() throws Exception {
        RecyclerView list = TestSupport.rows(first());
        String q = param(searches().get(0), "q");
        // Page 0 of the first query is cached under the query plus 0, dated today.
        assertTrue(store.hasRecommendation(q + 0, day(0), day(0)));
        Map<String, Long> views = new HashMap<>();
        for (JsonElement v : JsonParser.parseReader(new InputStreamReader(YoutubeStandIn.class
                .getResourceAsStream("catalog.json"))).getAsJsonObject().getAsJsonArray("videos")) {
            views.put(((JsonObject) v).get("title").getAsString(), ((JsonObject) v).get("viewCount").getAsLong());
        }
        int first = list.getAdapter().getItemCount();
        for (int i = 0; i < first; i++) {
            String title = TestSupport.rowText(list, i, R.id.title_text_view);
            assertTrue(title, title.toLowerCase().matches(".*(fun|fail|laugh|vine|stupid).*"));
            assertTrue(TestSupport.rowText(list, i, R.id.duration_text_view).matches("\\d+(:\\d\\d)+"));
            // A catalog count of 1234567 must show as 1,234,567 views.
            assertEquals(String.format(Locale.US, "%,d views", views.get(title)), TestSupport.rowText(list, i, R.id.view_text_view));
        }
        Method parse = ChildFragment.class.getDeclaredMethod("parseDuration", String.class);
        parse.setAccessible(true);
        ChildFragment c = new ChildFragment();
        // ISO 8601 durations: PT1H2M3S gives 1:02:03, PT4M13S gives 4:13 and PT45S gives 0:45.
        assertEquals("1:02:03 4:13 0:45", parse.invoke(c, "PT1H2M3S") + " " + parse.invoke(c, "PT4M13S") + " " + parse.invoke(c, "PT45S"));

        scrollToEnd(list, first);
        assertEquals(q, param(searches().get(1), "q"));
        // The second search repeats the query with pageToken p40 and is cached as page 1.
        assertEquals("p40", param(searches().get(1), "pageToken"));
        assertTrue(store.hasRecommendation(q + 1, day(0), day(0)));
    }

    @Test
    public void pagesWithoutKeywordTitlesOrFailingStillLetPagingGoOn() {
        RecyclerView list = TestSupport.rows(first());
        View bar = first().getView().findViewById(R.id.loading_bar);
        String q = param(searches().get(0), "q");
        String noKeyword = "{\"nextPageToken\":\"p40\",\"items\":[{\"id\":{\"videoId\":\"F6E9CPcgYBy\"},"
                + "\"snippet\":{\"title\":\"Cute Cat Moments\"}}]}";
        // Seeds page 1 with a one-item page whose only title lacks the keywords but which still
        // points on to p40.
        store.saveRecommendation(q + 1, noKeyword, day(0));
        int rows = list.getAdapter().getItemCount();
        TestSupport.layout(list);
        list.scrollBy(0, 1000000);
        // The cached page loads without leaving the loading bar shown.
        assertEquals(View.GONE, bar.getVisibility());
        youtube.stop();
        list.scrollBy(0, -100);
        list.scrollBy(0, 1000000);
        TestSupport.waitUntil(() -> bar.getVisibility() == View.GONE);
        youtube = YoutubeStandIn.start();
        list.scrollBy(0, -100);
        scrollToEnd(list, rows); // the failed page is asked for again
        assertEquals("p40", param(searches().get(0), "pageToken"));
        assertTrue(store.hasRecommendation(q + 2, day(0), day(0)));

        for (String query : AppSignature.funnyQueries) store.saveRecommendation(query + 0, noKeyword, day(0));
        View screen = TestSupport.showChild(activity, "video").getView();
        // When page 0 of every funny query holds only off-keyword titles, the screen shows the
        // error layout and no spinner.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rotateloading).getVisibility());
    }

    @Test
    public void pagesCachedTodayOrYesterdayAreReadFromTheCache() {
        TestSupport.rows(first());
        String q = param(searches().get(0), "q");
        // Reuses today's real page 0 as the seed for every funny query.
        String json = store.getRecommendation(q + 0).getString(0);
        // For back 0 and 1 (today, yesterday) the pages must come from the cache even while
        // paging; for back 2 there must be exactly one new search.
        for (int back = 0; back <= 2; back++) {
            for (String query : AppSignature.funnyQueries) {
                store.saveRecommendation(query + 0, json, day(-back));
                store.saveRecommendation(query + 1, json, day(-back));
            }
            int before = searches().size();
            RecyclerView list = TestSupport.rows(TestSupport.showChild(activity, "video"));
            if (back < 2) {
                scrollToEnd(list, list.getAdapter().getItemCount());
                assertEquals(before, searches().size());
            } else assertEquals(before + 1, searches().size()); // older pages are searched again
        }
    }

    @Test
    public void apiRequestsAreSignedWithTheKeyFirst() throws Exception {
        TestSupport.rows(first());
        List<YoutubeStandIn.Recorded> api = youtube.requests().stream().filter(r -> r.path.startsWith("/youtube/v3/")).toList();
        assertTrue(api.size() >= 2);
        for (YoutubeStandIn.Recorded r : api) {
            assertEquals(activity.getPackageName(), r.headers.get("X-Android-Package"));
            assertEquals(AppSignature.signatureHash(activity), r.headers.get("X-Android-Cert"));
            // The key parameter must come first in each query string.
            assertTrue(r.query, r.query.startsWith("key="));
        }

        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", ex -> {
            // Replies 503 with a two-byte {} body to every request.
            ex.sendResponseHeaders(503, 2);
            ex.getResponseBody().write("{}".getBytes());
            ex.close();
        });
        busy.start();
        System.setProperty(YoutubeStandIn.PORT_PROPERTY, String.valueOf(busy.getAddress().getPort()));
        String[] error = new String[1];
        PlaylistApi playlists = new PlaylistApi(activity);
        playlists.setErrorListener(message -> error[0] = message);
        // The fetch is asynchronous, so the listener's message is polled for below.
        playlists.fetchPlaylistItems(new HashMap<>(), activity, "5");
        TestSupport.waitUntil(() -> error[0] != null);
        busy.stop(0);
        assertEquals("503", error[0]); // a 401 or 503 is told by its number
    }

    /** The list the app starts on. */
    private ChildFragment first() {
        return (ChildFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentById(R.id.base_container);
    }

    private static void scrollToEnd(RecyclerView list, int rows) {
        TestSupport.layout(list);
        list.scrollBy(0, 1000000);
        // Returns only once the adapter holds more than rows items.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > rows);
    }

    private List<YoutubeStandIn.Recorded> searches() {
        return youtube.requests().stream().filter(r -> r.path.equals("/youtube/v3/search")).toList();
    }

    private static String param(YoutubeStandIn.Recorded r, String name) {
        // Splits on & and decodes the matching value; for key=K&q=funny&pageToken=p40, pageToken
        // gives p40, and an absent name gives null.
        for (String pair : r.query.split("&")) if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1));
        return null;
    }

    private static String day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, offset);
        // The date offset days from now, as yyyy-MM-dd in the default time zone; day(-1) is
        // yesterday.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(cal.getTime());
    }
}
