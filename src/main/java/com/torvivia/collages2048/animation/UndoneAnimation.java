/*
 * Flashes a translucent box over a board area and plays the theme's undo sound: the colour's alpha
 * rises from 0 to full and falls back to 0 over a quarter second, and the box is drawn during each
 * update rather than by a separate render call.
 */
package com.torvivia.collages2048.animation;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.SoundAsset;
import com.torvivia.collages2048.themes.CollageTheme;
import com.torvivia.collages2048.ui.UiUtils;

public class UndoneAnimation extends AnimationBase {
    private Color color;
    private final int x;
    private final int y;
    private final float width;
    private final float height;
    private final Sound sound;
    private final SoundAsset soundAsset;

    public UndoneAnimation(CollageTheme theme, Color boardDrawerColor, int drawX, int drawY, float width, float height) {
        // The colour is copied, so changing its alpha here leaves the board drawer's colour
        // untouched.
        this.color = boardDrawerColor.cpy();
        this.x = drawX;
        this.y = drawY;
        this.width = width;
        this.height = height;
        this.soundAsset = theme.getSoundTheme().getUndoSound();
        this.sound = GameAssetManager.getInstance().getSound(soundAsset);
    }

    @Override
    public float getDuration() {
        return 0.25f;
    }

    @Override
    public void start(float startTickTime) {
        super.start(startTickTime);
        this.color.a = 0f;
        // The sound plays in start, so a player that calls start again, as
        // ParallelAnimationPlayer.start does, plays it again.
        playSound(sound, soundAsset.getVolume());
    }

    @Override
    public void update(RenderContext renderContext) {
        super.update(renderContext);
        float progress = getProgress();
        // Alpha peaks at progress 0.5, where the sine of pi/2 is 1, and is 0 at progress 0 and 1.
        color.a = (float) Math.sin( Math.PI * progress );
        // A blended box, so the translucent rectangle shows what lies beneath it. It opens its own
        // shape batch, so this must run outside other shape batches.
        UiUtils.renderBox(color, renderContext, x, y, width, height);
    }

    @Override
    public void finish() {
        super.finish();
        color.a = 0f;
    }

    @Override
    public void dispose() {

    }
}
