/*
 * Lists the three square board sizes with their display captions and lets the UI step between them
 * without wrapping.
 */
package com.torvivia.collages2048;

public enum BoardSize {
    SMALL(3, 3, "Small"),
    REGULAR(4, 4, "Regular"),
    HUGE(5, 5, "Huge");

    /**
     * Cached because values() returns a new array on each call.
     */
    private static BoardSize[] values = BoardSize.values();

    private final int columns;
    private final int rows;
    private String caption;

    BoardSize(int columns, int rows, String caption) {
        this.columns = columns;
        this.rows = rows;
        this.caption = caption;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public BoardSize next() {
        // Clamped at the ends: HUGE.next() is HUGE, and SMALL.previous() is SMALL.
        return values[Math.min(this.ordinal() + 1, values.length - 1)];
    }

    public BoardSize previous() {
        return values[Math.max(this.ordinal() - 1, 0)];
    }

    public String getCaption() {
        return this.caption;
    }
}
