/*
 * Groups eight colors (background, board, cell, popup, text, text highlight, button, empty cell)
 * and a sound theme behind getters and setters. colorizeTheme rebuilds all eight colors from a
 * reference DefaultTheme by passing each one through UiUtils.colorize with the same hue,
 * saturation and value offset. This keeps a tinted theme consistent with the reference palette.
 * colorizeTheme leaves the sound theme untouched.
 */
package com.torvivia.collages2048.themes;

import com.badlogic.gdx.graphics.Color;
import com.torvivia.collages2048.ui.UiUtils;

public class CollageTheme {
    protected Color backgroundColor;
    protected Color boardColor;
    protected Color cellColor;
    protected Color popupColor;
    protected Color textColor;
    protected Color emptyCellColor;
    protected Color textHighlight;
    protected Color buttonColor;
    /**
     * Audio is attached separately from the colors; no method in this class derives or replaces it
     * from another theme.
     */
    protected CollageSoundTheme soundTheme;

    public Color getButtonColor() {
        return buttonColor;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public Color getTextColor() {
        return textColor;
    }

    public Color getCellColor() {
        return cellColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public void setButtonColor(Color buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void setCellColor(Color cellColor) {
        this.cellColor = cellColor;
    }

    public Color getPopupColor() {
        return popupColor;
    }

    public void setPopupColor(Color popupColor) {
        this.popupColor = popupColor;
    }

    public Color getTextHighlight() {
        return textHighlight;
    }

    public void setTextHighlight(Color textHighlight) {
        this.textHighlight = textHighlight;
    }

    public CollageSoundTheme getSoundTheme() {
        return soundTheme;
    }

    public void setSoundTheme(CollageSoundTheme soundTheme) {
        this.soundTheme = soundTheme;
    }

    public Color getBoardColor() {
        return boardColor;
    }

    public void setBoardColor(Color boardColor) {
        this.boardColor = boardColor;
    }

    public Color getEmptyCellColor() {
        return emptyCellColor;
    }

    public void setEmptyCellColor(Color emptyCellColor) {
        this.emptyCellColor = emptyCellColor;
    }

    /**
     * Every color is computed from refTheme rather than from this theme's current values, so
     * repeated calls with different tints do not stack. For example, hue 30, sat 250, valueOffset
     * 0 sends each reference color through colorize with exactly those three numbers.
     */
    public void colorizeTheme(DefaultTheme refTheme, int hue, int sat, int valueOffset) {
        this.boardColor = UiUtils.colorize(refTheme.getBoardColor(), hue, sat, valueOffset);
        this.backgroundColor = UiUtils.colorize(refTheme.getBackgroundColor(), hue, sat, valueOffset);
        this.cellColor = UiUtils.colorize(refTheme.getCellColor(), hue, sat, valueOffset);
        this.popupColor = UiUtils.colorize(refTheme.getPopupColor(), hue, sat, valueOffset);
        this.textColor = UiUtils.colorize(refTheme.getTextColor(), hue, sat, valueOffset);
        this.textHighlight = UiUtils.colorize(refTheme.getTextHighlight(), hue, sat, valueOffset);
        this.buttonColor = UiUtils.colorize(refTheme.getButtonColor(), hue, sat, valueOffset);
        this.emptyCellColor = UiUtils.colorize(refTheme.getEmptyCellColor(), hue, sat, valueOffset);
    }
}
