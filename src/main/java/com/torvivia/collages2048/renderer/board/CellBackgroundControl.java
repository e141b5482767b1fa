/*
 * Control that draws one cell's background texture, taken from the Collage for the cell's integer
 * value and stretched over the control's absolute bounds.
 */
package com.torvivia.collages2048.renderer.board;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.collages.Collage;
import com.torvivia.collages2048.ui.Control;

public class CellBackgroundControl extends Control {

    private TextureRegion cellBackgroundTexture;
    private final Collage collage;
    private int value;

    public CellBackgroundControl(Collage collage, Camera cam, float x, float y, int width, int height) {
        super(cam, x, y, width, height);
        this.collage = collage;
        value = 0;
    }

    @Override
    public void render(RenderContext renderContext) {
        // A value of 0 draws nothing, and neither does a null texture, so the batch is begun only
        // when there is a region to draw.
        if (!isVisible() || cellBackgroundTexture == null || value == 0) return;

        SpriteBatch batch = renderContext.getBatch();

        batch.begin();
        batch.draw(cellBackgroundTexture, getAbsoluteX(), getAbsoluteY(), getWidth(), getHeight());
        batch.end();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;

        // The texture is looked up once per value change, not once per frame, so render only reads
        // the cached region.
        cellBackgroundTexture = collage.getCellBackgroundTexture(value);
    }
}
