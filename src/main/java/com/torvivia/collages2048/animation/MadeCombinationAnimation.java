/*
 * Plays a short pulse on a combination drawable: initialize shows it and plays the theme's
 * combination sound, each update scales it by a ratio that grows with progress, and once finished
 * it is hidden again. The multiplier sets both the length and the size of the pulse.
 */
package com.torvivia.collages2048.animation;

import com.badlogic.gdx.audio.Sound;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.SoundAsset;
import com.torvivia.collages2048.renderer.board.DrawableCombination;
import com.torvivia.collages2048.themes.CollageTheme;

public class MadeCombinationAnimation extends AnimationBase {
    private final Sound sound;
    private final DrawableCombination drawableCombination;
    private final SoundAsset soundAsset;
    private float multiplier;

    public MadeCombinationAnimation(CollageTheme theme, DrawableCombination drawableCombination, float multiplier) {
        this.drawableCombination = drawableCombination;
        this.multiplier = multiplier;
        this.soundAsset = theme.getSoundTheme().getCombinationSound();
        // The sound is looked up here, and getSound returns null unless the combination sound was
        // already loaded before this constructor runs.
        this.sound = GameAssetManager.getInstance().getSound(soundAsset);
    }

    @Override
    public float getDuration() {
        // Duration scales with the multiplier: 0.2 gives 0.15 * 0.2 = 0.03 seconds.
        return 0.15f * multiplier;
    }

    @Override
    public void update(RenderContext renderContext) {
        super.update(renderContext);
        float progress = getProgress();
        float sin = (float) Math.sin(Math.PI / 2 * progress);
        // The ratio rises from 1 toward 1 + multiplier along a quarter sine; with multiplier 0.2
        // at progress 0.5 it is 1 + 0.2 * 0.707 ≈ 1.14.
        float ratio = 1.f + multiplier * sin;
        drawableCombination.setRatio(ratio);
        if(isFinished()) {
            drawableCombination.setIsVisible(false);
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        drawableCombination.setIsVisible(true);
        playSound(sound, soundAsset.getVolume());
    }

    @Override
    public void dispose() {

    }
}
