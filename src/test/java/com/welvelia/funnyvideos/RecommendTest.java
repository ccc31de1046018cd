package com.welvelia.funnyvideos;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.toSet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvelia.funnyvideos.fragment.RecommendFragment;
import com.welvelia.funnyvideos.model.UploadListResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.stream.Stream;

import videos.AppSignature;
import videos.VideoStore;
import youtube.stub.YoutubeStandIn;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    /**
     * A repeated title would keep only the last video read.
     */
    private final Map<String, JsonObject> catalog = new HashMap<>(); // videos by title
    private YoutubeStandIn youtube;
    private MainActivity activity;

    @Before
    public void setUp() {
        youtube = YoutubeStandIn.start();
        for (JsonElement v : JsonParser.parseReader(new InputStreamReader(YoutubeStandIn.class
                .getResourceAsStream("catalog.json"), UTF_8)).getAsJsonObject().getAsJsonArray("videos")) {
            catalog.put(v.getAsJsonObject().get("title").getAsString(), v.getAsJsonObject());
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        youtube.stop();
    }

    @Test
    public void showsTwoPlaylistsOfTheDayFilteredWithDetails() {
        RecyclerView list = rows(show());
        // Each playlistItems query yields its playlist id through the regex; for example
        // "part=snippet&playlistId=UUab&maxResults=50" gives "UUab".
        Set<String> ids = youtube.requests().stream().filter(r -> r.path.endsWith("playlistItems"))
                .map(r -> r.query.replaceAll(".*playlistId=([^&]*).*", "$1")).collect(toSet());
        assertEquals(2, ids.size());
        VideoStore store = new VideoStore(activity);
        // Both fetched playlists must be cached in VideoStore, with today as both date bounds.
        ids.forEach(id -> assertTrue(store.hasRecommendation(id, today(), today())));
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(check(list, i).get("id").getAsString());
        }
        // The shown set must equal every funny catalog video whose channel uploads were fetched;
        // the upload id is "UU" plus the channel id from its third character, so "UCab" maps to
        // "UUab".
        assertEquals(catalog.values().stream().filter(v -> funny(v) && ids.contains("UU" + v.get("channelId")
                .getAsString().substring(2))).map(v -> v.get("id").getAsString()).collect(toSet()), shown);

        // Read again the same day: every playlist has a row for today (the app's own json).
        String json = store.getRecommendation(ids.iterator().next()).getString(0);
        // Every other playlist gets the same json for today, so whichever pair is picked is
        // cached, and the count staying at 2 shows the second show made no playlist request.
        allPlaylists().filter(id -> !ids.contains(id)).forEach(id -> store.saveRecommendation(id, json, today()));
        assertTrue(rows(show()).getAdapter().getItemCount() > 0);
        assertEquals(2, requests("playlistItems"));
    }

    @Test
    public void failedPlaylistShowsErrorAndRetryReloads() {
        youtube.stop();
        View screen = show();
        View error = screen.findViewById(R.id.error_layout);
        TestSupport.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.rotate_loading).getVisibility());

        youtube = YoutubeStandIn.start();
        screen.findViewById(R.id.retry_btn).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(rows(screen).getAdapter().getItemCount() > 0);
    }

    @Test
    public void scrollingAddsFifteenAListUntilTheWindowPassesAListsEnd() {
        List<String> items = new ArrayList<>();
        // Builds 20 playlist items in the snippet shape that UploadListResult reads, inserting the
        // title and id already JSON-quoted.
        catalog.values().stream().filter(this::funny).limit(20).forEach(v -> items.add(String.format(
                "{\"snippet\":{\"title\":%s,\"resourceId\":{\"videoId\":%s}}}", v.get("title"), v.get("id"))));
        VideoStore store = new VideoStore(activity);
        allPlaylists().forEach(id -> store.saveRecommendation(id, "{\"items\":" + items + "}", today()));

        View screen = show();
        RecyclerView list = rows(screen);
        // The first page takes 15 rows from each list (30 in all); scrolling asks for window
        // 15..29, but each list holds only 20, so 5 more come from each, giving 40.
        assertEquals(30, list.getAdapter().getItemCount());
        scrollToEnd(list);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 40);
        for (int i = 0; i < 40; i++) {
            check(list, i);
        }
        long videoRequests = requests("videos");
        int offset = list.computeVerticalScrollOffset();
        scrollToEnd(list); // window 30..44 starts past both lists of 20: nothing more is asked
        // The offset still grows, which shows the scroll happened even though nothing new was
        // fetched.
        assertTrue(list.computeVerticalScrollOffset() > offset);
        assertEquals(videoRequests, requests("videos"));
        assertEquals(40, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.loadingBar).getVisibility());
        assertEquals(0, requests("playlistItems")); // both lists from the cache
    }

    @Test
    public void pagesWithoutKeywordsOrPastTheShorterListKeepPaging() throws Exception {
        VideoStore store = new VideoStore(activity);
        String noKeyword = "{\"snippet\":{\"title\":\"Cute Cat Moments\",\"resourceId\":{\"videoId\":\"F6E9CPcgYBy\"}}}";
        // One non-funny item per playlist: filtering leaves no rows, so the error layout shows.
        allPlaylists().forEach(id -> store.saveRecommendation(id, "{\"items\":[" + noKeyword + "]}", today()));
        assertEquals(View.VISIBLE, show().findViewById(R.id.error_layout).getVisibility());

        List<String> funny = new ArrayList<>();
        catalog.values().stream().filter(this::funny).limit(30).forEach(v -> funny.add(String.format(
                "{\"snippet\":{\"title\":%s,\"resourceId\":{\"videoId\":%s}}}", v.get("title"), v.get("id"))));
        // Fifteen funny items per list fill the first page, so the screen loads without paging.
        allPlaylists().forEach(id -> store.saveRecommendation(id, "{\"items\":" + funny.subList(0, 15) + "}", today()));
        View screen = show();
        RecyclerView list = rows(screen);
        // Rows 15..29 of the first list have no keyword, 30..44 have; the second list holds 10.
        List<String> first = new ArrayList<>(funny.subList(0, 15));
        for (int i = 0; i < 15; i++) first.add(noKeyword);
        first.addAll(funny.subList(15, 30));
        Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The fragment's private lists are replaced after the first page, so the following pages
        // come from these lists.
        setList(fragment, "firstList", "{\"items\":" + first + "}");
        setList(fragment, "secondList", "{\"items\":" + funny.subList(0, 10) + "}");
        scrollToEnd(list);
        // Window 15..29 of the first list has no keyword and the second list ends at 10, so this
        // scroll adds nothing and the loading bar ends hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.loadingBar).getVisibility());
        list.scrollBy(0, -100);
        // Scrolling back and then to the end again asks for window 30..44, whose 15 funny rows
        // bring the count to 45.
        scrollToEnd(list);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 45);
    }

    @Test
    public void formatDurationDropsOneLeadingZero() throws Exception {
        // Reached by reflection because the method is private.
        Method format = RecommendFragment.class.getDeclaredMethod("formatDuration", String.class);
        format.setAccessible(true);
        RecommendFragment fragment = RecommendFragment.newInstance();
        // Hours are not padded while minutes and seconds take two digits; without hours the
        // minutes take one digit, so "PT45S" gives "0:45".
        assertEquals("1:02:03", format.invoke(fragment, "PT1H2M3S"));
        assertEquals("4:05", format.invoke(fragment, "PT4M5S"));
        assertEquals("0:45", format.invoke(fragment, "PT45S"));
        assertEquals("12:00", format.invoke(fragment, "PT12M"));
    }

    private View show() {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, RecommendFragment.newInstance(), "RecommendFragment").commitNow();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static void setList(Object fragment, String name, String json) throws Exception {
        Field field = RecommendFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        // Gson parses the json into UploadListResult, and its items list is written into the named
        // field.
        field.set(fragment, new Gson().fromJson(json, UploadListResult.class).getItems());
    }

    private static RecyclerView rows(View screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static void scrollToEnd(RecyclerView list) {
        TestSupport.layout(list);
        // A scroll far past the content ends at the last row, which is what triggers the next
        // page.
        list.scrollBy(0, 1_000_000);
    }

    private long requests(String api) {
        return youtube.requests().stream().filter(r -> r.path.endsWith(api)).count();
    }

    private static Stream<String> allPlaylists() {
        return Stream.concat(Stream.of(AppSignature.channelUploadIds), Stream.of(AppSignature.liveChannelIds));
    }

    private static String today() {
        // The date is formatted as yyyy-MM-dd in the English locale, so the digits do not depend
        // on the default locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

    private boolean funny(JsonObject video) {
        String title = video.get("title").getAsString().toLowerCase();
        // Substring match on the lowercased title, so "funny" and "fails" match too.
        return Stream.of("fun", "fail", "laugh", "vine", "stupid", "hài", "cười", "ngu").anyMatch(title::contains);
    }

    /** Binds row i, checks its title, duration and grouped views against the catalog; returns the video. */
    private JsonObject check(RecyclerView list, int i) {
        // A fresh holder is created and bound, so any position can be checked without scrolling to
        // it.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, i);
        JsonObject video = catalog.get(text(row, R.id.title_text_view));
        assertTrue(funny(video));
        Duration d = Duration.parse(video.get("duration").getAsString());
        // Rebuilds the expected text from the ISO duration; for example, PT1H2M3S gives "1:02:03"
        // and PT4M5S gives "4:05".
        assertEquals(d.toHours() > 0 ? String.format("%d:%02d:%02d", d.toHours(), d.toMinutesPart(), d.toSecondsPart())
                : String.format("%d:%02d", d.toMinutesPart(), d.toSecondsPart()), text(row, R.id.duration_text_view));
        // Views use US grouping; for example, 1234567 gives "1,234,567 views".
        assertEquals(String.format(Locale.US, "%,d views", video.get("viewCount").getAsLong()),
                text(row, R.id.view_text_view));
        return video;
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
