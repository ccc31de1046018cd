package tracking;

import android.content.Context;

/**
 * Stand-in for the Monitor component of a tracking SDK that can't be had: it keeps the context it was
 * set up with and tracks nothing.
 */
public class Monitor {
    private static final Monitor instance = new Monitor();
    private Context context;

    public static Monitor getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
