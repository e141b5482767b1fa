/*
 * Wraps the stack of saved board snapshots used for undo, newest on top.
 */
package com.torvivia.collages2048.status;

import java.util.Stack;

public class HistoryStatus {
    private Stack<BoardStatus> moves = new Stack<BoardStatus>();

	public Stack<BoardStatus> getMoves() {
		return moves;
	}

	public void setMoves(Stack<BoardStatus> moves) {
		this.moves = moves;
	}
}
