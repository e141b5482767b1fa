/*
 * Event payload carrying a long step count, fixed in the constructor and read through getSteps.
 */
package com.torvivia.collages2048.game.events;

import com.torvivia.collages2048.events.EventArgs;

/**
 * step completed
 */
public class StepCompletedEventArgs extends EventArgs {

    long steps;

    public StepCompletedEventArgs(long steps){

        this.steps = steps;
    }

    public long getSteps() {
        return steps;
    }
}
