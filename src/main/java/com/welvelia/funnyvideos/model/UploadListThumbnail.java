/*
 * Groups the high and medium thumbnails of an upload list entry; each missing size reads as a new
 * thumbnail with an empty URL.
 */
package com.welvelia.funnyvideos.model;

public class UploadListThumbnail {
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
