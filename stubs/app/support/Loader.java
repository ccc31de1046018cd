package support;

import android.content.Context;

/**
 * Stand-in for the Loader component of a tracking SDK that can't be had: it keeps the context it was
 * set up with and does nothing else.
 */
public class Loader {
    private static Context context;

    public static void init(Context context) {
        Loader.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
