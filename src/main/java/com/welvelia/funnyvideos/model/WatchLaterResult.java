/*
 * Holds the watch-later items; a null list reads as a new empty list that is not kept, so adding
 * to it changes nothing.
 */
package com.welvelia.funnyvideos.model;

import java.util.ArrayList;

public class WatchLaterResult {
    private ArrayList<WatchLaterItem> items;

    public ArrayList<WatchLaterItem> getItems() {
        return items == null ? new ArrayList<WatchLaterItem>() : items;
    }

    public void setItems(ArrayList<WatchLaterItem> items) {
        this.items = items;
    }
}
