package com.torvivia.collages2048.game.events;

import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.game.Position;

/**
 * Carries the id, square and value of a cell that was added to the board.
 */
public class CellAddedEventArgs extends EventArgs {

    int id;
    Position position;
    int value;

    public CellAddedEventArgs(int id, Position position, int value) {

        this.id = id;
        this.position = position;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public Position getPosition() {
        return position;
    }

    public int getValue() {
        return value;
    }
}
