/*
 * Holds one process-wide Volley request queue, created lazily from the context given to the first
 * getInstance call. Contexts passed to later calls are ignored. Every request added through it
 * gets the same tag, so cancelAll cancels all of them that are still pending.
 */
package youtube.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager
{
    private static final String TAG = "g";
    private static RequestManager instance;
    private RequestQueue requestQueue;
    private static Context context;
    
    private RequestManager(Context context)
    {
        RequestManager.context = context;
        requestQueue = getRequestQueue();
    }
    
    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized RequestManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new RequestManager(context);
        }
        return instance;
    }
    
    public <T> void addToRequestQueue(Request<T> req)
    {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
    
    public void cancelAll()
    {
        if (requestQueue != null)
        {
            requestQueue.cancelAll(TAG);
        }
    }
    public RequestQueue getRequestQueue()
    {
        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }
}
