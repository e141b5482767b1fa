/*
 * Carries the collage that a click or unlock concerns to event listeners; it is set once when the
 * object is built.
 */
package com.torvivia.collages2048.renderer.collage.events;

import com.torvivia.collages2048.collages.Collage;
import com.torvivia.collages2048.events.EventArgs;

public class CollageEventArgs extends EventArgs {
    Collage collage;

    public CollageEventArgs(Collage collage) {
        super();
        this.collage = collage;
    }

    public Collage getCollage(){
        return collage;
    }
}
