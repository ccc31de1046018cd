package com.pierfrancescosoffritti.youtubeplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the web-based YouTube player view (a renderer, not served by a registry). It plays
 * nothing: it shows the id it was given and reports the states and errors the web player reports,
 * under the member names WebViewPlayerFragment calls.
 */
public class YouTubePlayerView extends FrameLayout {
    public interface StateChangeListener {
        void onStateChange(int state);
    }

    public interface ErrorListener {
        void onError(int error);
    }

    private final TextView label;
    private final Button fullScreenButton;
    private StateChangeListener stateChangeListener;
    private ErrorListener errorListener;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setMinHeight(200);
        label.setBackgroundColor(0xFF000000);
        label.setTextColor(0xFFFFFFFF);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        fullScreenButton = new Button(context);
        fullScreenButton.setText("Full screen");
        addView(fullScreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /** Initialises the player, then calls the init callback later, as the web player does. */
    public void initialize(YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        // Ignores handleNetworkEvents and only posts the callback to the view's queue; the
        // library's view also loads its web player first.
        post(initListener::onInitSuccess);
    }

    /** Loads and plays: state 1. */
    public void loadVideo(String videoId, float startSeconds) {
        // Plays nothing and ignores startSeconds: it only changes the label and reports state 1 at
        // once, whereas the library's player loads and plays the video.
        load(videoId, 1, "Playing ");
    }

    /** Cues without playing: state 5. */
    public void cueVideo(String videoId, float startSeconds) {
        load(videoId, 5, "Cued ");
    }

    private void load(String videoId, int state, String text) {
        if (videoId == null || videoId.trim().isEmpty()) {
            // The web player reports an invalid id as error 2.
            label.setText("Error 2");
            if (errorListener != null) errorListener.onError(2);
            return;
        }
        label.setText(text + videoId);
        if (stateChangeListener != null) stateChangeListener.onStateChange(state);
    }

    /** Enters full screen. */
    public void enterFullScreen() {
        label.setMinHeight(getResources().getDisplayMetrics().heightPixels);
    }

    /** Leaves full screen. */
    public void exitFullScreen() {
        label.setMinHeight(200);
    }

    /** The full-screen button's listener. */
    public void setFullScreenButtonListener(View.OnClickListener listener) {
        fullScreenButton.setOnClickListener(listener);
    }

    /** Releases the player. */
    public void release() {
        label.setText("");
        stateChangeListener = null;
        errorListener = null;
    }

    public void setStateChangeListener(StateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }
}
