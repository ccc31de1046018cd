/*
 * Groups the high and medium thumbnails of a search entry; an unset size reads as a new thumbnail
 * whose URL is an empty string, never null.
 */
package com.welvelia.funnyvideos.model;

public class SearchThumbnails {
    private ThumbnailHigh high;
    private ThumbnailMedium medium;

    public ThumbnailHigh getHigh() {
        return high == null ? new ThumbnailHigh("") : high;
    }

    public ThumbnailMedium getMedium() {
        return medium == null ? new ThumbnailMedium("") : medium;
    }

    public void setHigh(ThumbnailHigh high) {
        this.high = high;
    }

    public void setMedium(ThumbnailMedium medium) {
        this.medium = medium;
    }
}
