/*
 * Carries one search result entry: duration, embeddable flag, id, snippet and view count. Most
 * getters substitute defaults for missing values, so chained calls such as getSnippet().getTitle()
 * do not hit null; getId has no default and can return null.
 */
package com.welvelia.funnyvideos.model;

public class SearchItem {
    private String duration;
    private boolean embeddable;
    private SearchId id;
    private SearchSnippet snippet;
    private String viewCount;

    public String getDuration() {
        return duration == null ? "" : duration;
    }

    public SearchId getId() {
        return id;
    }

    public SearchSnippet getSnippet() {
        // When no snippet is set, each call builds a fresh empty snippet that is not stored, so
        // changes made to it are lost.
        return snippet == null ? new SearchSnippet() : snippet;
    }

    public String getViewCount() {
        // A null or empty view count reads as "100", whereas UploadListItem reads a null count as
        // "0".
        return viewCount == null || viewCount.isEmpty() ? "100" : viewCount;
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

    public void setId(SearchId id) {
        this.id = id;
    }

    public void setSnippet(SearchSnippet snippet) {
        this.snippet = snippet;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }
}
