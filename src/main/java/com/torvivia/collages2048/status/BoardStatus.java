/*
 * Holds one game's grid of cell values with its score, step count and elapsed seconds, and ranks
 * such snapshots against each other. Cells are indexed [x][y], with x below columns and y below
 * rows. compareTo orders by score, then steps, then seconds, each descending, and equals and
 * hashCode use the same three values, so grid contents play no part in ordering or equality.
 */
package com.torvivia.collages2048.status;

import java.util.Objects;

public class BoardStatus implements Comparable<BoardStatus> {
    private int columns;
    private int rows;
    /**
     * Stays null under the no-argument constructor, so setCell, getCell and getMaxCell need the
     * sized constructor first.
     */
    private int[][] cells = null;
    private long score = 0;
    private long steps = 0;
    private long seconds = 0;

    public BoardStatus() {
    }

    /**
     * Allocates a zero-filled grid; later setColumns or setRows calls change only the stored
     * sizes, not the array, while getMaxCell loops on those sizes.
     */
    public BoardStatus(int columns, int rows) {
        this();
        this.columns = columns;
        this.rows = rows;

        cells = new int[columns][rows];
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void incScore(int score) {
        this.score += score;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public void incSteps() {
        this.steps++;
    }

    public long getSeconds() {
        return seconds;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setCell(int x, int y, int value) {
        cells[x][y] = value;
    }

    public int getCell(int x, int y) {
        return cells[x][y];
    }

    /**
     * Returns the largest value on the grid, or 0 when every cell is 0 or the size is zero.
     */
    public int getMaxCell() {
        int maxCell = 0;
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                if (cells[i][j] > maxCell) {
                    maxCell = cells[i][j];
                }
            }
        }
        return maxCell;
    }

    @Override
    public int compareTo(BoardStatus boardStatus) {
        int result;
        // A null argument sorts after this one, so any snapshot ranks ahead of a missing one.
        if (boardStatus == null) {
            result = -1;
        }
        else {
            long thisScore = this.getScore();
            long otherScore = boardStatus.getScore();
            // Larger values come first: score 100 against 80 gives -1, and only equal scores fall
            // through to steps, then to seconds.
            if (thisScore > otherScore) {
                result = -1;
            }
            else if (thisScore < otherScore) {
                result = 1;
            }
            else {
                long thisSteps = this.getSteps();
                long otherSteps = boardStatus.getSteps();
                if (thisSteps > otherSteps) {
                    result = -1;
                }
                else if (thisSteps < otherSteps) {
                    result = 1;
                }
                else {
                    long thisSeconds = this.getSeconds();
                    long otherSeconds = boardStatus.getSeconds();
                    if (thisSeconds > otherSeconds) {
                        result = -1;
                    }
                    else if (thisSeconds < otherSeconds) {
                        result = 1;
                    }
                    else {
                        result = 0;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Two snapshots with the same score, steps and seconds are equal even when their grids
        // differ.
        if (obj instanceof BoardStatus) {
            return compareTo((BoardStatus)obj) == 0;
        }
        else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Built from the same three values as equals, so equal boards hash alike.
        return Objects.hash(getScore(), getSteps(), getSeconds());
    }
}
