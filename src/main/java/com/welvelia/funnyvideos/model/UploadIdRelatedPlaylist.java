/*
 * Holds the uploads playlist id, reported as an empty string when it is unset.
 */
package com.welvelia.funnyvideos.model;

public class UploadIdRelatedPlaylist {

    private String uploads;

    public String getUploads() {
        return uploads == null ? "" : uploads;
    }

    public void setUploads(String uploads) {
        this.uploads = uploads;
    }
}
