/*
 * Holds one page of search items plus the token for the next page; the getters swap null for an
 * empty list or an empty string.
 */
package com.welvelia.funnyvideos.model;

import java.util.ArrayList;

public class SearchResult {
    private ArrayList<SearchItem> items;
    private String nextPageToken;

    public ArrayList<SearchItem> getItems() {
        // The fallback list is new on each call and never assigned to the field, so items added to
        // it are lost.
        return items == null ? new ArrayList<SearchItem>() : items;
    }

    public String getNextPageToken() {
        return nextPageToken == null ? "" : nextPageToken;
    }

    public void setItems(ArrayList<SearchItem> items) {
        this.items = items;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
}
