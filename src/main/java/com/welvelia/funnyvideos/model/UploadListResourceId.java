/*
 * Holds the video id of an upload list entry, giving an empty string when it is unset.
 */
package com.welvelia.funnyvideos.model;

public class UploadListResourceId {
    private String videoId;

    public String getVideoId() {
        return videoId == null ? "" : videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
