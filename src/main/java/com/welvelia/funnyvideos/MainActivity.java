/*
 * Hosts the main screen: a toolbar, a navigation drawer whose items swap video-category fragments
 * into one container, a banner ad and an interstitial ad created once in onCreate.
 * startActivityWithAd decides whether an interstitial comes before the next screen, and it parks
 * that screen's intent in pendingIntent until the ad's hidden or display-failed callback starts
 * it. The app locale is applied again on create, resume and configuration change when the device
 * language is vi. Back press closes the drawer or opens a dialog that offers a rating until a
 * rating click is saved in Prefs.
 */
package com.welvelia.funnyvideos;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welvelia.funnyvideos.fragment.AnimalFragment;
import com.welvelia.funnyvideos.fragment.BabyFragment;
import com.welvelia.funnyvideos.fragment.RecommendFragment;
import com.welvelia.funnyvideos.fragment.SportFragment;
import com.welvelia.funnyvideos.fragment.VideoFragment;
import com.welvelia.funnyvideos.fragment.WatchLaterFragment;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinCmpError;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.material.navigation.NavigationView;

import videos.Prefs;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "MainActivity";
    /**
     * The generated binder assigns this during ButterKnife.bind in onCreate, so the field is
     * package-visible rather than private.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.adViewContainer)
    FrameLayout adViewContainer;
    @Bind(R.id.tempview)
    FrameLayout tempView;
    /**
     * It starts at -1 so that the first startActivityWithAd call raises it to 0, which is even and
     * so eligible for an ad.
     */
    private int clickCount = -1;

    /**
     * This is the intent held back while an interstitial is on screen, started from onAdHidden or
     * onAdDisplayFailed. showInterstitial sets it to null so that closing that ad opens no other
     * screen.
     */
    private Intent pendingIntent;
    /**
     * The time in milliseconds of the last interstitial shown. onCreate backdates it by 30 000 ms,
     * so the gap already sits at the threshold and one more elapsed millisecond passes the strict
     * check.
     */
    private long lastAdTime = 0;

    private MaxInterstitialAd interstitialAd;
    /**
     * Counts failed interstitial loads. A successful load resets it to 0, and a delayed retry is
     * scheduled only while it is below 1.
     */
    private int loadRetries;

    private MaxAdView adView;

    private static void onCmpError(final AppLovinCmpError error) {
    }

    private void onRateDialogClicked(DialogInterface dialogInterface, int id){
        openPlayStoreRating();
    }

    private static void onCancelDialogClicked(DialogInterface dialogInterface, int id){
        dialogInterface.dismiss();
    }

    private void onExitDialogClicked(DialogInterface dialogInterface, int id){
        finish();
    }

    /**
     * Creates both ads and starts loading them. Any exception is caught and only logged, so the
     * screen still opens without ads. interstitialAd may then stay null, and each place that uses
     * it checks for null first.
     */
    private void loadAds()
    {
        try
        {
            if (adViewContainer != null) {
                adViewContainer.setVisibility(View.VISIBLE);
            }

            adView = new MaxAdView("YOUR_BANNER_AD_UNIT_ID", this);
            adView.setListener( new MaxAdViewAdListener()
            {
                @Override
                public void onAdExpanded(@NonNull MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(@NonNull MaxAd ad) {

                }

                // When the banner loads, the container is shown and the tempview placeholder is
                // removed from the layout, so the ad takes its place.
                @Override
                public void onAdLoaded(@NonNull final MaxAd ad)
                {
                    if (adViewContainer != null) {
                        adViewContainer.setVisibility(View.VISIBLE);
                    }

                    if (tempView != null) {
                        tempView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdDisplayed(@NonNull final MaxAd ad) { }

                // A failed banner load hides the whole container, and no banner retry is
                // scheduled.
                @Override
                public void onAdLoadFailed(@NonNull final String adUnitId, @NonNull final MaxError error)
                {
                    if (adViewContainer != null) {
                        adViewContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdHidden(@NonNull final MaxAd ad) { }

                @Override
                public void onAdClicked(@NonNull final MaxAd ad) { }

                @Override
                public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {

                }
            } );
            // The banner height comes from the AppLovinAdSize dimension resource in whole pixels,
            // and the width fills the container.
            int mAdSize = getResources().getDimensionPixelSize(R.dimen.AppLovinAdSize);
            adView.setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, mAdSize ) );
            adView.setBackgroundColor(Color.WHITE);
            adViewContainer.addView(adView);
            adViewContainer.setVisibility(View.VISIBLE);
            adView.loadAd();

            // AppLovin Interstitial ad
            interstitialAd = new MaxInterstitialAd( "YOUR_INTERSTITIAL_AD_UNIT_ID", this );
            interstitialAd.setListener( new MaxAdListener()
            {
                @Override
                public void onAdLoaded(@NonNull final MaxAd ad)
                {
                    // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
                    loadRetries = 0;
                }

                @Override
                public void onAdDisplayed(@NonNull final MaxAd ad) { }

                @Override
                public void onAdLoadFailed(@NonNull final String adUnitId, @NonNull final MaxError error)
                {
                    // Interstitial ad failed to load: retry once after 10 seconds
                    if (loadRetries < 1)
                    {
                        // The counter goes up before the retry is scheduled, so a second failure
                        // schedules nothing. It stays at 1 until a later load succeeds.
                        loadRetries++;

                        // The handler uses the looper of the thread running this callback, and the
                        // retry runs reloadAd after 10 000 ms.
                        final Handler handler = new Handler();
                        handler.postDelayed(() -> reloadAd(), 10000 );
                    }
                }

                @Override
                public void onAdDisplayFailed(@NonNull final MaxAd ad, @NonNull final MaxError error)
                {
                    // The interstitial ad failed to display: start the held-back intent and load the
                    // next ad
                    if (pendingIntent != null) {
                        startActivity(pendingIntent);
                    }
                    reloadAd();
                }

                @Override
                public void onAdClicked(@NonNull final MaxAd ad) {}

                @Override
                public void onAdHidden(@NonNull final MaxAd ad)
                {
                    // Interstitial ad is hidden. Pre-load the next ad.
                    if (pendingIntent != null) {
                        // Starting the parked intent here opens the next screen only once the user
                        // has closed the ad.
                        startActivity(pendingIntent);
                    }

                    reloadAd();
                }

                private void reloadAd()
                {
                    if (interstitialAd !=null) {
                        interstitialAd.loadAd();
                    }
                }
            } );

            interstitialAd.loadAd();
        }
        catch (Exception ex)
        {
            Log.e(TAG, "load ads error");
        }
    }

    /**
     * Launches intent, putting an interstitial first on even clickCount values when more than 30
     * seconds have passed since the last one. Example: calls 1, 2 and 3 raise clickCount to 0, 1
     * and 2, so calls 1 and 3 qualify, and call 3 shows an ad only if call 1's ad ran over 30 s
     * earlier. If the ad is not ready, the intent starts at once and lastAdTime is left as it was.
     */
    public void startActivityWithAd(Intent intent){

        clickCount++;
        long currentTimes = Calendar.getInstance().getTimeInMillis();
        boolean showAds = false;

        {
            if (clickCount % 2 == 0 && currentTimes - lastAdTime > 30*1000 ) {
                showAds = true;
            }
        }
        if (showAds)
        {
            if ( interstitialAd != null && interstitialAd.isReady() )
            {
                lastAdTime = Calendar.getInstance().getTimeInMillis();
                pendingIntent = intent;
                interstitialAd.showAd();
            }
            else
            {
                startActivity(intent);
            }
        }
        else
        {
            startActivity(intent);
        }
    }

    /**
     * Opens this app's listing in the store app and falls back to the web listing when no activity
     * handles the market URI. It first stores RatingClick, which stops the back-press dialog from
     * offering a rating.
     */
    private void openPlayStoreRating(){
        // contains only checks for the key, so this method writes the flag just the first time.
        boolean isRatingClick = Prefs.contains(MainActivity.this, "RatingClick");
        if (!isRatingClick) Prefs.putBoolean(MainActivity.this, "RatingClick", true);
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        if (Build.VERSION.SDK_INT >= 21) {
            // These flags keep the store out of this task's back history and open it as a separate
            // document in its own task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Sets the JVM default locale and the application resources' configuration to the given
     * language code, using the display metrics of this activity. Errors are logged and otherwise
     * ignored.
     */
    private void setAppLocale(String localeCode) {
       try
       {
           Locale locale = new Locale(localeCode);
           Locale.setDefault(locale);
           Resources resources = getApplicationContext().getResources();
           Configuration config = resources.getConfiguration();
           config.locale = locale;
           resources.updateConfiguration(config, getResources().getDisplayMetrics());
       }
       catch (Exception e)
       {
           Log.e("ss", "language");
       }
    }

    /**
     * Callers pass the current default language, and only when it is vi, so this puts that locale
     * back on the application resources after the system changes the configuration.
     */
    @Override public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if ("vi".equals(Locale.getDefault().getLanguage())) {
            setAppLocale(Locale.getDefault().getLanguage());
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ("vi".equals(Locale.getDefault().getLanguage())) {
            setAppLocale(Locale.getDefault().getLanguage());
        }

        setContentView(R.layout.activity_main);
        // This has to follow setContentView because the binder finds the views in the inflated
        // layout. loadAds and setSupportActionBar below then use the bound fields.
        ButterKnife.bind(this);

        lastAdTime = Calendar.getInstance().getTimeInMillis() - 1000 * 30;
        loadAds();

        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);

        if (navigationView != null) {
            navigationView.setItemIconTintList(null);
            navigationView.setNavigationItemSelectedListener(this);

            // Hide cmp setting if user's region don't need
            if ( !AppLovinSdk.getInstance(this ).getConfiguration().getConsentFlowUserGeography().equals( AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR) ) {
                navigationView.getMenu().findItem( R.id.nav_privacy_policy ).setVisible( false );
            }

            try
            {
                // The drawer header holds a WebView that shows a bundled GIF asset and a separate
                // app_ads view. Tapping that view shows the interstitial with no screen after it.
                // Any failure here is caught, so the drawer still works.
                View mViewheader=navigationView.getHeaderView(0);
                WebView webView = mViewheader.findViewById(R.id.web_view);
                View overlay = mViewheader.findViewById( R.id.app_ads );
                webView.loadUrl( "file:///android_asset/donate.gif" );
                webView.setBackgroundColor(Color.TRANSPARENT);
                // Software rendering, a wide viewport and overview mode together zoom the image
                // out to fit the width of the WebView.
                webView.setLayerType( View.LAYER_TYPE_SOFTWARE,null);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                overlay.setOnClickListener( view -> {showInterstitial(view); });
            }
            catch (Exception ex)
            {
                Log.e("ss", "error");
            }

            // Both branches register the fragment under the tag RecommendFragment. Choosing the
            // recommend item later therefore finds it shown and does not replace it.
            Random rnd = new Random();
            if (rnd.nextInt(4) == -1) {
                replaceFragment(RecommendFragment.newInstance(), "RecommendFragment");
            } else {
                replaceFragment(VideoFragment.newInstance(), "RecommendFragment");
            }
            navigationView.getMenu().getItem(0).setChecked(true);
        }
    }

    /**
     * Unlike startActivityWithAd, this ignores clickCount and lastAdTime, and it clears
     * pendingIntent so that closing the ad leaves the user here. When no ad is ready, the tap does
     * nothing.
     */
    private void showInterstitial(View view)
    {
        if ( interstitialAd != null && interstitialAd.isReady() ) {
            pendingIntent = null;
            interstitialAd.showAd();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        ButterKnife.unbind(this);
    }

    @Override protected void onPause(){
        super.onPause();
    }

    @Override protected void onResume() {
        super.onResume();
        if ("vi".equals(Locale.getDefault().getLanguage())) {
            setAppLocale(Locale.getDefault().getLanguage());
        }

        // getBoolean defaults to true, so an absent or true UseYT is written as false on every
        // resume. After the first resume it always reads false.
        if (Prefs.getBoolean(this,"UseYT", true)){
            Prefs.putBoolean(this,"UseYT", false);
        }
    }

    /**
     * replace removes whatever fragment is in R.id.container and adds this one under tag with a
     * fade. commit runs the change asynchronously.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment, tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    private void shareApp() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "Funny Videos");
            share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" +
                    getPackageName());
            startActivity(Intent.createChooser(share, "Share via"));
        } catch (Exception f) {
            Log.e("Share Fb", "Error");
        }
    }
    /**
     * Returns true only if a fragment with this tag is attached and visible. It is used to avoid
     * recreating the screen already on display.
     */
    private boolean isFragmentShown(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        return (fragment != null && fragment.isVisible());
    }

    /**
     * Category items set the toolbar title and swap in that category's fragment unless it is
     * already shown. Other items open the store rating, the policy screen, the share chooser or
     * the consent form. The drawer closes for every item, and returning true marks the item as
     * handled.
     */
    @Override public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_animal) {
            toolbar.setTitle(getString(R.string.str_animal));
            if (!isFragmentShown("AnimalFragment")) {
                replaceFragment(AnimalFragment.newInstance(), "AnimalFragment");
            }
        } else if (id == R.id.nav_baby) {
            toolbar.setTitle(getString(R.string.str_kids));
            if (!isFragmentShown("BabyFragment")) {
                replaceFragment(BabyFragment.newInstance(), "BabyFragment");
            }
        } else if (id == R.id.nav_recommend) {
            toolbar.setTitle(getString(R.string.app_name));
            if (!isFragmentShown("RecommendFragment")) {
                Random rnd = new Random();
                if (rnd.nextInt(2) == -1){
                    replaceFragment(RecommendFragment.newInstance(), "RecommendFragment");
                } else {
                    replaceFragment(VideoFragment.newInstance(), "RecommendFragment");
                }
            }
        } else if (id == R.id.nav_later) {
            toolbar.setTitle(getString(R.string.str_later));
            if (!isFragmentShown("WatchLaterFragment")) {
                replaceFragment(WatchLaterFragment.newInstance(), "WatchLaterFragment");
            }
        } else if (id == R.id.nav_sport) {
            toolbar.setTitle(getString(R.string.str_sport));
            if (!isFragmentShown("SportFragment")) {
                replaceFragment(SportFragment.newInstance(), "SportFragment");
            }
        } else if (id == R.id.nav_rating) {
            openPlayStoreRating();
        } else if (id == R.id.nav_policy) {
            startActivity(new Intent(this, PolicyActivity.class));
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_privacy_policy) {
            // Shows the consent form again for a user who has already been through the flow, and
            // errors go to onCmpError.
            AppLovinSdk.getInstance(this).getCmpService().showCmpForExistingUser( this, error -> onCmpError( error ) );
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * When the drawer is open, back only closes it; otherwise the dialog decides whether to leave.
     */
    @Override public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            showRatingOrExitDialog();
        }
    }

    /**
     * Until RatingClick is stored, the dialog asks for a rating and adds a neutral button that
     * opens the store; after that it only asks to exit. Cancel dismisses the dialog, and Exit
     * finishes the activity.
     */
    private void showRatingOrExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (Prefs.getBoolean(this, "RatingClick", false)) {
            builder.setMessage(getString(R.string.str_exit_app));
        } else {
            builder.setMessage(getString(R.string.str_rating));
            builder.setNeutralButton(getString(R.string.str_ok), (dialog, which) -> {
                onRateDialogClicked(dialog, which);
            } );
        }
        builder.setNegativeButton(getString(R.string.str_cancel), (dialog, which) -> {
            onCancelDialogClicked(dialog, which);
        } );
        builder.setPositiveButton(getString(R.string.str_exit), (dialog, which) -> {
            onExitDialogClicked(dialog, which);
        } );
        builder.create().show();
    }
}
