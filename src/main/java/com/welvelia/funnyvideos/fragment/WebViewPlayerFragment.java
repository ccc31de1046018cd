/*
 * Hosts a YouTube player that plays the video named by the "videoId" argument once the player is
 * ready. toggleFullscreen switches between a portrait inline view and a landscape fullscreen view
 * by changing the requested orientation, the player's width and its fullscreen mode.
 * isOrientationChanging ignores further toggles for one second after each switch. A player state
 * of 1 enters fullscreen if the screen is already in landscape, and player errors are passed to a
 * PlayerActivity2 host.
 */
package com.welvelia.funnyvideos.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welvelia.funnyvideos.PlayerActivity2;
import com.welvelia.funnyvideos.R;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerInitListener;

public class WebViewPlayerFragment extends Fragment {
    @Bind(R.id.youtube_player_view)
    YouTubePlayerView youTubePlayerView;

    // Blocks repeated toggles until the orientation change has settled
    private boolean isOrientationChanging = false;


    /**
     * Together with the OnError variant, this is the only place the guard is cleared; both run
     * from a delayed post.
     */
    private void unlockOrientationChange() {
        isOrientationChanging = false;
    }

    private void unlockOrientationChangeOnError() {
        isOrientationChanging = false;
    }

    private void onFullscreenClick(View view) {
       toggleFullscreen();

    }
    /**
     * The check on getActivity() skips the call while the fragment is detached, when
     * enterFullscreenIfLandscape would read a null activity.
     */
    private void onPlayerStateChange(int newState) {
        try {
            if (getActivity() != null) {
                if (newState == 1) {
                    enterFullscreenIfLandscape();
                }
            }
        } catch (Exception e) {
            Log.e("WebViewPlayerFragment", "null error");
        }
    }
    private void onPlayerError(int error) {
        Log.e("ss", ""+ error);
        if (getActivity() != null) {
            // Hosts other than PlayerActivity2 get only the log line.
            if (getActivity() instanceof PlayerActivity2) {
                ((PlayerActivity2) getActivity()).handlePlayerError();
            }
        }
    }

    public static WebViewPlayerFragment newInstance() {
        return new WebViewPlayerFragment();
    }

    public void toggleFullscreen() {
        try {
            // A toggle made while the guard is set does nothing, and does not queue another unlock
            // either.
            if (!isOrientationChanging) {
                isOrientationChanging = true;
                // An orientation that is neither portrait nor landscape matches no case, yet the
                // guard is still set and released after a second.
                switch (getActivity().getResources().getConfiguration().orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        // The player's width is set to the display's longer side in pixels, its
                        // width once in landscape.
                        display.getSize(size);

                        // Fullscreen is entered before the width is changed. The layout params
                        // must be FrameLayout ones, or the cast throws and only the delayed unlock
                        // runs.
                        youTubePlayerView.enterFullScreen();
                        ((FrameLayout.LayoutParams) youTubePlayerView.getLayoutParams()).width = Math.max(size.x, size.y);
                        youTubePlayerView.setLayoutParams(youTubePlayerView.getLayoutParams());
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) youTubePlayerView.getLayoutParams();
                        params.width = FrameLayout.LayoutParams.MATCH_PARENT;

                        youTubePlayerView.setLayoutParams(params);

                        youTubePlayerView.exitFullScreen();
                        break;
                }
                // The Handler posts to the calling thread's looper; the 1000 ms delay is the
                // length of the lock.
                new Handler().postDelayed(WebViewPlayerFragment.this::unlockOrientationChange, 1000);
            }
        } catch (Exception e) {
            // A failure still releases the guard after the same delay, so toggling never stays
            // locked.
            new Handler().postDelayed(WebViewPlayerFragment.this::unlockOrientationChangeOnError, 1000);
        }

    }


    /**
     * With play true, playback starts from 0 seconds; with false the video is only cued at 0.
     * Calls made while the view field is null are ignored.
     */
    public void loadVideo(String id, boolean play) {
        if (youTubePlayerView != null) {
            if(play){
                youTubePlayerView.loadVideo(id, 0);
            }
            else youTubePlayerView.cueVideo(id, 0);
        }
    }

    public void enterFullscreenIfLandscape() {
        // Reads the activity first, so this throws if called while detached.
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if (youTubePlayerView != null) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                youTubePlayerView.enterFullScreen();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_view_player_fragment, container, false);
        ButterKnife.bind(this, view);
        try {
            // Without arguments the player is never initialized and gets no listeners.
            if (getArguments() != null) {
                String currentId = getArguments().getString("videoId", "");
                youTubePlayerView.initialize(new YouTubePlayerInitListener() {
                    @Override
                    public void onInitSuccess() {
                        // The video is loaded only from this callback, after the player reports
                        // that it is ready.
                        WebViewPlayerFragment.this.loadVideo(currentId, true);
                    }
                }, true);
                youTubePlayerView.setFullScreenButtonListener(this::onFullscreenClick);
                youTubePlayerView.setStateChangeListener(this::onPlayerStateChange);
                youTubePlayerView.setErrorListener(this::onPlayerError);
            }
        }
        catch (Exception e) {
            Log.e("WebViewPlayerFragment", "create view error");
        }
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try{
            youTubePlayerView.release();
        }
        catch (Exception e){
            Log.e("onDestroyView", "error");
        }
    }
}
