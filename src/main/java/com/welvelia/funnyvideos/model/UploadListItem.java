/*
 * Carries one entry of an upload listing: duration, embeddable flag, snippet and view count, with
 * getters that replace missing values with defaults.
 */
package com.welvelia.funnyvideos.model;

public class UploadListItem {
    private String duration;
    private boolean embeddable;
    private UploadListSnippet snippet;
    private String viewCount;

    public String getDuration() {
        return duration == null ? "" : duration;
    }

    public UploadListSnippet getSnippet() {
        // Builds a new empty snippet on each call when none is set.
        return snippet == null ? new UploadListSnippet() : snippet;
    }

    public String getViewCount() {
        // A null view count reads as "0", but an empty string is returned as it is, unlike
        // SearchItem, which maps both null and empty to "100".
        return viewCount == null ? "0" : viewCount;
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

    public void setSnippet(UploadListSnippet snippet) {
        this.snippet = snippet;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }
}
