/*
 * Holds the channel id, resource id, thumbnails and title of an upload list entry. Strings default
 * to empty and object getters build new empty instances, so getResourceId().getVideoId() gives ""
 * and getThumbnails().getMedium().getUrl() gives "" when the data is missing.
 */
package com.welvelia.funnyvideos.model;

public class UploadListSnippet {
    private String channelId;
    private UploadListResourceId resourceId;
    private UploadListThumbnail thumbnails;
    private String title;

    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }

    public UploadListResourceId getResourceId() {
        // The default resource id is rebuilt on each call, so setting a video id on it has no
        // lasting effect.
        return resourceId == null ? new UploadListResourceId() : resourceId;
    }

    public UploadListThumbnail getThumbnails() {
        return thumbnails == null ? new UploadListThumbnail() : thumbnails;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setResourceId(UploadListResourceId resourceId) {
        this.resourceId = resourceId;
    }

    public void setThumbnails(UploadListThumbnail thumbnails) {
        this.thumbnails = thumbnails;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
