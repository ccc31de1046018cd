/*
 * Carries a video's content details, statistics and status, each replaced by a new empty instance
 * when unset, so with no data getStatus().isEmbeddable() is false and
 * getContentDetails().getDuration() is "".
 */
package com.welvelia.funnyvideos.model;

public class VideoItem {
    private ContentDetail contentDetails;
    private Statistics statistics;
    private Status status;

    public ContentDetail getContentDetails() {
        return contentDetails == null ? new ContentDetail() : contentDetails;
    }

    public Statistics getStatistics() {
        // Returns a new Statistics when none is set; that instance is not stored.
        return statistics == null ? new Statistics() : statistics;
    }

    public Status getStatus() {
        return status == null ? new Status() : status;
    }

    public void setContentDetails(ContentDetail contentDetails) {
        this.contentDetails = contentDetails;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
