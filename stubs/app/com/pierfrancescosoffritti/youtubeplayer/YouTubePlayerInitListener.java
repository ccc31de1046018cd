package com.pierfrancescosoffritti.youtubeplayer;

/**
 * Stand-in for the web player library's init callback (see YouTubePlayerView): onInitSuccess() runs
 * once the player is initialised.
 */
public interface YouTubePlayerInitListener {
    /**
     * Takes no argument, unlike the library's callback, which passes the ready YouTubePlayer.
     */
    void onInitSuccess();
}
