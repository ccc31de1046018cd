/*
 * Wraps the related-playlists part of an upload id item; an unset value reads as a new empty
 * UploadIdRelatedPlaylist, whose uploads id is "".
 */
package com.welvelia.funnyvideos.model;

public class UploadIdContentDetail {
    private UploadIdRelatedPlaylist relatedPlaylists;

    public UploadIdRelatedPlaylist getRelatedPlaylists() {
        return relatedPlaylists == null ? new UploadIdRelatedPlaylist() : relatedPlaylists;
    }


    public void setRelatedPlaylists(UploadIdRelatedPlaylist relatedPlaylists) {
        this.relatedPlaylists = relatedPlaylists;
    }
}
