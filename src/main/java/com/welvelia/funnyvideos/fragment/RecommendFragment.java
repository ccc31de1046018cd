/*
 * Builds a list of short videos from two randomly chosen channel upload playlists and grows it
 * page by page as the user scrolls. loadVideos picks the playlists and, for each, reads a cached
 * result or fetches the playlist. Each result goes to onListLoaded, which waits until both slots
 * are filled, merges the first 15 items of each, keeps only titles containing certain words and
 * requests details for their ids. onVideoDetailsLoaded copies duration, view count and embeddable
 * status onto the items and installs the adapter. Scrolling to the end calls loadNextPage, which
 * takes the next 15 items from each list and appends them once fetchDurations returns, guarded by
 * canLoadMore.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welvelia.funnyvideos.R;
import com.welvelia.funnyvideos.adapter.RecommendAdapter;
import com.welvelia.funnyvideos.model.UploadListItem;
import com.welvelia.funnyvideos.model.UploadListResult;
import com.welvelia.funnyvideos.model.VideoItem;
import com.welvelia.funnyvideos.model.VideoResult;
import com.google.gson.Gson;
import com.victor.loading.rotate.RotateLoading;

import youtube.api.PlaylistApi;
import youtube.api.RequestManager;

import videos.AppSignature;
import videos.VideoStore;

import youtube.api.VideoApi;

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

public class RecommendFragment extends Fragment  {

    @Bind(R.id.recycler_view) RecyclerView recyclerView;
    @Bind(R.id.rotate_loading) RotateLoading rotateLoading;
    @Bind(R.id.error_layout) LinearLayout errorLayout;
    @Bind(R.id.retry_btn) Button retryBtn;
    @Bind(R.id.loadingBar) ProgressBar mLoadingBar;

    /**
     * One flag per list slot 1 to 4; onListLoaded sets them and onRetryClicked clears them, and
     * the merge starts only once the first two are set.
     */
    private boolean firstListLoaded = false;
    private boolean secondListLoaded = false;
    private boolean thirdListLoaded = false;
    private boolean fourthListLoaded = false;
    /**
     * The first page's title-filtered items, which the adapter is created with;
     * onVideoDetailsLoaded writes details onto them by position.
     */
    private ArrayList<UploadListItem> items = new ArrayList<>();
    /**
     * Each slot's whole shuffled playlist; loadNextPage reads later 15-item slices of the first
     * two.
     */
    private ArrayList<UploadListItem> firstList = new ArrayList<>();
    private ArrayList<UploadListItem> secondList = new ArrayList<>();
    private ArrayList<UploadListItem> thirdList = new ArrayList<>();
    private ArrayList<UploadListItem> fourthList = new ArrayList<>();
    /**
     * Day strings in this form are the dates passed to the cache when saving and checking.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Null until the first page's details request ends, so next-page results that arrive earlier
     * are not appended.
     */
    private RecommendAdapter adapter;
    private VideoStore cache;
    /**
     * Scroll metrics refreshed on each downward scroll to decide whether the end of the list is on
     * screen.
     */
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    /**
     * Lets only one next-page request run at a time. It is set back to true after a successful
     * duration request or its error callback, or when the page has nothing to request.
     */
    private boolean canLoadMore = true;
    /**
     * Incremented before each loadNextPage, so the first call reads page 1 (items 15..29); page 0
     * is the part onListLoaded merges.
     */
    private int pageIndex = 0;
    private LinearLayoutManager layoutManager;

    /**
     * Result item i is written onto tempList item i, so the ids sent by fetchDurations must come
     * back in the same order and count. The page is then shuffled and appended, the bar is hidden
     * and paging is enabled again.
     */
    private void onDurationsLoaded(ArrayList<UploadListItem> tempList, Object result) {
        try {
            VideoResult videoResults = (VideoResult) result;
            if(videoResults.getItems()!= null) {
                for (int i = 0; i < videoResults.getItems().size(); i++) {
                    String time = videoResults.getItems().get(i).getContentDetails().getDuration();
                    tempList.get(i).setDuration(formatDuration(time));
                    tempList.get(i).setViewCount(videoResults.getItems().get(i).getStatistics().getViewCount());
                    tempList.get(i).setEmbeddable(videoResults.getItems().get(i).getStatus().isEmbeddable());
                }
                Collections.shuffle(tempList);
                if(adapter != null) {
                    adapter.addItems(tempList);
                }
            }
            mLoadingBar.setVisibility(View.GONE);
            canLoadMore = true;
        }
        catch (Exception e) {
            if (mLoadingBar != null) {
                mLoadingBar.setVisibility(View.GONE);
            }
            Log.e("OnCompleteResponse", "duration error");
        }
    }

    /**
     * Without details the page is still shuffled and appended, just lacking duration, views and
     * embeddable status.
     */
    private void onDurationsError(ArrayList<UploadListItem> tempList, String message) {
        try {
            mLoadingBar.setVisibility(View.GONE);
            Collections.shuffle(tempList);
            if(adapter != null) {
                adapter.addItems(tempList);
            }
            canLoadMore = true;
        } catch (Exception e) {
            Log.e("RecommendFragment", message);
        }
    }

    /**
     * Clears the four slot flags so onListLoaded waits for both lists again, then restarts the
     * spinner and the whole load.
     */
    private void onRetryClicked(View view) {
        firstListLoaded = false;
        secondListLoaded = false;
        thirdListLoaded = false;
        fourthListLoaded = false;
        rotateLoading.start();
        errorLayout.setVisibility(View.GONE);
        loadVideos();
    }

    /**
     * Page n takes items [n*15, (n+1)*15) from each list, e.g. n = 2 gives 30..44. A list that
     * ends before fromIndex gives nothing, and the other list still gives its items.
     */
    private void loadNextPage()
    {
        try {
            mLoadingBar.setVisibility(View.VISIBLE);
            StringBuilder pagePlaylist = new StringBuilder();
            ArrayList<UploadListItem> tempList = new ArrayList<>();
            int fromIndex = pageIndex * 15;
            int toIndex = (pageIndex + 1) * 15;
            // Math.min on both ends keeps subList in range; for example, a 40-item list on page 2
            // is clamped to 30..39.
            tempList.addAll(firstList.subList(Math.min(firstList.size(), fromIndex), Math.min(firstList.size(), toIndex)));
            tempList.addAll(secondList.subList(Math.min(secondList.size(), fromIndex), Math.min(secondList.size(), toIndex)));

            // Only when both slices are empty is a whole third or fourth list used, and only if
            // that slot has loaded; the fourth is tried only when the third added nothing.
            if (tempList.size() == 0 && thirdListLoaded) {
                tempList.addAll(thirdList);
            }
            if (tempList.size() == 0 && fourthListLoaded) {
                tempList.addAll(fourthList);
            }

            // Items whose lowercased title has none of the listed words are removed, so tempList
            // keeps the same order as the ids in the request.
            Iterator<UploadListItem> iter = tempList.iterator();
            while (iter.hasNext()) {
                UploadListItem item = iter.next();
                String title = item.getSnippet().getTitle().toLowerCase();
                if (title.contains("fun") || title.contains("fail") || title.contains("laugh")
                        || title.contains("vine") || title.contains("stupid") || title.contains("hài")
                        || title.contains("cười") || title.contains("ngu")) {
                    pagePlaylist.append(item.getSnippet().getResourceId().getVideoId());
                    pagePlaylist.append(",");
                } else {
                    iter.remove();
                }
            }
            // Drops the trailing comma, e.g. "a,b," becomes "a,b". With no match, nothing is
            // requested, the bar is hidden and a later scroll asks for the next page.
            if(pagePlaylist.length() > 0) {
                fetchDurations(pagePlaylist.substring(0, pagePlaylist.length() - 1), tempList);
            } else {
                mLoadingBar.setVisibility(View.GONE);
                canLoadMore = true;
            }
        }
        catch (Exception e) {
            if (mLoadingBar != null) {
                mLoadingBar.setVisibility(View.GONE);
            }
        }

    }
    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    /**
     * Shuffles the list and stores it in its slot. The merge runs on the call that completes the
     * second of slots 1 and 2, and again on any later call while both are set.
     */
    private void onListLoaded(int id, ArrayList<UploadListItem> tempList) {
        StringBuilder pagePlaylist = new StringBuilder();
        Collections.shuffle(tempList);
        switch(id) {
            case 1:
                firstListLoaded = true;
                firstList = tempList;
                break;
            case 2:
                secondListLoaded = true;
                secondList = tempList;
                break;
            case 3:
                thirdListLoaded = true;
                thirdList = tempList;
                break;
            case 4:
                fourthListLoaded = true;
                fourthList = tempList;
                break;
        }

        if (firstListLoaded && secondListLoaded) {
            items.clear();
            // Takes up to 15 from the front of each shuffled list; for example, lists of 40 and 3
            // give 15 + 3 = 18. With fewer than 7, the whole third list, or else the fourth, is
            // added if it has loaded.
            items.addAll(firstList.subList(0, Math.min(firstList.size(), 15)));
            items.addAll(secondList.subList(0, Math.min(secondList.size(), 15)));
            if (items.size() < 7) {
                if (thirdListLoaded) {
                    items.addAll(thirdList);
                } else if (fourthListLoaded) {
                   items.addAll(fourthList);
                }
            }

            Iterator<UploadListItem> iter = items.iterator();
            while (iter.hasNext()) {
                UploadListItem item = iter.next();
                String title = item.getSnippet().getTitle().toLowerCase();
                if (title.contains("fun") || title.contains("fail") || title.contains("laugh")
                        || title.contains("vine") || title.contains("stupid") || title.contains("hài")
                        || title.contains("cười") || title.contains("ngu")) {
                    pagePlaylist.append(item.getSnippet().getResourceId().getVideoId());
                    pagePlaylist.append(",");
                } else {
                    iter.remove();
                }
            }
            // If no title matches, no details are requested and the error layout is shown.
            if (pagePlaylist.length() > 0) {
                fetchVideoDetails(pagePlaylist.substring(0, pagePlaylist.length() - 1));
            } else {
                rotateLoading.stop();
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns a duration such as "PT1H2M30S" into clock form by dropping the first two characters,
     * reading the number before H, M and S in turn and padding single digits. Example: that input
     * gives "01:02:30", whose leading zero is cut to "1:02:30"; "PT45S" gives "00:45", then
     * "0:45". On any exception the string is returned as it stood at that point.
     */
    private String formatDuration(String duration) {
        try {
            duration = duration.substring(2);
            String[] stringToSearch = new String[]{"H", "M", "S"};
            String[] foundValue = new String[3];
            for (int i = 0; i < stringToSearch.length; i++) {
                int indexOfLetter = duration.indexOf(stringToSearch[i]);
                if (indexOfLetter != -1) {
                    String time = duration.substring(0, indexOfLetter);
                    // Cuts off the number and its letter, so the next letter is searched in what
                    // follows.
                    duration = duration.substring(time.length() + 1);
                    if (time.length() == 1) {
                        time = "0" + time;
                    }
                    foundValue[i] = time;
                } else {
                    foundValue[i] = "";
                }
            }
            String time = "";
            if (!foundValue[0].isEmpty()) {
                time += foundValue[0] + ":";
            }
            if (!foundValue[1].isEmpty()) {
                time += foundValue[1] + ":";
            } else {
                time += "00:";
            }
            if (!foundValue[2].isEmpty()) {
                time += foundValue[2];
            } else {
                time += "00";
            }
            // Only one leading zero is removed, so hours, or minutes when there are no hours,
            // under ten show a single digit.
            if (time.startsWith("0")) {
                time = time.substring(1);
            }
            return time;
        } catch (Exception e) {
            return duration;
        }
    }

    /**
     * Requests the playlist's items; success goes to onSearchLoaded with the slot id and today's
     * date for the cache, and failure goes to onSearchError.
     */
    private void fetchSearchPage(final String playId, final int id, final String today) {
        HashMap<String, String> params = new HashMap<>();
        params.put("playlistId", playId);
        PlaylistApi playlistApi = new PlaylistApi(getActivity());
        playlistApi.setResultListener(result -> onSearchLoaded(playId, today, id, result));
        playlistApi.setErrorListener(error -> onSearchError(error));
        playlistApi.fetchPlaylistItems(params, getActivity(), "40");
    }

    /**
     * Column 0 of each cursor row is parsed as UploadListResult JSON, and a non-empty list fills
     * the slot. On any exception the slot is filled with an empty list, so the merge can still
     * start.
     */
    private void loadFromCache(String playlistId, int id) {
        try {
            Cursor c = cache.getRecommendation(playlistId);
            while (c.isAfterLast() == false) {
                Gson gson = new Gson();
                UploadListResult items = gson.fromJson(c.getString(0), UploadListResult.class);
                ArrayList<UploadListItem> listItems = items.getItems();
                if(listItems.size() > 0) {
                    Log.e("ss", "db");
                    onListLoaded(id, listItems);
                }
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            onListLoaded(id, new ArrayList<>());
            Log.e("RecommendFragment", "Error when loading");
        }
    }

    /**
     * Yesterday is made by setting the day of month one lower; Calendar's lenient default rolls
     * day 0 back to the last day of the previous month.
     */
    private void loadVideos() {
        final String today = dateFormat.format(Calendar.getInstance().getTime());
        cache = new VideoStore(getActivity());

        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        final String yesterday = dateFormat.format(calendar.getTime());

        // When the default language is "vi", the live channel ids are also added before the
        // shuffle.
        List<String> uploadList = new ArrayList<>(Arrays.asList(AppSignature.channelUploadIds));
        final String language = Locale.getDefault().getLanguage();
        if ("vi".equals(language)) {
            uploadList.addAll(Arrays.asList(AppSignature.liveChannelIds));
        }
        Collections.shuffle(uploadList);
        // At most two slots, matching the two lists onListLoaded waits for. id is the slot number,
        // and slot id takes position id - 1 of the shuffled list.
        int maxLoadedItems = Math.min(uploadList.size(), 2);
        for (int id = 1; id <= maxLoadedItems; id++) {
            // A cached result for the playlist, checked against today and yesterday, is used
            // instead of a request.
            if (cache.hasRecommendation(uploadList.get(id - 1), today, yesterday)) {
                loadFromCache(uploadList.get(id - 1), id);
            } else {
                fetchSearchPage(uploadList.get(id - 1), id, today);
            }
        }
    }

    /**
     * The comma-joined ids go in one "id" parameter; success goes to onVideoDetailsLoaded and
     * failure to onVideoDetailsError.
     */
    private void fetchVideoDetails(String pagePlayLists){
        HashMap<String, String> params = new HashMap<>();
        params.put("id", pagePlayLists);
        VideoApi videoApi = new VideoApi(getActivity());
        videoApi.setResultListener(result -> onVideoDetailsLoaded(result));
        videoApi.setErrorListener(error -> onVideoDetailsError(error));
        videoApi.fetchVideos(params, getActivity());
    }

    /**
     * Works like fetchVideoDetails, but both callbacks receive this page's tempList to update and
     * append.
     */
    private void fetchDurations(String pagePlaylist, ArrayList<UploadListItem> tempList) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", pagePlaylist);
        VideoApi videoApi = new VideoApi(getActivity());
        videoApi.setResultListener(result -> onDurationsLoaded(tempList, result));
        videoApi.setErrorListener(error -> onDurationsError(tempList, error));
        videoApi.fetchVideos(params, getActivity());
    }

    /**
     * Non-empty results are saved as JSON under the playlist id and today's date before the slot
     * is filled; an empty list still fills the slot.
     */
    private void onSearchLoaded (String playlistId, String today, int id, Object response) {
        try {
            UploadListResult uploadListResults = (UploadListResult) response;
            ArrayList<UploadListItem> uploadListItems = uploadListResults.getItems();

            if(uploadListItems.size() > 0) {
                cache.saveRecommendation(playlistId, new Gson().toJson(uploadListResults), today);
            }
            onListLoaded(id, uploadListItems);

        } catch (Exception e) {
            Log.e("OnCompleteResponse", "search error");
        }

    }

    /**
     * Cancels all pending requests through RequestManager and shows the error layout, from which
     * retry starts over.
     */
    private void onSearchError(String message) {
        try {
            RequestManager requestManager = RequestManager.getInstance(getActivity());
            requestManager.cancelAll();
            rotateLoading.stop();
            errorLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e("PlayerActivity", message);
        }

    }



    /**
     * Writes detail i onto items entry i, then shuffles and builds the adapter from items, which
     * also lets later pages be appended.
     */
    private void onVideoDetailsLoaded (Object result) {
        try {
            VideoResult videoResults = (VideoResult) result;
            if(videoResults.getItems()!=null)
            {
                for(int i = 0; i < videoResults.getItems().size(); i++) {
                    String time = videoResults.getItems().get(i).getContentDetails().getDuration();
                    items.get(i).setDuration(formatDuration(time));
                    items.get(i).setViewCount(videoResults.getItems().get(i).getStatistics().getViewCount());
                    items.get(i).setEmbeddable(videoResults.getItems().get(i).getStatus().isEmbeddable());
                }
                Collections.shuffle(items);
                rotateLoading.stop();
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new RecommendAdapter(getActivity(), items);
                recyclerView.setAdapter(adapter);
            }
        }
        catch (Exception e) {
            Log.e("OnCompleteResponse", "duration error");
        }

    }

    /**
     * Shows the first page without details rather than leaving the spinner running.
     */
    private void onVideoDetailsError(String message) {
        try {
            Collections.shuffle(items);
            rotateLoading.stop();
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new RecommendAdapter(getActivity(), items);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            Log.e("RecommendFragment", message);
        }

    }

    /**
     * Replaces the field the scroll listener reads, so paging keeps measuring with the current
     * manager: two columns in landscape, one otherwise.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommend_fragment, container, false);
        ButterKnife.bind(this, view);
        rotateLoading.start();
        recyclerView.setHasFixedSize(true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new LinearLayoutManager(getActivity());
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count. When the last item is on screen, for example first
                // visible 14 with 4 visible of 18, paging is locked, pageIndex grows and the next
                // page loads.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if(canLoadMore) {
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            canLoadMore = false;
                            Log.e("ss", "Last Item Wow !");
                            pageIndex++;
                            loadNextPage();
                        }
                    }
                }
            }
        });

        retryBtn.setOnClickListener(view1 -> onRetryClicked(view1));

        // Runs after the views are bound, since its callbacks use rotateLoading, errorLayout and
        // recyclerView.
        loadVideos();
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
