package tracking;

import android.content.Context;

/**
 * Stand-in for the Reporter component of a tracking SDK that can't be had: it keeps the context it was
 * set up with and tracks nothing.
 */
public class Reporter {
    private static final Reporter instance = new Reporter();
    private Context context;

    public static Reporter getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
