/*
 * Holds the upload list items; getItems returns a new empty list when none is set, and that list
 * is not kept.
 */
package com.welvelia.funnyvideos.model;

import java.util.ArrayList;

public class UploadListResult {
    private ArrayList<UploadListItem> items;

    public ArrayList<UploadListItem> getItems() {
        return items == null ? new ArrayList<UploadListItem>() : items;
    }

    public void setItems(ArrayList<UploadListItem> items) {
        this.items = items;
    }
}
