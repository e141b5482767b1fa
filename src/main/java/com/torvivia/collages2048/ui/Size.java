/*
 * A mutable width and height pair.
 */
package com.torvivia.collages2048.ui;

/**
 * A width and a height in virtual screen units.
 */
public class Size {

    private int width;
    private int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The copy has its own fields, so resizing the copy leaves the source unchanged, and the other
     * way round.
     */
    public Size(Size size) {
        this(size.getWidth(), size.getHeight());
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
