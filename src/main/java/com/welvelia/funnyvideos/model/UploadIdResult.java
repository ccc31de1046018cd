/*
 * Holds the list of upload id items; a null list reads as a new empty list that is not stored.
 */
package com.welvelia.funnyvideos.model;

import java.util.ArrayList;

public class UploadIdResult {
    private ArrayList<UploadIdItem> items;

    public ArrayList<UploadIdItem> getItems() {
        return items == null ? new ArrayList<UploadIdItem>() : items;
    }

    public void setItems(ArrayList<UploadIdItem> items) {
        this.items = items;
    }
}
