/*
 * Event payload for a restore: whether it ran automatically and a count, both fixed at
 * construction and exposed only through getters.
 */
package com.torvivia.collages2048.payments.events;

import com.torvivia.collages2048.events.EventArgs;

public class RestoreEventArgs extends EventArgs {
    private boolean autoRestore;
    private int count;

    public RestoreEventArgs(boolean autoRestore, int count) {
        this.autoRestore = autoRestore;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public boolean isAutoRestore() {
        return autoRestore;
    }
}
