package tracking;

import android.content.Context;

/**
 * Stand-in for the Telemetry component of a tracking SDK that can't be had: it keeps the context it was
 * set up with and tracks nothing.
 */
public class Telemetry {
    private static final Telemetry instance = new Telemetry();
    private Context context;

    public static Telemetry getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
