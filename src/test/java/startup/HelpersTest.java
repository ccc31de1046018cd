/*
 * Robolectric checks of small startup and utility pieces. SdkInitializer and InitializerImpl are
 * expected to give each tracking and support component a context once, and InitializerImpl to
 * refuse null. MathUtils min, max and clamp are checked on ints and longs, and the breadcrumb
 * error handler on its log line.
 */
package startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import breadcrumbs.BreadcrumbErrorHandler;
import math.MathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import support.Loader;
import support.Registrar;
import support.Scheduler;
import tracking.Monitor;
import tracking.Reporter;
import tracking.Telemetry;
import tracking.Tracker;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void sdkInitializerSetsEveryComponentUpOnceWithTheApplicationContext() {
        Application app = RuntimeEnvironment.getApplication();
        // A wrapper is passed instead of the application, so the identity checks below prove that
        // SdkInitializer stores the application context itself.
        SdkInitializer.init(new ContextWrapper(app));
        assertTrue(SdkInitializer.isInitialized());
        // Seven components, four reached through getInstance and three static holders, must each
        // hold that very application object.
        for (Context c : new Context[]{Tracker.getInstance().getContext(), Telemetry.getInstance().getContext(),
                Reporter.getInstance().getContext(), Monitor.getInstance().getContext(),
                Loader.getContext(), Registrar.getContext(), Scheduler.getContext()}) {
            assertSame(app, c);
        }

        // A second call sets nothing up again.
        InitializerImpl initializer = new InitializerImpl();
        // A new InitializerImpl sets the components up again even after SdkInitializer has, and
        // stores the context exactly as given: the wrapper itself becomes their context. Only the
        // second call on this same instance is ignored, so the later wrapper never replaces first.
        Context first = new ContextWrapper(app);
        initializer.initialize(first);
        initializer.initialize(new ContextWrapper(app));
        assertSame(first, Tracker.getInstance().getContext());
        assertSame(first, Scheduler.getContext());
    }

    @Test
    public void initializerRefusesANullContext() {
        try {
            new InitializerImpl().initialize(null);
            fail();
        } catch (NullPointerException e) {
            // Null is refused with a NullPointerException carrying this message; the message is
            // matched exactly.
            assertEquals("Application Context cannot be null", e.getMessage());
        }
    }

    @Test
    public void mathUtilsMinMaxAndClamp() {
        assertEquals(2, MathUtils.minInt(2, 5));
        assertEquals(-7L, MathUtils.minLong(3L, -7L));
        assertEquals(5, MathUtils.maxInt(2, 5));
        assertEquals(3L, MathUtils.maxLong(3L, -7L));
        assertEquals(4, MathUtils.clampInt(4, 0, 10));
        // A value below the range is raised to low, and a value above it is lowered to high.
        assertEquals(0, MathUtils.clampInt(-3, 0, 10));
        assertEquals(10L, MathUtils.clampLong(30L, 0L, 10L));
        // Low above high: the result is high.
        assertEquals(2, MathUtils.clampInt(5, 8, 2));
    }

    @Test
    public void breadcrumbErrorHandlerLogsTheFailure() {
        // Null is passed as the failure argument and must not throw. ShadowLog records
        // android.util.Log calls, so the fixed message can be searched for.
        new BreadcrumbErrorHandler().onRegistrationFailed(null);
        assertTrue(ShadowLog.getLogs().stream()
                .anyMatch(log -> "Could not register handler for breadcrumbs events.".equals(log.msg)));
    }
}
