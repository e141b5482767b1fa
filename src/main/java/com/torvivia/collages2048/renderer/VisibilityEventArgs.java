/*
 * Payload for Drawable.VisibilityChanged, holding the visibility flag that was just set, fixed at
 * construction.
 */
package com.torvivia.collages2048.renderer;

import com.torvivia.collages2048.events.EventArgs;

public class VisibilityEventArgs extends EventArgs {
    private boolean visible;

    public VisibilityEventArgs(boolean isVisible) {
        this.visible = isVisible;
    }

    public boolean isVisible() {
        return visible;
    }
}
