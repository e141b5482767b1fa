package com.torvivia.collages2048.game;

/**
 * A square of the board in cell units: x is the column, y the row, with y = 0 at the top.
 * Immutable; Board compares positions by identity.
 */
public class Position {

	private final int x;
	private final int y;

	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
