/*
 * Loads a fixed policy page into the web layout's WebView; JavaScript stays at the WebView
 * default, unlike in PlayerActivity3.
 */
package com.welvelia.funnyvideos;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's privacy policy, the page AppController gives the ad SDK's consent flow.
 */
public class PolicyActivity extends AppCompatActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl("https://policy.example/privacy");
    }
}
