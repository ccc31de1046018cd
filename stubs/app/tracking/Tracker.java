package tracking;

import android.content.Context;

/**
 * Stand-in for the Tracker component of a tracking SDK that can't be had: it keeps the context it was
 * set up with and tracks nothing.
 */
public class Tracker {
    private static final Tracker instance = new Tracker();
    private Context context;

    public static Tracker getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
