/*
 * Runs a search off the main thread: doInBackground calls YoutubeSearch.search with the stored
 * query and key, and onPostExecute hands the resulting list to the callback on the main thread.
 */
package videos;

import android.os.AsyncTask;

import com.welvelia.funnyvideos.model.SearchItem;

import java.util.ArrayList;

public class SearchTask extends AsyncTask<Void, Void, ArrayList<SearchItem>> {
    public interface SearchCallback {
        void onResults(ArrayList<SearchItem> results);
    }
    private String query;
    private String key;
    private SearchCallback callback;

    public SearchTask(String query, String key, SearchCallback callback){
        this.query = query;
        this.key = key;
        this.callback = callback;
    }

    @Override
    protected ArrayList<SearchItem> doInBackground(Void... voids) {
        return YoutubeSearch.search(query, key);
    }

    @Override
    protected void onPostExecute(ArrayList<SearchItem> searchItems) {
        super.onPostExecute(searchItems);
        // The list is null when the search failed, so callbacks must handle null; with a null
        // callback the results are simply dropped.
        if(callback != null)
            callback.onResults(searchItems);
    }
}
