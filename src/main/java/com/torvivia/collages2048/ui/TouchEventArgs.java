/*
 * A touch point passed as EventArgs; it has no setters, so the constructor's coordinates never
 * change.
 */
package com.torvivia.collages2048.ui;

import com.torvivia.collages2048.events.EventArgs;

/**
 * Carries the unprojected screen coordinates of a touch.
 */
public class TouchEventArgs extends EventArgs {

    private float x;
    private float y;

    public TouchEventArgs(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
