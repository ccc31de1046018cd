/*
 * Holds the descriptive part of a search entry: channel id and title, description, thumbnails and
 * title. Each string getter returns an empty string for null, and getThumbnails builds an empty
 * SearchThumbnails whose own getters give thumbnails with empty URLs, so
 * getThumbnails().getHigh().getUrl() yields "" when data is missing.
 */
package com.welvelia.funnyvideos.model;

public class SearchSnippet {
    private String channelId;
    private String channelTitle;
    private String description;
    private SearchThumbnails thumbnails;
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

    public SearchThumbnails getThumbnails() {
        // The default object is created on each call and is not stored in the field.
        return thumbnails == null ? new SearchThumbnails() : thumbnails;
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

    public void setThumbnails(SearchThumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
