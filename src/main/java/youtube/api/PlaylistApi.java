/*
 * Fetches playlist items from the YouTube Data API playlistItems endpoint and maps the JSON reply
 * to an UploadListResult with Gson. The constructor records the app's package name and signature
 * hash for the request headers. Callers set the result and error listeners before the reply
 * arrives, then call fetchPlaylistItems. Replies and failures come back asynchronously through
 * those listeners, and HTTP 401 and 503 are reported as the bare status code.
 */
package youtube.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welvelia.funnyvideos.model.UploadListResult;

import java.util.HashMap;

import org.json.JSONObject;

import videos.AppSignature;

public class PlaylistApi extends BaseApi {
    private final String tag = PlaylistApi.class.getName();
    private String url = "https://www.googleapis.com/youtube/v3/playlistItems";
    private Gson gson;
    private ResultListener resultListener;
    private ErrorListener errorListener;

    public PlaylistApi(Context context)
    {
        gson = new Gson();
        setPackageName(context.getPackageName());
        setCertificate(AppSignature.signatureHash(context));
    }

    /**
     * Adds part and maxResults to the caller's own map, replacing any values under those keys, so
     * a reused map keeps them. maxResults is sent exactly as given.
     */
    public void fetchPlaylistItems(HashMap<String,String> params,Context context, String maxResults) {
        try {

            params.put("part", "snippet");
            params.put("maxResults",maxResults);

            send(Request.Method.GET, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Any failure here, including an unset result listener, is logged and
                        // passed to the error listener when one is set.
                        UploadListResult uploadListResult = gson.fromJson(response.toString(), UploadListResult.class);
                        resultListener.onResult(uploadListResult);

                    } catch (Exception e) {
                        String ErrorMessage = "Unknown Error";
                        if (e.getMessage() != null) {
                            ErrorMessage = e.getMessage();
                        }
                        Log.e(tag, ErrorMessage);
                        if (errorListener != null) errorListener.onError(ErrorMessage);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // BaseApi's wrapping listener stores the status just before this runs. A 503
                    // therefore reaches the error listener as the text "503", while any other
                    // failure passes the VolleyError's toString text.
                    if (getStatusCode() == 401 || getStatusCode() == 503) {
                        errorListener.onError("" +getStatusCode());
                    } else {
                        String Message = "Unknown Error";
                        if (error != null) {
                            Message = error.toString();
                        }

                        errorListener.onError(Message);
                    }

                }
            }, context);

        } catch (Exception e) {
            // Exceptions from send, including its wrapped RuntimeException, end here. They are
            // only logged, so neither listener is called.
            Log.e(tag, "Error upload list api");
        }
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface ResultListener {
        /**
         * Receives the parsed UploadListResult typed as Object, so the caller must cast it.
         */
        void onResult(Object result);
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public interface ErrorListener {
        void onError(String msg);
    }
}
