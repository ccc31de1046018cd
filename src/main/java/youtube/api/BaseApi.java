/*
 * Builds and queues a JSON request for a method and URL, adding the package name and certificate
 * that subclasses set in their constructors. For GET, the parameters move into the query string.
 * Other methods send them as form parameters. A wrapping error listener records the HTTP status of
 * a failed response, so that getStatusCode reports it while the caller's error listener runs.
 */
package youtube.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseApi {

    /**
     * Starts at 0 and changes only when a failure carries a network response. A success leaves the
     * last recorded status in place.
     */
    private int statusCode = 0;
    private String packageName,certificate;

    public void send(int requestMethod, String apiUrl, HashMap<String, String> params,final Response.Listener<JSONObject> onResultListener, Response.ErrorListener onErrorListener, Context mContext) {
        try {

            // Keeps the HTTP status of a failed response, e.g. 503, for getStatusCode before the
            // caller's error listener runs.
            Response.ErrorListener statusListener = error -> {
                if (error != null && error.networkResponse != null) statusCode = error.networkResponse.statusCode;
                onErrorListener.onErrorResponse(error);
            };
            ApiRequest dataRequest = null;
            if (requestMethod == Request.Method.GET) {

                // The key parameter comes first, then each entry as &name=value in HashMap
                // iteration order. For example, {q=cats} adds &q=cats. Names and values are
                // appended without URL encoding, so callers must pass values that are already
                // URL-safe.
                String Url = apiUrl + "?key=YOUR_API_KEY";

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    Url += "&" + entry.getKey() + "=" + entry.getValue();
                }

                dataRequest = new ApiRequest(requestMethod, Url, new HashMap<>(), statusCode, onResultListener, statusListener,packageName,certificate);
            } else {
                dataRequest = new ApiRequest(requestMethod, apiUrl, params, statusCode, onResultListener, statusListener,packageName,certificate);
            }

            RequestManager.getInstance(mContext).addToRequestQueue(dataRequest);

        } catch (Exception e) {
            // Any exception while building or queueing is rethrown unchecked. The subclasses catch
            // it around their send call.
            throw new RuntimeException("Call Reset Error", e);
        }

    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }
}
