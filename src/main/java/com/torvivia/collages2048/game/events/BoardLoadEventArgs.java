/*
 * Event payload holding the BoardStatus used for a board load. It is set once in the constructor
 * and only read afterwards.
 */
package com.torvivia.collages2048.game.events;

import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.status.BoardStatus;

public class BoardLoadEventArgs extends EventArgs {

    BoardStatus boardStatus;

    public BoardLoadEventArgs(BoardStatus boardStatus) {

        this.boardStatus = boardStatus;
    }

    public BoardStatus getBoardStatus() {
        return boardStatus;
    }
}
