/*
 * Wraps one item's content details; when none are set, getContentDetails builds a new empty one,
 * so chained lookups reach an empty uploads string.
 */
package com.welvelia.funnyvideos.model;

public class UploadIdItem {
    private UploadIdContentDetail contentDetails;

    public UploadIdContentDetail getContentDetails() {
        return contentDetails == null ? new UploadIdContentDetail() : contentDetails;
    }


    public void setContentDetails(UploadIdContentDetail contentDetails) {
        this.contentDetails = contentDetails;
    }
}
