/*
 * Loads a video's watch page into the layout's WebView, building the page address from the videoId
 * extra.
 */
package com.welvelia.funnyvideos;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the watch page of a video that can't be embedded, for the "videoId" extra.
 */
public class PlayerActivity3 extends AppCompatActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.web_view);
        // Enabled before loadUrl so the page's scripts run from the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.youtube.com/watch?v=" + getIntent().getStringExtra("videoId"));
    }
}
