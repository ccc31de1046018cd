/*
 * Guards one-time startup of the tracking and support components: initialize rejects a null
 * context, then, only while the flag is unset, sets it and passes the context to each component's
 * init in a fixed order.
 */
package startup;

import android.content.Context;

import tracking.Monitor;
import tracking.Reporter;
import tracking.Telemetry;
import tracking.Tracker;

import support.Checks;
import support.Loader;
import support.Registrar;
import support.Scheduler;

public class InitializerImpl {
    private boolean initialized;

    private void checkContext(Context context) {
        Checks.checkNotNull(context, "Application Context cannot be null");
    }

    void initialize(Context context) {
        this.checkContext(context);
        // Components are set up only on the first call
        if (!isInitialized()) {
            // The flag is set before any component init runs, so if one init throws, the instance
            // still counts as initialized and a later call skips every component.
            setInitialized(true);
            Tracker.getInstance().init(context);
            Telemetry.getInstance().init(context);
            Loader.init(context);
            Registrar.init(context);
            Scheduler.init(context);
            Reporter.getInstance().init(context);
            Monitor.getInstance().init(context);
        }
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    boolean isInitialized() {
        return this.initialized;
    }
}
