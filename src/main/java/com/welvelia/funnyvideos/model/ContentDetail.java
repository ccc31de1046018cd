/*
 * Holds a video's duration string and reports it as an empty string, never null, when it has not
 * been set.
 */
package com.welvelia.funnyvideos.model;

public class ContentDetail {
    private String duration;

    public String getDuration() {
        return duration == null ? "" : duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
