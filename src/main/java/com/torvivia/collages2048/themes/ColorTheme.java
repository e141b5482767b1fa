/*
 * Lists nine named tints, each a fixed hue, saturation and value offset that match the three int
 * parameters of CollageTheme.colorizeTheme. GRAY has all three at zero, and only YELLOW has a
 * nonzero value offset.
 */
package com.torvivia.collages2048.themes;

public enum ColorTheme {
    GRAY(0, 0, 0),
    RED(0, 300, 0),
    ORANGE(30, 250, 0),
    YELLOW(60, 200, 25),
    GREEN(130, 200, 0),
    CYAN(180, 200, 0),
    BLUE(220, 200, 0),
    PURPLE(280, 200, 0),
    PINK(330, 250, 0);

    private int hue;
    private int saturation;
    private int valueOffset;

    ColorTheme(int hue, int saturation, int valueOffset) {
        this.hue = hue;
        this.saturation = saturation;
        this.valueOffset = valueOffset;
    }

    public int getHue() {
        return hue;
    }


    public int getSaturation() {
        return saturation;
    }

    public int getValueOffset() {
        return valueOffset;
    }
}
