/*
 * Event payload carrying a seconds count as a long, set in the constructor and returned unchanged
 * by getSeconds.
 */
package com.torvivia.collages2048.game.events;

import com.torvivia.collages2048.events.EventArgs;

public class OneSecondPassedEventArgs extends EventArgs {

    long seconds;

    public OneSecondPassedEventArgs(long seconds){

        this.seconds = seconds;
    }

    public long getSeconds() {
        return seconds;
    }
}
