/*
 * Event payload holding the Board.Direction of a move, fixed at construction and read through
 * getDirection.
 */
package com.torvivia.collages2048.game.events;

import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.game.Board;

public class MoveEventArgs extends EventArgs {

    private Board.Direction direction;

    public MoveEventArgs(Board.Direction direction){

        this.direction = direction;
    }

    public Board.Direction getDirection() {
        return direction;
    }
}
