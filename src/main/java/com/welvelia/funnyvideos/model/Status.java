/*
 * Holds a video's embeddable flag, which reads false until it is set.
 */
package com.welvelia.funnyvideos.model;

public class Status {
    private boolean embeddable;

    public boolean isEmbeddable() {
        return embeddable;
    }

    public void setEmbeddable(boolean embeddable) {
        this.embeddable = embeddable;
    }
}
