/*
 * Keeps a stack of BoardStatus snapshots for undo. addItem pushes a snapshot, and undo pops the
 * newest one and loads it into the Board given at construction, so snapshots come back last-in
 * first-out.
 */
package com.torvivia.collages2048.game.history;

import com.torvivia.collages2048.game.Board;
import com.torvivia.collages2048.status.BoardStatus;

import java.util.Stack;

public class GameHistory {

    private Stack<BoardStatus> items;
    private Board board;

    public GameHistory(Board board) {

        items = new Stack<BoardStatus>();
        this.board = board;
    }

    public void addItem(BoardStatus boardStatus) {

        items.push(boardStatus);
    }

    /**
     * Returns null and leaves the board untouched when no snapshot is stored.
     */
    public BoardStatus undo(){

        BoardStatus result;

        if(!isEmpty()) {
            result = items.pop();
            board.load(result);
        }else{
            result = null;
        }

        return result;
    }

    public boolean isEmpty(){

        return items.isEmpty();
    }

    public void reset(){

        items.clear();
    }

    public void loadItems(Stack<BoardStatus> items){

        this.items.clear();
        this.items.addAll(items);
    }
}
