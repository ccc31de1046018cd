/*
 * Holds the channel id and title, description, thumbnails and title of a watch-later entry. Each
 * string getter maps null to an empty string, and getThumbnails builds a new empty
 * WatchLaterThumbnails when unset, so getThumbnails().getHigh().getUrl() returns "" with no data.
 */
package com.welvelia.funnyvideos.model;

public class WatchLaterSnippet {
    private String channelId;
    private String channelTitle;
    private String description;
    private WatchLaterThumbnails thumbnails;
    private String title;

    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }

    public String getChannelTitle() {
        return channelTitle == null ? "" : channelTitle;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public WatchLaterThumbnails getThumbnails() {
        // The fallback object is created per call and never assigned to the field, so edits to it
        // are discarded.
        return thumbnails == null ? new WatchLaterThumbnails() : thumbnails;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbnails(WatchLaterThumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
