/*
 * Stores board cells in a HashMap keyed by one integer built from x and y, so every lookup, put
 * and removal goes through getKeyFromPosition. put files a cell under the position it currently
 * holds, so a cell that moves must be removed under its old position before it is put again.
 */
package com.torvivia.collages2048.game;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Cells {

	private final Map<Integer, Cell> cells = new HashMap<Integer, Cell>();

	public void put(Cell cell) {
		Position position = cell.getPosition();
		cells.put(getKeyFromPosition(position.getX(), position.getY()), cell);
	}

	private Integer getKeyFromPosition(int x, int y) {
		// For example, (2,3) gives 203; distinct squares get distinct keys while y stays between 0
		// and 99.
		return x * 100 + y;
	}

	public Cell get(int x, int y) {
		return cells.get(getKeyFromPosition(x, y));
	}

	public void clear() {
		cells.clear();
	}

	public boolean exists(int x, int y) {
		return cells.containsKey(getKeyFromPosition(x, y));
	}

	public void remove(int x, int y) {
		Position position = new Position(x, y);
		remove(position);
	}

	public void remove(Position position) {
		Integer key = getKeyFromPosition(position.getX(), position.getY());
		if (cells.containsKey(key)) {
			cells.remove(key);
		}
	}

	public int count() {
		return cells.size();
	}

	/**
	 * HashMap values view, in no set order.
	 */
	public Collection<Cell> getCells() {
		return cells.values();
	}
}
