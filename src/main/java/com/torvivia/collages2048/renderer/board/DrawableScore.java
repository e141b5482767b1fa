/*
 * Control that keeps a running score with a string formatted by UiUtils for callers to read, and
 * draws only a "+delta" text at its absolute position in TEXT_COLOR. The score itself is never
 * drawn here.
 */
package com.torvivia.collages2048.renderer.board;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.ui.Control;
import com.torvivia.collages2048.ui.UiUtils;

public class DrawableScore extends Control {

    private final static Color TEXT_COLOR = new Color(0xffc000ff);

    long score;
    private String deltaString;
    private BitmapFont scoreFont;

    String scoreString;
    /**
     * The size is 0 by 0, and the position serves only as the anchor for the text.
     */
    public DrawableScore(float x, float y, Camera cam) {
        super(cam,x, y, 0, 0);
        setScore(0);
        this.scoreFont = GameAssetManager.getInstance().getFont("exo_regular", 40);
    }

    @Override
    public void render(RenderContext renderContext) {
        SpriteBatch batch = renderContext.getBatch();

        scoreFont.setColor(TEXT_COLOR);
        // render never calls begin or end, so the caller must have the batch begun, and
        // setDeltaAndMultiplier must run before the first render.
        scoreFont.draw(batch, deltaString, getAbsoluteX(), getAbsoluteY());
    }

    public void setDeltaAndMultiplier(int delta, int merges) {
        deltaString = "+" + delta;
    }

    public String getScoreString() {
        return scoreString;
    }

    public String getDeltaString() {
        return deltaString;
    }

    public void setScore(long num) {
        score = num;
        scoreString = UiUtils.getFormattedNumber(num);
    }

}
