/*
 * Carries one entry of a watch-later list: duration, embeddable flag, id, snippet, title and a
 * separate watch-later id. Duration and watch-later id default to an empty string and the snippet
 * to a new empty one, but id and title have no defaults.
 */
package com.welvelia.funnyvideos.model;

public class WatchLaterItem {
    private String duration;
    private boolean embeddable;
    private String id;
    private WatchLaterSnippet snippet;
    private String title;
    private String watchLaterId;

    public String getDuration() {
        return duration == null ? "" : duration;
    }


    public String getId() {
        // Unlike most getters here, returns null when no id is set.
        return id;
    }

    public WatchLaterSnippet getSnippet() {
        return snippet == null ? new WatchLaterSnippet() : snippet;
    }

    public String getTitle() {
        // Returns the item's own title field, which may be null and is separate from
        // getSnippet().getTitle(), which never returns null.
        return title;
    }

    public String getWatchLaterId() {
        return watchLaterId == null ? "" : watchLaterId;
    }

    public boolean isEmbeddable() {
        return embeddable;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEmbeddable(boolean embeddable) {
        this.embeddable = embeddable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSnippet(WatchLaterSnippet snippet) {
        this.snippet = snippet;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWatchLaterId(String watchLaterId) {
        this.watchLaterId = watchLaterId;
    }
}
