/*
 * Holds a view count as the raw string; no parsing or default happens here.
 */
package com.welvelia.funnyvideos.model;

public class Statistics {
    private String viewCount;

    /**
     * Returns null when unset, as the items' own view-count getters supply the fallback.
     */
    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }
}
