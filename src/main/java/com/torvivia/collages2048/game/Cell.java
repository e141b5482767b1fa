package com.torvivia.collages2048.game;

/**
 * A tile on the board. Its id is unique for the whole run, so a renderer may key drawables by it.
 * Two cells are equal when they hold the same value, which is what a merge asks; the hash code is
 * the id, so a set of cells holds each cell once whatever its value.
 */
public class Cell {

	private static int nextId = 0;

	private final int id;
	private Position position;
	private int value;

	public Cell(Position position) {
		this.id = nextId++;
		this.position = position;
	}

	public int getId() {
		return id;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Adds the other cell's value to this one; the other cell is left as it is.
	 */
	public void add(Cell other) {
		this.value += other.getValue();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Cell && ((Cell) other).getValue() == value;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
