/*
 * Contract for attaching an event listener under a non-null string key.
 */
package handlers;

import androidx.annotation.NonNull;

import events.EventListener;

public interface EventHandler {
    void addHandler(@NonNull String s, @NonNull EventListener listener);
}
