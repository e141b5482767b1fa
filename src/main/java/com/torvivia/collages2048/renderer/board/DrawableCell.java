/*
 * Control that draws one board tile: the collage texture for its value, scaled by the ratio and
 * rotated, inside a 5% inner padding, plus an optional number badge on a translucent box. setValue
 * refreshes the texture, text and badge layout through reload. Because the ratio starts at 0, a
 * new cell is drawn at zero scale until a caller raises it.
 */
package com.torvivia.collages2048.renderer.board;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.collages.Collage;
import com.torvivia.collages2048.ui.Control;
import com.torvivia.collages2048.ui.UiUtils;

public class DrawableCell extends Control {

    public static final Color COLOR_SCORE_BACK = new Color(0, 0, 0, 0.4f);

    /**
     * Glyph-space units added to the measured text width and height before scaling by fontRatio,
     * used to size the badge.
     */
    public static final int FONT_FIX_X = 5;
    public static final int FONT_FIX_Y = 5;
    private float fontRatio;
    private TextureRegion valueTexture;
    private Collage collage;
    private String valueString;
    private int innerPaddingX;
    private int innerPaddingY;
    private boolean drawNumber;
    private float numXOffset;
    private int value;
    private float scoreHeight;
    private float scoreWidth;
    private float numYOffset;
    private int scorePaddingX;
    private int scorePaddingY;
    private BitmapFont cellFont;

    public DrawableCell(Collage collage, float x, float y, int width, int height, int value, Camera cam) {
        super(cam, x, y, width, height);
        setRatio(0f);        //Set non-visible at the begining
        this.collage = collage;
        this.cellFont = GameAssetManager.getInstance().getFont("knewav_regular", 128);
        // Padding is 5% of each side, truncated, so a 200-pixel cell gets 10 and leaves 180 pixels
        // for the texture.
        innerPaddingX = (int) (getWidth() * 0.05f);
        innerPaddingY = (int) (getHeight() * 0.05f);
        scorePaddingX = 25;
        scorePaddingY = 25;
        drawNumber = false;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        reload();
    }

    protected void reload() {
        valueTexture = collage.getCellTexture(value);
        valueString = String.valueOf(value);
        GlyphLayout minValueGlyph = new GlyphLayout(cellFont, String.valueOf(Collage.MIN_VALUE));
        GlyphLayout currentValueGlyph = new GlyphLayout(cellFont, valueString);

        int width = getWidth();
        // The scale is the smaller of 15% of what fits the MIN_VALUE text across the cell and what
        // fits the current text across it, each capped at width. For width 200, a 40-unit
        // MIN_VALUE glyph gives 0.15*5 = 0.75 and a 160-unit current glyph gives 1.25, so 0.75
        // wins.
        fontRatio = Math.min(0.15f * Math.min(width / minValueGlyph.width, width), Math.min(width / currentValueGlyph.width, width));

        scoreWidth = (currentValueGlyph.width + FONT_FIX_X) * fontRatio;
        scoreHeight = (currentValueGlyph.height + FONT_FIX_Y) * fontRatio;
        // Right-aligns the text inside the padded area; with width 200, padding 10 and scoreWidth
        // 30 the offset is 200-20-30-25 = 125.
        numXOffset = width - (innerPaddingX * 2) - scoreWidth - scorePaddingX;
        numYOffset = scorePaddingY;
    }

    @Override
    public void render(RenderContext renderContext) {
        renderInPosition(renderContext, getAbsoluteX(), getAbsoluteY(), Color.WHITE);
    }

    protected void renderInPosition(RenderContext renderContext, float absoluteX, float absoluteY, Color color) {
        SpriteBatch batch = renderContext.getBatch();

        float x = absoluteX + innerPaddingX;
        float y = absoluteY + innerPaddingY;
        int fixedWidth = getWidth() - (innerPaddingX * 2);
        int fixedHeight = getHeight() - (innerPaddingY * 2);

        batch.begin();
        batch.setColor(color);

        // A cell built with a value but never given setValue has no texture or layout yet, so they
        // are computed on the first draw.
        if (valueTexture == null) reload();    //Garanty to refresh value texture
        // Using half the size as the origin makes the ratio scale and the rotation pivot about the
        // tile's centre.
        batch.draw(valueTexture, x, y, fixedWidth / 2, fixedHeight / 2, fixedWidth, fixedHeight, getRatio(), getRatio(), getRotation());

        batch.end();

        //Number box
        if (drawNumber && getRatio() == 1) {
            // The box is shifted back by half the badge padding so the padding surrounds the text
            // evenly; 25 / 2 is integer division and gives 12.
            float numBoxX = numXOffset + x - scorePaddingX / 2;
            float numBoxY = numYOffset + y - scorePaddingY / 2;
            UiUtils.renderBox(COLOR_SCORE_BACK, renderContext, numBoxX, numBoxY, scoreWidth + scorePaddingX, scoreHeight + scorePaddingY);

            batch.begin();
            // The scale is restored to 1 after drawing so later draws with this font object are
            // unscaled; the colour is left as set.
            cellFont.getData().setScale(fontRatio);
            cellFont.setColor(color);
            cellFont.draw(batch, valueString, numXOffset + x, numYOffset + y);
            cellFont.getData().setScale(1);
            batch.end();
        }
    }

    public void setDrawNumber(boolean drawNumber) {
        this.drawNumber = drawNumber;
    }
}
