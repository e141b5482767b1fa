/*
 * Control that draws an "X<n>" combination label centred in its bounds and scaled by the ratio;
 * nothing is drawn while the ratio is 0 or less.
 */
package com.torvivia.collages2048.renderer.board;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.ui.Control;

public class DrawableCombination extends Control {

    private String combinationString;
    private final BitmapFont font;

    public DrawableCombination(BitmapFont font, float x, float y, int width, int height, Camera cam) {
        super(cam, x, y, width, height);
        this.font = font;
    }

    @Override
    public void render(RenderContext renderContext) {
        SpriteBatch batch = renderContext.getBatch();

        float ratio = getRatio();
        if (ratio > 0) {
            font.getData().setScale(ratio);
            // The cap height is read after setScale, so the vertical centring offset matches the
            // scaled text.
            float y = getAbsoluteY() + (getHeight() - font.getCapHeight()) / 2;
            float x = getAbsoluteX();
            font.setColor(Color.WHITE);
            // render never calls begin or end, so it must run inside an active batch, and
            // setCombinations must run before the first draw with a positive ratio.
            font.draw(batch, combinationString, x, y, getWidth(), Align.center, false);
            font.getData().setScale(1);
        }
    }

    public void setCombinations(int combinations) {
        combinationString = "X" + combinations;
    }

    public BitmapFont getFont() {
        return font;
    }
}
