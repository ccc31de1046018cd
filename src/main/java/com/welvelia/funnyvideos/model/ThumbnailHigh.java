/*
 * Holds one thumbnail URL given at construction; getUrl reports a null URL as an empty string.
 */
package com.welvelia.funnyvideos.model;

public class ThumbnailHigh {
    private String url;

    public ThumbnailHigh(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
