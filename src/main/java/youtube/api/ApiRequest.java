/*
 * Sends one Volley request whose response body is parsed as a single JSON object and handed to a
 * success listener. The constructor stores the listener, the form parameters and two identity
 * strings, then fixes the retry policy. Volley asks this object for headers and parameters, calls
 * parseNetworkResponse off the main thread, and passes a successful result to deliverResponse.
 * Charset or JSON failures become a ParseError, which Volley routes to the error listener given to
 * the constructor.
 */
package youtube.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest
        extends Request<JSONObject> {

    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;
    private int statusCode;
    private String packageName,certificate;
    private final int timeoutMs = 10000;
    private final int maxRetries = 0;

    public ApiRequest(int method, String url, Map<String, String> params, int statusCode, Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener,String packageName,String certificate) {
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
        this.statusCode = statusCode;
        this.packageName = packageName;
        this.certificate = certificate;
        setupRetryPolicy();
    }

    private void setupRetryPolicy() {
        // Each attempt times out after 10000 ms. With maxRetries at 0 the request is tried only
        // once, so the backoff multiplier never comes into play.
        DefaultRetryPolicy retry = new DefaultRetryPolicy(timeoutMs, maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        setRetryPolicy(retry);
    }

    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    /**
     * Every request carries the package name and certificate string passed to the constructor
     * under these two header names, and no other headers.
     */
    public Map<String, String> getHeaders()
            throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Android-Package",packageName);
        headers.put("X-Android-Cert",certificate);
        return headers;
    }

    /**
     * Volley reads these only to build a POST or PUT body. For GET, BaseApi passes an empty map
     * because the values are already in the URL.
     */
    protected Map<String, String> getParams()
            throws AuthFailureError {
        return params;
    }

    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        statusCode = response.statusCode;

        try {
            // The charset is taken from the response's Content-Type header. An unsupported charset
            // name throws UnsupportedEncodingException and ends in the first catch.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            // A body that is not one JSON object, such as an array or plain text, fails here and
            // reaches the error listener as a ParseError.
            return Response.error(new ParseError(je));
        }
    }
}
