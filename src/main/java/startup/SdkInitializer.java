/*
 * Public static entry that sends all startup through one shared InitializerImpl, so repeated init
 * calls set the components up only once.
 */
package startup;

import android.content.Context;

public final class SdkInitializer {
    private static InitializerImpl initializer = new InitializerImpl();

    public static void init(Context context) {
        initializer.initialize(context.getApplicationContext());
    }

    public static boolean isInitialized() {
        return initializer.isInitialized();
    }
}
