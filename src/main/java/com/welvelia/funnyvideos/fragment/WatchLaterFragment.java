/*
 * Lists saved watch-later videos in a two- or three-column grid and pages through them as the user
 * scrolls. The first page is read straight from the VideoStore database. Each later page is also
 * read from the database, and its video ids go first to WatchLaterApi for the items and titles,
 * then to VideoApi for durations and embeddable status; the results are then added to the adapter.
 * page and isLoading are shared by the scroll listener and the callbacks, so only one page request
 * runs at a time.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welvelia.funnyvideos.R;
import com.welvelia.funnyvideos.adapter.WatchLaterAdapter;
import com.welvelia.funnyvideos.model.VideoResult;
import com.welvelia.funnyvideos.model.WatchLaterItem;
import com.welvelia.funnyvideos.model.WatchLaterResult;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.victor.loading.rotate.RotateLoading;

import youtube.api.VideoApi;

import youtube.api.WatchLaterApi;

import videos.VideoStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class WatchLaterFragment extends Fragment {
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.noDataTV)
    TextView noDataTV;
    @Bind(R.id.rotateloading)
    RotateLoading rotateLoading;
    @Bind(R.id.errorLayout)
    LinearLayout errorLayout;
    @Bind(R.id.retryBtn)
    Button retryBtn;
    @Bind(R.id.mLoadingBar)
    ProgressBar mLoadingBar;

    @Bind(R.id.fabButton)
    FloatingActionButton fabButton;


    /**
     * Created only when the first database page has rows. Later pages are appended through
     * addItems, and while the adapter is null those pages are not shown.
     */
    private WatchLaterAdapter adapter;
    /**
     * Holds the first database page, then is replaced by each later page's API result, which the
     * status callbacks fill in by position.
     */
    private ArrayList<WatchLaterItem> items = new ArrayList<>();


    private VideoStore databaseHelper;

    /**
     * True means a scroll may request the next page; cleared on request and set back by the video
     * detail callbacks or a failed page request.
     */
    private boolean isLoading = true;
    /**
     * Zero-based page number passed to getLaterPage. The scroll listener raises it before each
     * request, and onWatchLaterError lowers it again.
     */
    private int page = 0; //pagination

    /**
     * Replaced on rotation. The scroll listener reads this field, so it must point at the manager
     * the list is using now.
     */
    private LinearLayoutManager layoutManager;
    int visibleItemCount, totalItemCount, firstVisibleItem;

    public static WatchLaterFragment newInstance() {
        return new WatchLaterFragment();
    }

    /**
     * Turns an ISO-8601 duration into clock text, e.g. "PT15M33S" gives "15:33", "PT5M" gives
     * "5:00", "PT45S" gives "0:45" and "PT1H2M" gives "1:02:00". If the input is null or shorter
     * than two characters, the exception is swallowed and the input is returned unchanged.
     */
    private String parseDuration(String duration) {
        try {
            duration = duration.substring(2); //PT15M33S->15M33S
            String output = "";
            String[] array = {"H", "M", "S"};
            String temp;
            int pos;
            // Walks the units in H, M, S order and cuts each number found, with its letter, off
            // the front of the string. For example, "1H2M" adds "01:" and then "02:".
            for (int i = 0; i < 3; i++) {
                pos = duration.indexOf(array[i]);
                if (pos != -1) {
                    temp = duration.substring(0, pos);
                    duration = duration.substring(temp.length() + 1);
                    if (temp.length() == 1) {
                        temp = "0" + temp;
                    }
                    output = output + temp + ":";
                } else if (i > 0) {
                    // A missing minute or second part still takes its place, e.g. "PT45S" gives
                    // "00:45:".
                    output = output + "00:";
                }
            }
            // Strips one leading zero, so "05:00:" becomes "5:00:".
            if (output.startsWith("0")) output = output.substring(1);
            // Drops the colon left after the last part, so "15:33:" becomes "15:33".
            if (output.length()>2) output = output.substring(0, output.length() - 1);
            if (output.endsWith(":")) output = output + "00";
            if (output.length() == 2) output = output + ":00";
            return output;

        } catch (Exception e) {

        }
        return duration;
    }



    /**
     * videoIds is the comma-joined video ids; watchLaterIds holds the matching watch-later row ids
     * in the same order.
     */
    private void fetchVideoDetails(String videoIds, final ArrayList<String> watchLaterIds) {
        // The single "id" entry carries the whole comma-joined list of ids.
        HashMap<String, String> get = new HashMap<>();
        get.put("id", videoIds);
        WatchLaterApi watchLaterApi = new WatchLaterApi(getActivity());
        // Both id arguments are captured so the result can be matched back to the database rows.
        watchLaterApi.setResultListener(obj -> onWatchLaterLoaded(watchLaterIds, videoIds, obj));
        watchLaterApi.setErrorListener(error -> onWatchLaterError(error));
        watchLaterApi.fetchWatchLater(get, getActivity());
    }

    /**
     * Reads the current page from the database into items and builds the adapter on it. Columns 0
     * to 3 are the watch-later row id, the video id, the duration and the title. Rows read from
     * the database are marked embeddable without any check.
     */
    private void loadFromDatabase() {
        Cursor cursor;
        databaseHelper = new VideoStore(getActivity());
        cursor = databaseHelper.getLaterPage(page);
        try {
            while (!cursor.isAfterLast()) {
                WatchLaterItem item = new WatchLaterItem();
                item.setDuration(cursor.getString(2));
                item.setEmbeddable(true);
                item.setId(cursor.getString(1));
                item.setWatchLaterId(cursor.getString(0));
                item.setTitle(cursor.getString(3));
                items.add(item);
                cursor.moveToNext();
            }
            // Both branches stop the loading animation. An empty result shows the no-data text and
            // leaves the list hidden.
            if (items.size() == 0) {
                rotateLoading.stop();
                noDataTV.setVisibility(View.VISIBLE);
            } else {
                rotateLoading.stop();
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new WatchLaterAdapter(getActivity(), items);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
            Log.e("WatchLaterFragment", "Error when loading");
        }
        if (cursor != null) cursor.close();
    }


    /**
     * Queries VideoApi again with the same ids, this time for the contentDetails and status that
     * supply the durations and embeddable flags.
     */
    private void fetchVideoStatus(String id) {
        HashMap<String, String> get = new HashMap<>();
        get.put("id", id);
        VideoApi videoApi = new VideoApi(getActivity());
        videoApi.setResultListener(obj -> onVideoDetailsLoaded(obj));
        videoApi.setErrorListener(error -> onStatusError(error));
        videoApi.fetchVideos(get, getActivity());
    }

    /**
     * Pairs each result item with the row id of its own video id in videoIds, so a video that the
     * service no longer returns shifts no other row id; an unknown video id throws into the catch.
     */
    private void onWatchLaterLoaded(ArrayList<String> watchLaterIds, String videoIds, Object obj) {
        try {
            // Replaces the field with this page's result list. A null list or a result of another
            // type throws into the catch.
            items = ((WatchLaterResult) obj).getItems();
            for (int i = 0; i < items.size(); i++) {
                // For example, with videoIds "abc,def" and row ids [7, 8], a result item "def"
                // sits at index 1 of the split list and gets row id 8.
                items.get(i).setWatchLaterId(watchLaterIds.get(Arrays.asList(videoIds.split(",")).indexOf(items.get(i).getId())));
                // The API gives the title in the snippet; the adapter shows getTitle().
                items.get(i).setTitle(items.get(i).getSnippet().getTitle());
            }
            // Durations and flags come only from this second call, so the items are not added to
            // the adapter yet.
            fetchVideoStatus(videoIds);
        } catch (Exception e) {
            // Here isLoading stays false and page stays raised, so scrolling requests nothing
            // more.
            if (mLoadingBar != null) mLoadingBar.setVisibility(View.GONE);
            Log.e("OnCompleteResponse", "watch later error");
        }
    }

    /**
     * The page number goes back, so the next scroll asks for this page again.
     */
    private void onWatchLaterError(String error) {
        try {
            mLoadingBar.setVisibility(View.GONE);
            page--;
            isLoading = true;
        } catch (Exception e) {
            Log.e("OnErrorResponse", "watch later error");
        }
    }

    /**
     * Fills in the current page's items from the status results, pairing them by position: the
     * i-th result updates items.get(i). The parsed clock text replaces the API's ISO duration,
     * then all items go to the adapter and paging is unlocked.
     */
    private void onVideoDetailsLoaded(Object obj) {
        try {
            mLoadingBar.setVisibility(View.GONE);
            VideoResult videoResult = (VideoResult) obj;
            // If the result has no item list, the fill-in is skipped and the page is still added
            // without these details.
            if (videoResult.getItems() != null) {
                for (int i = 0; i < videoResult.getItems().size(); i++) {
                    String duration = videoResult.getItems().get(i).getContentDetails().getDuration();
                    duration = parseDuration(duration);
                    items.get(i).setDuration(duration);
                    items.get(i).setEmbeddable(videoResult.getItems().get(i).getStatus().isEmbeddable());
                }
            }
            // Without an adapter, as after an empty first page, fetched pages are not shown.
            if (adapter != null) {
                adapter.addItems(items);
            }
            isLoading = true;
        } catch (Exception e) {
            if (mLoadingBar != null) mLoadingBar.setVisibility(View.GONE);
            Log.e("OnCompleteResponse", "search error");
        }
    }

    /**
     * Used when the status call fails. The page is still added with whatever durations and
     * embeddable flags its items already had, and paging is unlocked.
     */
    private void onStatusError(String error) {
        try {
            mLoadingBar.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.addItems(items);
            }
            isLoading = true;
        } catch (Exception e) {
            Log.e("MainActivity", error);
        }
    }

    /**
     * Restarts the loading animation, hides the error and no-data views, and reloads the current
     * page from the database, which builds a new adapter.
     */
    private void onRetryClick(View view) {
        rotateLoading.start();
        errorLayout.setVisibility(View.GONE);
        noDataTV.setVisibility(View.GONE);
        loadFromDatabase();
    }


    private void onFabClick(@SuppressWarnings("unused") View view) {
        // toggleEditMode returns the new mode: true shows the confirm icon, while false or a
        // missing adapter shows the edit icon.
        if (adapter != null && adapter.toggleEditMode()) fabButton.setImageResource(R.drawable.ic_toolbar_ok_button);
        else fabButton.setImageResource(R.drawable.ic_edit_button);
    }

    /**
     * Reads the row ids and video ids of the current page and hands them to fetchVideoDetails. For
     * example, rows (7, "abc") and (8, "def") give "abc,def" and [7, 8]. An empty page only hides
     * the bar and leaves isLoading false, so scrolling requests no further page.
     */
    private void requestVideoDetails() {
        mLoadingBar.setVisibility(View.VISIBLE);
        Cursor cursor;
        StringBuilder playlistIds = new StringBuilder();
        ArrayList<String> watchIds = new ArrayList<>();
        if (databaseHelper != null) {
            cursor = databaseHelper.getLaterPage(page);
        } else
            return;
        try {
            while (!cursor.isAfterLast()) {
                watchIds.add(cursor.getString(0));
                playlistIds.append(cursor.getString(1));
                playlistIds.append(",");
                cursor.moveToNext();
            }
            if (playlistIds.length() > 0) {
                // Drops the trailing comma.
                String id = playlistIds.substring(0, playlistIds.length() - 1);
                fetchVideoDetails(id, watchIds);
            } else {
                mLoadingBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("WatchLaterFragment", "Error when loading");
            if (mLoadingBar != null) mLoadingBar.setVisibility(View.GONE);
        }
        if (cursor != null) cursor.close();
    }

    /**
     * Rebuilds the grid for the new orientation without reloading any data.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Order matters here: views are bound before use, the layout manager exists before the scroll
     * listener can read it, and the first page is loaded after both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch_later, container, false);
        ButterKnife.bind(this, view);
        rotateLoading.start();
        recyclerView.setHasFixedSize(true);

        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape
            layoutManager = new GridLayoutManager(getActivity(), 3);
        } else {
            // In portrait
            layoutManager = new GridLayoutManager(getActivity(), 2);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Scrolls with dy of 0 or less never request a page.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (isLoading) {
                        // True once the last item is on screen. For example, 20 items with first
                        // visible position 14 and 6 visible children give 20 >= 20.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            isLoading = false;
                            Log.e("ss", "Last Item Wow !");
                            // Raised before the request so that requestVideoDetails reads the next
                            // page.
                            page++;
                            requestVideoDetails();
                        }
                    }
                }
            }
        });
        retryBtn.setOnClickListener(this::onRetryClick);
        // Reads the current page on the calling thread, so the first page needs no network call.
        loadFromDatabase();
        fabButton.setOnClickListener(this::onFabClick);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
