package com.torvivia.collages2048.game.events;

import com.torvivia.collages2048.events.EventArgs;

/**
 * Carries the size of the board that was initialized, cleared or loaded.
 */
public class BoardEventArgs extends EventArgs {

    int columns;
    int rows;

    public BoardEventArgs(int columns, int rows) {

        this.columns = columns;
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }
}
