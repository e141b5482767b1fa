package com.torvivia.collages2048.game.events;

import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.game.Position;

/**
 * Carries the id of a cell that slid, with the square it left and the square it reached.
 */
public class CellMovedEventArgs extends EventArgs {

    int id;
    Position from;
    Position to;

    public CellMovedEventArgs(int id, Position from, Position to) {

        this.id = id;
        this.from = from;
        this.to = to;
    }

    public int getId() {
        return id;
    }

    public Position getFrom() {
        return from;
    }

    public Position getTo() {
        return to;
    }
}
