package com.pierfrancescosoffritti.youtubeplayer;

/**
 * Stand-in for the web player library's ready callback (see YouTubePlayerView): g() runs once the
 * player is initialised.
 */
public interface a_2 {
    void g();
}
