/*
 * Fetches a search results page over HTTP and turns the ytInitialData JSON embedded in it into
 * SearchItem objects. search URL-encodes the text, decodes the Base64 key into a URL prefix,
 * appends the text, reads the body on a 200 response and passes it to parseResults. parseResults
 * walks a fixed path to the first section's item list and keeps the video entries, skipping one
 * fixed channel title. It fills in the id, title, channel, duration, a digits-only view count and
 * thumbnail URLs.
 */
package videos;

import android.util.Base64;

import com.welvelia.funnyvideos.model.SearchId;
import com.welvelia.funnyvideos.model.SearchItem;
import com.welvelia.funnyvideos.model.SearchSnippet;
import com.welvelia.funnyvideos.model.SearchThumbnails;
import com.welvelia.funnyvideos.model.ThumbnailHigh;
import com.welvelia.funnyvideos.model.ThumbnailMedium;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeSearch {
    private static String decodeBase64(byte[] data){
        // Decoding here, and encoding in toBytes, both use the platform default charset.
        return new String(Base64.decode(data,Base64.DEFAULT));
    }
    private static byte[] toBytes(String data){
        return data.getBytes();
    }

    public static ArrayList<SearchItem> search(String text, String encoded){
        try {
            // If encoding fails, the raw text is used unencoded.
            text = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            StringBuilder builder = new StringBuilder();
            // The decoded key must end where query text can follow, because the text is appended
            // directly with no separator.
            String query = decodeBase64(toBytes(encoded)) + text;
            URL url = new URL(query);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2311.152 Safari/537.36");
            connection.setRequestProperty("http.protocol.content-charset", "UTF-8");
            int responseCode = connection.getResponseCode();
            // A non-200 response leaves the builder empty; parseResults then fails at the split,
            // and the catch below returns null.
            if(responseCode == HttpURLConnection.HTTP_OK){
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), Charset.forName("UTF-8")));
                String line;
                while((line = br.readLine()) != null){
                    builder.append(line).append("\n");
                }
                br.close();
            }
            connection.disconnect();
            return parseResults(builder.toString());
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    // Reads the JSON embedded in the page's script and builds one item per video entry
    private static ArrayList<SearchItem> parseResults(String str){
        // Takes the text after the first marker and before the next ";</script>"; if the marker is
        // missing, indexing [1] throws out of this method.
        String raw = str.split("var ytInitialData = ")[1];
        String json = raw.split(";</script>")[0];
        ArrayList<SearchItem> itemList = new ArrayList<>();
        JSONArray list;
        try {
            // Only the first section is read; a key missing anywhere on this path throws
            // JSONException, which is caught below, so the method returns whatever items were
            // already collected, possibly none.
            list = new JSONObject(json).getJSONObject("contents").getJSONObject("twoColumnSearchResultsRenderer")
                    .getJSONObject("primaryContents")
                    .getJSONObject("sectionListRenderer")
                    .getJSONArray("contents").getJSONObject(0)
                    .getJSONObject("itemSectionRenderer")
                    .getJSONArray("contents");
            for(int i = 0; i < list.length(); i++){
                // Entries without a videoRenderer, such as other renderer kinds, are skipped.
                if(list.getJSONObject(i).has("videoRenderer")){
                    String videoId = list.getJSONObject(i).getJSONObject("videoRenderer").getString("videoId");
                    String title = list.getJSONObject(i).getJSONObject("videoRenderer").getJSONObject("title")
                            .getJSONArray("runs").getJSONObject(0).getString("text");
                    String channelTitle = "";
                    // Channel, duration and view count are optional: a missing field leaves an
                    // empty string instead of dropping the item.
                    try {
                        channelTitle = list.getJSONObject(i).getJSONObject("videoRenderer").getJSONObject("longBylineText")
                                .getJSONArray("runs").getJSONObject(0).getString("text");
                    } catch (Exception ignored){}
                    if(channelTitle.equals("FailArmy")){
                        continue;
                    }
                    String duration = "";
                    try {
                        duration = list.getJSONObject(i).getJSONObject("videoRenderer").getJSONObject("lengthText")
                                .getString("simpleText");
                    } catch (Exception ignored){}
                    String viewCount = "";
                    try {
                        viewCount = list.getJSONObject(i).getJSONObject("videoRenderer").getJSONObject("viewCountText")
                                .getString("simpleText");
                    } catch (Exception ignored){}
                    SearchItem item = new SearchItem();
                    item.setDuration(duration);
                    // Non-digits are stripped, so "1,234,567 views" becomes "1234567", and a
                    // missing count stays "".
                    item.setViewCount(viewCount.replaceAll("[^0-9]", ""));
                    item.setEmbeddable(true);
                    item.setId(new SearchId(videoId));
                    SearchSnippet snippet = new SearchSnippet();
                    snippet.setChannelTitle(channelTitle);
                    snippet.setTitle(title);
                    SearchThumbnails thumbnails = new SearchThumbnails();
                    // Thumbnail URLs are built from the video id rather than read from the JSON.
                    thumbnails.setHigh(new ThumbnailHigh("https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg"));
                    thumbnails.setMedium(new ThumbnailMedium("https://i.ytimg.com/vi/" + videoId + "/mqdefault.jpg"));
                    snippet.setThumbnails(thumbnails);
                    item.setSnippet(snippet);
                    itemList.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemList;
    }
}
