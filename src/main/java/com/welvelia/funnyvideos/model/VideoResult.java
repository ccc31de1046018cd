/*
 * Wraps a list of VideoItem whose getter never returns null, so callers may iterate or size it
 * without a check.
 */
package com.welvelia.funnyvideos.model;

import java.util.ArrayList;

public class VideoResult {
    private ArrayList<VideoItem> items;

    /**
     * Null items read as a new empty list that is not kept.
     */
    public ArrayList<VideoItem> getItems() {
        return items == null ? new ArrayList<VideoItem>() : items;
    }

    public void setItems(ArrayList<VideoItem> items) {
        this.items = items;
    }
}
