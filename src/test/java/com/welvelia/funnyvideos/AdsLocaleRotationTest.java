/*
 * Robolectric tests of MainActivity against a YoutubeStandIn that is started before each test and
 * stopped after it. They cover ads that fail to load, the vi language being reapplied, and list
 * column counts after rotation. Ad failures are counted by wrapping the ads' listeners through
 * reflection, and time moves by idling the main looper. Name order puts adsFail before languageVi
 * and rotation, so the consent dialog shows in the first test.
 */
package com.welvelia.funnyvideos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.material.navigation.NavigationView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import youtube.stub.YoutubeStandIn;

/** The ad SDK's consent flow runs once a JVM: the ads test must run first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsLocaleRotationTest {
    private YoutubeStandIn youtube;

    @Before
    public void setUp() {
        youtube = YoutubeStandIn.start();
    }

    @After
    public void tearDown() {
        youtube.stop();
    }

    @Test
    public void adsFailQuietlyAndTheInterstitialIsRetriedOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup strip = activity.findViewById(R.id.adViewContainer);
        // The banner is the container's last child; its failed loads are counted from here on.
        AtomicInteger bannerFailures = failures(strip.getChildAt(strip.getChildCount() - 1));
        MaxInterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitialAd");
        AtomicInteger failures = failures(interstitial);
        AtomicInteger loads = new AtomicInteger();
        interstitial.setRequestListener(unit -> loads.incrementAndGet());

        // The SDK's consent dialog (the app's own dialogs are androidx ones).
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepting consent lets the ads load; the test then waits for the banner's one failure,
        // which hides the whole strip.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> bannerFailures.get() == 1);
        assertEquals(View.GONE, strip.getVisibility());

        Intent play = new Intent(activity, PlayerActivity3.class);
        activity.startActivityWithAd(play);
        // With no interstitial ready, startActivityWithAd still starts the intent directly.
        assertTrue(play.filterEquals(shadowOf(activity).getNextStartedActivity()));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(nav.getHeaderView(0).findViewById(R.id.app_ads).performClick());
        // The ads header item is clickable but starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        TestSupport.waitUntil(() -> failures.get() == 1);
        // Timed from the interstitial's first failure: at 9.8 s no reload has been requested, at
        // 10.1 s exactly one has, so the retry falls between the two.
        idleFor(9800);
        assertEquals(0, loads.get());
        idleFor(300);
        TestSupport.waitUntil(() -> loads.get() == 1);
        TestSupport.waitUntil(() -> failures.get() == 2);
        idleFor(30000);
        // Another 30 s after the second failure brings no third request, so the interstitial is
        // retried only once.
        assertEquals(1, loads.get());
    }

    @Test
    public void languageViIsAppliedOnCreateResumeAndConfigChange() {
        // Kept so finally can restore the JVM default locale, since Locale.setDefault carries over
        // into later tests.
        Locale saved = Locale.getDefault();
        Resources app = RuntimeEnvironment.getApplication().getResources();
        try {
            Locale.setDefault(new Locale("vi"));
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
            assertEquals("vi", language(app));
            toUsEnglish(app);
            // Resetting to en-US between steps proves that each lifecycle step reapplies vi itself
            // rather than keeping it from create.
            controller.start().postCreate(null).resume().visible();
            assertEquals("vi", language(app));
            toUsEnglish(app);
            MainActivity activity = controller.get();
            Configuration land = new Configuration(activity.getResources().getConfiguration());
            land.orientation = Configuration.ORIENTATION_LANDSCAPE;
            controller.configurationChange(land);
            // The same instance after the change means the activity handled it without being
            // recreated, and it still reapplies vi.
            assertSame(activity, controller.get());
            assertEquals("vi", language(app));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void rotationSetsTheListColumns() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView videos = activity.findViewById(R.id.recycler_view);
        rotate(controller, "+land");
        // Landscape shows the main list as a 2-column grid; portrait goes back to a plain linear
        // list.
        assertEquals(2, columns(videos));
        rotate(controller, "+port");
        assertSame(LinearLayoutManager.class, videos.getLayoutManager().getClass());

        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_later));
        // Runs the navigation's pending fragment work so the later list exists before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView later = activity.findViewById(R.id.recyclerView);
        rotate(controller, "+land");
        // The later list uses 3 columns in landscape and 2 in portrait.
        assertEquals(3, columns(later));
        rotate(controller, "+port");
        assertEquals(2, columns(later));
    }

    private static void rotate(ActivityController<MainActivity> controller, String qualifiers) {
        // Qualifiers come first: configurationChange() with no argument applies the configuration
        // those qualifiers give.
        RuntimeEnvironment.setQualifiers(qualifiers);
        controller.configurationChange();
    }

    private static int columns(RecyclerView list) {
        return ((GridLayoutManager) list.getLayoutManager()).getSpanCount();
    }

    private static String language(Resources resources) {
        return resources.getConfiguration().getLocales().get(0).getLanguage();
    }

    /** Puts the app's resources back on en-US, as a system change may. */
    private static void toUsEnglish(Resources resources) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(Locale.US);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // Confirms the reset took, so a later vi can only come from the app.
        assertEquals("en", language(resources));
    }

    /** Counts a MAX ad's failed loads, wrapping the app's listener (every call passed on). */
    private static AtomicInteger failures(Object ad) {
        // Reads the field named a from the ad, then its adListener. A dynamic proxy with the
        // listener's interfaces replaces it, counts onAdLoadFailed calls and forwards every call,
        // so the app still reacts to each event.
        Object sdkSide = ReflectionHelpers.getField(ad, "a");
        Object app = ReflectionHelpers.getField(sdkSide, "adListener");
        AtomicInteger count = new AtomicInteger();
        ReflectionHelpers.setField(sdkSide, "adListener", Proxy.newProxyInstance(app.getClass().getClassLoader(),
                app.getClass().getInterfaces(), (proxy, method, args) -> {
                    if (method.getName().equals("onAdLoadFailed")) count.incrementAndGet();
                    return method.invoke(app, args);
                }));
        return count;
    }

    private static void idleFor(long millis) {
        // Advances the paused main looper's clock by the given time, running the tasks that fall
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
