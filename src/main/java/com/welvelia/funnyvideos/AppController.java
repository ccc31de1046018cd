/*
 * Runs once per app process, before any activity: it turns on AppLovin's terms-and-privacy consent
 * flow, obtains the SDK with those settings, selects MAX mediation and starts initialization
 * asynchronously.
 */
package com.welvelia.funnyvideos;

import android.net.Uri;

import androidx.multidex.MultiDexApplication;

import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;

public class AppController extends MultiDexApplication {

    @Override public void onCreate()
    {
        super.onCreate();

        AppLovinSdkSettings settings = new AppLovinSdkSettings( this );
        // The settings are filled in before getInstance receives them, so the consent flow is part
        // of the first initialization.
        settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled( true );
        settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri( Uri.parse( "https://policy.example/privacy" ) );

        AppLovinSdk sdk = AppLovinSdk.getInstance( settings, this );
        sdk.setMediationProvider( AppLovinMediationProvider.MAX );
        // The completion callback passes the configuration to acceptConfiguration, whose body is
        // empty, so nothing here waits on initialization.
        sdk.initializeSdk( configuration -> {
            acceptConfiguration( configuration );
        } );
    }

    private static void acceptConfiguration(final AppLovinSdkConfiguration configuration) {
    }
}
