/*
 * Shows a list of videos for one category, chosen by the "key" argument, and loads further pages
 * as the user scrolls to the end. loadCategory shuffles that category's query list and takes one
 * query, then reads the first page from the VideoStore cache or fetches it through SearchApi or
 * SearchTask, depending on a preference. Search results pass through processSearchResult or
 * processMoreSearchResult, which keep only items whose titles contain certain words. A VideoApi
 * request then fills in duration, view count and the embeddable flag before the list is shown or
 * extended. The scroll listener and the asynchronous callbacks share query, nextPageToken,
 * pageIndex, items and hasMore, and query + pageIndex forms the cache key for each page.
 */
package com.welvelia.funnyvideos.fragment;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welvelia.funnyvideos.adapter.SearchAdapter;
import com.welvelia.funnyvideos.model.SearchItem;
import com.welvelia.funnyvideos.model.SearchResult;
import com.welvelia.funnyvideos.model.VideoResult;
import com.welvelia.funnyvideos.R;
import com.victor.loading.rotate.RotateLoading;

import youtube.api.SearchApi;
import youtube.api.VideoApi;
import com.google.gson.Gson;
import videos.AppSignature;
import videos.Prefs;
import videos.SearchTask;
import videos.VideoStore;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ChildFragment extends Fragment {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.retry_btn)
    Button retryBtn;
    @Bind(R.id.error_layout)
    LinearLayout errorLayout;
    @Bind(R.id.loading_bar)
    ProgressBar mLoadingBar;
    /**
     * The scroll listener rewrites these on every downward scroll and reads them only inside that
     * call.
     */
    int firstVisiblePosition, visibleItemCount, totalItemCount;
    /**
     * Replaced on every orientation change. The scroll listener reads this field on each event, so
     * it always queries the current manager. GridLayoutManager extends LinearLayoutManager, so
     * findFirstVisibleItemPosition works for both.
     */
    private LinearLayoutManager layoutManager;
    private SearchAdapter adapter;
    /**
     * Holds only the latest page. Each result replaces it rather than adding to it, and detail
     * responses are merged into it by index.
     */
    private ArrayList<SearchItem> items = new ArrayList<>();
    /**
     * An empty token stops pagination, because the scroll listener requests a new page only when
     * this is non-empty.
     */
    private String nextPageToken = "";
    /**
     * Cache keys are this string with pageIndex appended; query "abc" on page 2 gives the key
     * "abc2".
     */
    private String query = "";
    @Bind(R.id.rotateloading)
    RotateLoading rotateLoading;
    private VideoStore dbHelper;
    /**
     * The fixed locale keeps the formatted date independent of the device's locale, so cache dates
     * stay comparable.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * These are set only when arguments are present. Both are passed to every cache lookup, and
     * currentDate is stored with each page fetched by loadNextPage.
     */
    private String currentDate, previousDate;
    /**
     * Cleared when a load-more starts and set again once its details arrive or fail, or once the
     * page has nothing to add or fails to load. This stops repeated scroll events from firing
     * duplicate requests.
     */
    private boolean hasMore = true;
    /**
     * 0 is the first page. It is incremented before each load-more and decremented again when that
     * search request fails.
     */
    private int pageIndex = 0;

    public ChildFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments are set, so onCreateView loads nothing unless the caller supplies a bundle with
     * a "key" string.
     */
    public static ChildFragment newInstance() {
        ChildFragment fragment = new ChildFragment();
        return fragment;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape shows two columns and any other orientation a single list.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            layoutManager = new GridLayoutManager(getActivity(), 2);
        else
            layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_child, container, false);
        ButterKnife.bind(this, root);

        // Without arguments the inflated view is returned empty, and no listener or load is set
        // up.
        if (getArguments() != null) {
            currentDate = dateFormat.format(Calendar.getInstance().getTime());
            Calendar cal = Calendar.getInstance();
            // Calendar is lenient by default, so on the first of a month day 0 rolls back to the
            // last day of the previous month.
            cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1);   // this will give you yesterday's date
            previousDate = dateFormat.format(cal.getTime());


            final String ctName = getArguments().getString("key");
            if (ctName != null) {
                rotateLoading.start();
                recyclerView.setHasFixedSize(true);
                // If the orientation is neither portrait nor landscape, no manager is created
                // here.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    layoutManager = new LinearLayoutManager(getActivity());
                else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    layoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerView.setLayoutManager(layoutManager);

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Upward scrolls (dy <= 0) never trigger a load.
                        if (dy > 0) {  // check for scroll down
                            visibleItemCount = layoutManager.getChildCount();
                            totalItemCount = layoutManager.getItemCount();
                            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                            if (hasMore) {
                                // This fires when the last item is on screen. For example, 5
                                // visible items starting at position 15 out of 20 total gives 5 +
                                // 15 = 20 >= 20.
                                if ((visibleItemCount + firstVisiblePosition >= totalItemCount)) {
                                    // hasMore is cleared before any request, so further scroll
                                    // events are ignored until a callback sets it again. When
                                    // query or nextPageToken is empty, it stays cleared and no
                                    // further page is requested.
                                    hasMore = false;
                                    Log.e("ss", "Last Item Wow !");
                                    //Do pagination.. i.e. fetch new data
                                    if (!query.isEmpty() && !nextPageToken.isEmpty()) {
                                        pageIndex++;
                                        // The page number is already advanced, so the lookup and
                                        // any later save use the key for the new page.
                                        if (dbHelper.hasRecommendation(query + pageIndex, currentDate, previousDate)) {
                                            Log.e("load more db", query + pageIndex);
                                            showCachedResults();
                                        } else {
                                            // load from api
                                            Log.e("load more api", query);
                                            loadNextPage();
                                        }
                                    }
                                }
                            }
                        }
                    }

                });
                // A retry calls loadCategory again, which reshuffles and may pick a different
                // query.
                retryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rotateLoading.start();
                        errorLayout.setVisibility(View.GONE);
                        loadCategory(ctName);
                    }

                });
                // The first load runs once the layout manager and listeners are in place.
                loadCategory(ctName);
            }
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views. Callbacks that arrive later test recyclerView or mLoadingBar for
        // null before using them.
        ButterKnife.unbind(this);
    }

    /**
     * Fetches the first page for the current query. date is stored with the cached result on the
     * SearchApi path, and nothing is done when query is empty.
     */
    private void loadFromApi(final String date) {
        if (query != null && !query.isEmpty()) {
            HashMap<String, String> params = new HashMap<>();
            String q = "";
            try {
                q = URLEncoder.encode(query, "utf-8");
            } catch (Exception e) {

            }
            // Encoding a non-empty query yields an empty string only when encoding threw, and in
            // that case the raw query is sent.
            if (q.isEmpty())
                params.put("q", query);
            else
                params.put("q", q);
            // The "UseYT2" preference defaults to false, so SearchTask is used unless it has been
            // set.
            if (Prefs.getBoolean(getActivity(), "UseYT2", false)) {
                SearchApi videosApi = new SearchApi(getActivity());
                videosApi.setResultListener(new SearchApi.ResultListener() {
                    @Override
                    public void onResult(Object object) {
                        try {
                            SearchResult result = (SearchResult) object;
                            // The raw result is cached before filtering, so a later cache read
                            // repeats the same filtering. If saving throws, the result is not
                            // processed and only a log line is written.
                            dbHelper.saveRecommendation(query + pageIndex, new Gson().toJson(result), date);
                            processSearchResult(result);

                        } catch (Exception e) {
                            Log.e("OnCompleteResponse", "search error");

                        }

                    }
                });
                videosApi.setErrorListener(new SearchApi.ErrorListener() {
                    @Override
                    public void onError(String response) {
                        try {
                            rotateLoading.stop();
                            errorLayout.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            Log.e("MainActivity", response);

                        }
                    }
                });
                videosApi.fetchSearch(params, getActivity());
            } else {
                Log.e("sdsd", query);

                // This path shows results directly, without title filtering, a details request or
                // caching, and it leaves nextPageToken unchanged.
                new SearchTask(query, AppSignature.encodedValue + getString(R.string.api_key), new SearchTask.SearchCallback() {
                    @Override
                    public void onResults(ArrayList<SearchItem> results) {
                        try {
                            // The view may be destroyed before results arrive, so nothing is
                            // touched once it is gone.
                            if (recyclerView != null && getActivity() != null) {
                                if (results != null && results.size() > 0) {
                                    Collections.shuffle(results);
                                    items = results;
                                    recyclerView.setVisibility(View.VISIBLE);
                                    rotateLoading.stop();
                                    adapter = new SearchAdapter(getActivity(), items);
                                    recyclerView.setAdapter(adapter);
                                } else {

                                    rotateLoading.stop();
                                    errorLayout.setVisibility(View.VISIBLE);

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();
            }
        }
    }

    /**
     * Load-more counterpart of loadCachedResults for a page already stored under query +
     * pageIndex. The first column of each row holds the result as JSON.
     */
    private void showCachedResults() {
        if (query != null && !query.isEmpty()) {
            mLoadingBar.setVisibility(View.VISIBLE);

            Cursor res = dbHelper.getRecommendation(query + pageIndex);
            try {

                // Each row read is passed on as a further page, and the loop starts from the
                // cursor's current position.
                while (!res.isAfterLast()) {

                    String jsonData = res.getString(0);
                    SearchResult result = new Gson().fromJson(jsonData, SearchResult.class);
                    processMoreSearchResult(result);

                    res.moveToNext();

                }
            } catch (Exception e) {
                // On a parse or read failure the bar is hidden, but hasMore stays cleared.
                if (mLoadingBar != null)
                    mLoadingBar.setVisibility(View.GONE);
                Log.e("ChildFragment", "Error when loading");
            }
            if (res != null)
                res.close();
        }
    }

    /**
     * Same reading as showCachedResults, but each row is treated as a first page, which replaces
     * the list. No loading bar is shown.
     */
    private void loadCachedResults() {
        if (query != null && !query.isEmpty()) {
            Cursor res = dbHelper.getRecommendation(query + pageIndex);
            try {

                while (!res.isAfterLast()) {

                    String jsonData = res.getString(0);
                    SearchResult result = new Gson().fromJson(jsonData, SearchResult.class);
                    processSearchResult(result);
                    res.moveToNext();
                }
            } catch (Exception e) {
                Log.e("ChildFragment", "Error when loading");
            }
            if (res != null)
                res.close();
        }
    }

    /**
     * Chooses the query list for a category key, picks one query and loads its first page from the
     * cache or the network. pageIndex is not reset here, so the cache key uses whatever page the
     * fragment last reached.
     */
    private void loadCategory(final String categories) {
        dbHelper = new VideoStore(getActivity());
        List<String> aList = null;
        // An unknown key leaves aList null, so nothing loads and the spinner keeps running.
        switch (categories) {
            case "sport":
                aList = Arrays.asList(AppSignature.sportsQueries);
                break;
            case "baby":
                aList = Arrays.asList(AppSignature.babyQueries);
                break;
            case "dog":
                aList = Arrays.asList(AppSignature.dogQueries);
                break;
            case "cat":
                aList = Arrays.asList(AppSignature.catQueries);
                break;
            case "video":
                aList = Arrays.asList(AppSignature.funnyQueries);
                break;
            case "animal":
                aList = Arrays.asList(AppSignature.animalQueries);
                break;
            case "football":
                aList = Arrays.asList(AppSignature.footballQueries);
                break;
        }

        // Shuffle it
        if (aList != null) {
            // Arrays.asList returns a view over the array, so shuffling also reorders the shared
            // query array.
            Collections.shuffle(aList);
            // Get first search query
            query = aList.get(0);
            // Enable load more
            hasMore = true;
            // The cache decides the source. A page stored under query + pageIndex is used instead
            // of a network request.
            if (dbHelper.hasRecommendation(query + pageIndex, currentDate, previousDate)) {
                // load from database
                Log.d("db", query + pageIndex);
                loadCachedResults();
            } else {
                // load from api
                Log.d("api", query);
                loadFromApi(currentDate);
            }
        }
    }

    /**
     * Keeps the next-page token, replaces items with this page and filters it, then requests
     * details for the items that remain.
     */
    private void processSearchResult(SearchResult result) {
        nextPageToken = result.getNextPageToken();
        items = result.getItems();
        String strIds = "";
        Iterator<SearchItem> itr = items.iterator();
        while (itr.hasNext()) {
            SearchItem r = itr.next();
            String temp = r.getSnippet().getTitle().toLowerCase();
            // Titles are matched in lower case. "Funny Cat" is kept because it contains "fun",
            // while "Evening News" is removed because it has none of the five words.
            if (!temp.contains("fun") && !temp.contains("fail") && !temp.contains("laugh") && !temp.contains("vine") && !temp.contains("stupid")) {
                itr.remove();
            } else {
                strIds += r.getId().getVideoId() + ",";
            }
        }
        // The trailing comma is dropped, so "a,b," becomes "a,b". If no title matches, no details
        // request is made and the error layout is shown.
        if (!strIds.isEmpty())
            loadDetails(strIds.substring(0, strIds.length() - 1));
        else {
            rotateLoading.stop();
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same filtering as processSearchResult, but the kept items are appended through
     * loadMoreDetails instead of replacing the list.
     */
    private void processMoreSearchResult(SearchResult result) {
        nextPageToken = result.getNextPageToken();
        items = result.getItems();
        String strIds = "";
        Iterator<SearchItem> itr = items.iterator();
        while (itr.hasNext()) {
            SearchItem r = itr.next();
            String temp = r.getSnippet().getTitle().toLowerCase();
            if (!temp.contains("fun") && !temp.contains("fail") && !temp.contains("laugh") && !temp.contains("vine") && !temp.contains("stupid")) {
                itr.remove();
            } else {
                strIds += r.getId().getVideoId() + ",";
            }
        }
        if (!strIds.isEmpty())
            loadMoreDetails(strIds.substring(0, strIds.length() - 1));
        else {
            // Nothing to add: the bar is hidden and a later scroll asks for the next page.
            mLoadingBar.setVisibility(View.GONE);
            hasMore = true;
        }
    }

    /**
     * Fetches the page named by nextPageToken for the current query, caches it under the
     * already-advanced pageIndex, and appends it.
     */
    private void loadNextPage() {
        mLoadingBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();

        String q = "";
        try {
            q = URLEncoder.encode(query, "utf-8");
        } catch (Exception e) {

        }
        if (q.isEmpty())
            params.put("q", query);
        else
            params.put("q", q);
        // The token from the previous result selects the next page of the same search.
        params.put("pageToken", nextPageToken);
        SearchApi videosApi = new SearchApi(getActivity());
        videosApi.setResultListener(new SearchApi.ResultListener() {
            @Override
            public void onResult(Object object) {
                try {
                    SearchResult result = (SearchResult) object;
                    // Stored with today's date, so lookups that pass currentDate can find it.
                    dbHelper.saveRecommendation(query + pageIndex, new Gson().toJson(result), currentDate);
                    processMoreSearchResult(result);

                } catch (Exception e) {
                    // hasMore stays cleared here, so later scrolls request no page.
                    Log.e("OnCompleteResponse", "search error");
                    if (mLoadingBar != null)
                        mLoadingBar.setVisibility(View.GONE);

                }

            }
        });
        // The page index goes back, so the next scroll asks for this page again.
        videosApi.setErrorListener(new SearchApi.ErrorListener() {
            @Override
            public void onError(String response) {
                if (mLoadingBar != null)
                    mLoadingBar.setVisibility(View.GONE);
                pageIndex--;
                hasMore = true;
            }
        });
        videosApi.fetchSearch(params, getActivity());
    }

    /**
     * Requests details for a comma-separated list of video ids and merges them into items. Detail
     * i is written to items[i], so this relies on the response listing videos in the same order as
     * the ids.
     */
    private void loadDetails(String Ids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", Ids);
        VideoApi videosApi = new VideoApi(getActivity());
        videosApi.setResultListener(new VideoApi.ResultListener() {
            @Override
            public void onResult(Object object) {
                try {
                    VideoResult result = (VideoResult) object;
                    if (result.getItems() != null) {
                        for (int i = 0; i < result.getItems().size(); i++) {
                            String duration = result.getItems().get(i).getContentDetails().getDuration();
                            // For example, ids "a,b" fill items[0] from the first detail entry and
                            // items[1] from the second.
                            items.get(i).setDuration(parseDuration(duration));
                            items.get(i).setViewCount(result.getItems().get(i).getStatistics().getViewCount());
                            items.get(i).setEmbeddable(result.getItems().get(i).getStatus().isEmbeddable());
                        }
                        // Shuffling only after the merge keeps each detail paired with the item it
                        // belongs to.
                        Collections.shuffle(items);
                        rotateLoading.stop();
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter = new SearchAdapter(getActivity(), items);
                        recyclerView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    Log.e("OnCompleteResponse", "duration error");

                }

            }
        });
        videosApi.setErrorListener(new VideoApi.ErrorListener() {
            @Override
            public void onError(String response) {
                // On failure the page is still shown, only without durations, view counts or
                // embeddable flags.
                try {
                    Collections.shuffle(items);

                    rotateLoading.stop();
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new SearchAdapter(getActivity(), items);
                    recyclerView.setAdapter(adapter);


                } catch (Exception e) {
                    Log.e("ChildFragment", response);

                }
            }
        });
        videosApi.fetchVideos(params, getActivity());
    }

    /**
     * Like loadDetails, merges details into items by index, then appends items to the existing
     * adapter and re-enables paging.
     */
    private void loadMoreDetails(String Ids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", Ids);
        VideoApi videosApi = new VideoApi(getActivity());
        videosApi.setResultListener(new VideoApi.ResultListener() {
            @Override
            public void onResult(Object object) {
                try {
                    mLoadingBar.setVisibility(View.GONE);
                    VideoResult result = (VideoResult) object;
                    if (result.getItems() != null) {
                        for (int i = 0; i < result.getItems().size(); i++) {
                            String duration = result.getItems().get(i).getContentDetails().getDuration();
                            items.get(i).setDuration(parseDuration(duration));
                            items.get(i).setViewCount(result.getItems().get(i).getStatistics().getViewCount());
                            items.get(i).setEmbeddable(result.getItems().get(i).getStatus().isEmbeddable());
                        }
                    }
                    // Without an adapter the page is dropped, though paging is still re-enabled.
                    if (adapter != null)
                        adapter.addItems(items);
                    hasMore = true;

                } catch (Exception e) {
                    Log.e("OnCompleteResponse", "search error");
                    if (mLoadingBar != null)
                        mLoadingBar.setVisibility(View.GONE);

                }

            }
        });
        videosApi.setErrorListener(new VideoApi.ErrorListener() {
            @Override
            public void onError(String response) {
                // When the view is gone the bound fields are null, so nothing is appended and
                // hasMore stays cleared.
                if (mLoadingBar != null) {
                    mLoadingBar.setVisibility(View.GONE);
                    if (adapter != null)
                        adapter.addItems(items);
                    hasMore = true;
                }
            }
        });
        videosApi.fetchVideos(params, getActivity());
    }

    /**
     * Turns a duration such as "PT4M5S" into "4:05". The first two characters are dropped, then
     * the number before each of H, M and S is taken in turn and padded to two digits.
     */
    private String parseDuration(String input) {
        try {
            // "PT1H2M3S" becomes "1H2M3S", which then yields "01", "02" and "03".
            input = input.substring(2);
            String[] durations = new String[3];
            String[] separators = {"H", "M", "S"};
            int i = 0;
            String seperatedTime = "";

            while (i < separators.length) {
                int index = input.indexOf(separators[i]);
                if (index != -1) {
                    String duration = input.substring(0, index);
                    // The consumed number and its letter are cut off, so the next search starts
                    // after them; "4M5S" becomes "5S".
                    input = input.substring(duration.length() + 1);
                    if (duration.length() == 1) {
                        duration = "0" + duration;
                    }
                    durations[i] = duration;
                } else {
                    durations[i] = "";
                }

                i++;
            }
            // Hours appear only when present. A missing minute or second part becomes "00", so
            // "PT45S" gives "00:45".
            if (!durations[0].isEmpty())
                seperatedTime += durations[0] + ":";
            if (!durations[1].isEmpty())
                seperatedTime += durations[1] + ":";
            else
                seperatedTime += "00" + ":";
            if (!durations[2].isEmpty())
                seperatedTime += durations[2];
            else
                seperatedTime += "00";
            // Only one leading zero is removed: "04:05" becomes "4:05", "01:02:03" becomes
            // "1:02:03" and "00:45" becomes "0:45".
            if (seperatedTime.startsWith("0"))
                seperatedTime = seperatedTime.substring(1, seperatedTime.length());
            return seperatedTime;
        } catch (Exception e) {
            // Any exception returns input as it stands at that point, which may already have lost
            // its first two characters.
            return input;
        }
    }
}
