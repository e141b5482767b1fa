/*
 * Carries a Pack to event listeners; the pack is set at construction and read back through
 * getPack.
 */
package com.torvivia.collages2048.renderer.collage.events;

import com.torvivia.collages2048.collages.Pack;
import com.torvivia.collages2048.events.EventArgs;

public class PackEventArgs extends EventArgs {
    Pack pack;

    public PackEventArgs(Pack pack) {
        super();
        this.pack = pack;
    }

    public Pack getPack() {
        return pack;
    }
}
