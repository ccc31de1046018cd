/*
 * Wraps a video id passed to the constructor; the getter reports a null id as an empty string.
 */
package com.welvelia.funnyvideos.model;

public class SearchId {
    private String videoId;

    public SearchId(String value) {
        this.videoId = value;
    }

    public String getVideoId() {
        return videoId == null ? "" : videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
