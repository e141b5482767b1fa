package com.torvivia.collages2048.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.apps.core.utils.ColorUtils;

/**
 * Drawing and formatting helpers shared by the controls and renderers.
 */
public class UiUtils {

    /**
     * Fills a blended rectangle whose top-left corner is (x, y) in y-down units. The sprite batch
     * and the shape renderer never draw at once, so an open batch is ended and begun again around
     * it. Blending is switched off again afterwards, so later drawing starts without it.
     */
    public static void renderBox(Color color, RenderContext renderContext, float x, float y, float width, float height) {
        SpriteBatch batch = renderContext.getBatch();
        boolean batchDrawing = batch.isDrawing();
        if (batchDrawing) {
            batch.end();
        }

        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        ShapeRenderer shapeRenderer = renderContext.getShapeRenderer();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(color);
        shapeRenderer.rect(x, y, width, height);
        shapeRenderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);

        if (batchDrawing) {
            batch.begin();
        }
    }

    /**
     * Returns a new colour tinted to the given hue; ref is never changed. The saturation grows
     * with the darkness of ref, so white stays white and dark text stays dark and readable, and
     * valueOffset (in percent) brightens it. Alpha is kept.
     */
    public static Color colorize(Color ref, int hue, int sat, int valueOffset) {
        float value = Math.max(ref.r, Math.max(ref.g, ref.b));
        Color color = ColorUtils.hsvToRgb(hue, sat * (1 - value), value * 100 + valueOffset);
        color.a = ref.a;
        return color;
    }

    /**
     * Plain digits, the same string the HUD measures.
     */
    public static String getFormattedNumber(long number) {
        return String.valueOf(number);
    }
}
