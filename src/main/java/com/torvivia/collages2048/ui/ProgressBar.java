/*
 * Draws a horizontal bar from four textures: a start cap, an empty middle stretched between the
 * caps, a tiled fill whose width is the value's share of the min to max range, and an end cap at
 * the right edge. setValue clamps into the current range, and render reads the fields every frame.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;

public class ProgressBar extends Control {
    private int minValue = 0;
    private int maxValue = 100;
    private int value = 0;
    /**
     * Textures are fetched when the bar is constructed, so the asset manager must already hold
     * them.
     */
    private final TextureRegion progressStart = GameAssetManager.getInstance().getTexture(TextureAsset.PROGRESS_START);
    private final TextureRegion progressEmpty = GameAssetManager.getInstance().getTexture(TextureAsset.PROGRESS_EMPTY);
    private final TextureRegion progressFull = GameAssetManager.getInstance().getTexture(TextureAsset.PROGRESS_FULL);
    private final TiledDrawable tiledProgressFull = new TiledDrawable(progressFull);
    private final TextureRegion progressEnd = GameAssetManager.getInstance().getTexture(TextureAsset.PROGRESS_END);

    public ProgressBar(final Camera cam, final float x, final float y, final int width,
            final int height) {
        super(cam, x, y, width, height);
    }

    @Override
    public void render(final RenderContext renderContext) {
        final SpriteBatch batch = renderContext.getBatch();
        batch.begin();
        final float x = getAbsoluteX();
        final float y = getAbsoluteY();

        batch.setColor(Color.WHITE);
        batch.draw(progressStart, x, y);
        // Middle width between the caps: width 500 with 20-wide caps leaves 460.
        final int fullWidth = getWidth() - progressStart.getRegionWidth() - progressEnd.getRegionWidth();
        batch.draw(progressEmpty, progressStart.getRegionWidth() + x, y, fullWidth, progressEmpty.getRegionHeight());
        // Fill width is the value's fraction of the range: min 0, max 100 and value 25 give 460 *
        // 0.25 = 115; tiling repeats the texture instead of stretching it.
        tiledProgressFull.draw(batch, x + progressStart.getRegionWidth(), y,
                fullWidth * ((float) (value - minValue) / (maxValue - minValue)), progressFull.getRegionHeight());
        batch.draw(progressEnd, getWidth() + x - progressEnd.getRegionWidth(), y);

        batch.end();
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(final int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(final int maxValue) {
        this.maxValue = maxValue;
    }

    public int getValue() {
        return value;
    }

    public void setValue(final int value) {
        // Clamps against the bounds set at call time; changing min or max afterwards does not
        // re-clamp, so set the bounds first.
        this.value = Math.min(Math.max(value, minValue), maxValue);
    }
}
