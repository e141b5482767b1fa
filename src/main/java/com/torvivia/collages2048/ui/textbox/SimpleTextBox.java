package com.torvivia.collages2048.ui.textbox;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.ui.Control;
import com.torvivia.collages2048.ui.UiUtils;

/**
 * A text box control.
 */
public class SimpleTextBox extends Control implements Input.TextInputListener {
    private static final int PADDING_X = 10;
    private static final int PADDING_Y = 10;
    private final Color backgroundColor;
    private Color boxColor;
    private Color labelColor;
    private Color textColor;

    private String hint;
    private String label;
    private float labelWidth;
    private float fixedLabelWidth;
    private String text;
    private String passwordText;
    private boolean isPassword;

    private String dialogTitle;
    private BitmapFont font;

    /**
     * Creates a new simple text box control.
     * @param backgroundColor the screen's background color.
     * @param boxColor the box fill color.
     * @param labelColor the color of the label text.
     * @param textColor the color of the text in the textbox.
     * @param cam the camera to use to render the control.
     * @param font the font to use to render text on the control.
     * @param dialogTitle the title to apply to the popped up text input dialog when
     *                    the user wants to enter text into the text box.
     * @param x the x coordinate of the bottom-left corner of the control when rendered.
     * @param y the y coordinate of the bottom-left corner of the control when rendered.
     * @param width the control's width.
     * @param height the control's height.
     */
    public SimpleTextBox(Color backgroundColor,
                         Color boxColor,
                         Color labelColor,
                         Color textColor,
                         Camera cam, BitmapFont font, String dialogTitle,
                         int x, int y,
                         int width, int height) {
        super(cam, x, y, width, height);

        this.backgroundColor = backgroundColor;
        this.boxColor = boxColor;
        this.labelColor = labelColor;
        this.textColor = textColor;

        this.dialogTitle = dialogTitle;

        this.font = font;

        labelWidth = 0;
    }

    /*
        Simple Text Input Listener implementation
     */
    @Override
    public void input(String text) {
        setText(text);
    }

    /**
     * Cancelling the dialog leaves the current text unchanged.
     */
    @Override
    public void canceled() {

    }

    @Override
    public void onClick() {
        super.onClick();

        // Opens the platform text input dialog prefilled with the current text and hint. The
        // entered value comes back through input().
        Gdx.input.getTextInput(this, dialogTitle, text, hint);
    }

    /*
        Rendering code
     */
    @Override
    public void render(RenderContext renderContext) {
        // Returns before batch.begin(), so an invisible box draws nothing and leaves the batch
        // untouched.
        if (!isVisible())
            return;

        SpriteBatch batch = renderContext.getBatch();
        batch.begin();

        UiUtils.renderBox(boxColor, renderContext, getAbsoluteX(), getAbsoluteY(), getWidth(), getHeight());

        // Centers the font's cap height vertically. Example: height 60 and cap height 20 give 20.
        float textOffsetY = (getHeight() - font.getCapHeight()) / 2;

        float x = getAbsoluteX() + PADDING_X;
        float y = getAbsoluteY() + textOffsetY;

        // A positive fixed label width takes precedence, so several boxes can line up their input
        // areas.
        float labelDrawWidth = fixedLabelWidth > 0 ? fixedLabelWidth : labelWidth;

        if (label != null) {
            // With a fixed width, the label is right-aligned in that column. Example: fixed 200
            // and measured 150 shift it 50 to the right.
            float labelX = fixedLabelWidth > 0 ? fixedLabelWidth + x - labelWidth : x;

            font.setColor(labelColor);
            font.draw(batch, label, labelX, y, labelDrawWidth, Align.left, false);
        }

        x      += labelDrawWidth + PADDING_X;

        // Three paddings are subtracted: the left edge, the gap after the label, and the right
        // edge.
        float textBoxWidth = getWidth() - PADDING_X * 3 - labelDrawWidth;
        UiUtils.renderBox(backgroundColor, renderContext,
                x,
                getAbsoluteY() + PADDING_Y,
                textBoxWidth,
                getHeight() - PADDING_Y * 2);

        String textToUse;
        if (isPassword)
            textToUse = passwordText;
        else
            textToUse = text;

        if (textToUse != null) {
            font.setColor(textColor);
            // Text is inset by one padding on each side within the inner box.
            font.draw(batch, textToUse, x + PADDING_X, y, textBoxWidth - PADDING_X * 2, Align.left, false);
        }

        batch.end();
    }

    /*
        Properties
     */

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        int length = text == null || text.isEmpty() ? 0 : text.length();
        // Builds a mask of '*' with one per character, e.g. "abc" becomes "***". A null text gives
        // an empty mask.
        passwordText = length == 0 ? "" : new String(new char[length]).replace("\0", "*");
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        // The width is measured once, with the current font, at the time the label is set.
        GlyphLayout layout = new GlyphLayout(font, label);
        labelWidth = layout.width;
        this.label = label;
    }

    public boolean isPassword() {
        return isPassword;
    }

    public void setIsPassword(boolean isPassword) {
        this.isPassword = isPassword;
    }

    public float getFixedLabelWidth() {
        return fixedLabelWidth;
    }

    public void setFixedLabelWidth(float fixedLabelWidth) {
        this.fixedLabelWidth = fixedLabelWidth;
    }

    public boolean isEmpty() {
        return text == null || text.isEmpty();
    }
}
