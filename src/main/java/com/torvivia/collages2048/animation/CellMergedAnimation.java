package com.torvivia.collages2048.animation;

import com.badlogic.gdx.audio.Sound;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.SoundAsset;
import com.torvivia.collages2048.renderer.board.DrawableCell;
import com.torvivia.collages2048.themes.CollageTheme;

/**
 * Shows a merged cell's value. initialize plays a sound and sets the value, then updates grow the
 * cell with a quarter-sine ratio. A new value lasts 0.2 s, spins one full turn and uses the
 * theme's merge-record sound; otherwise it lasts 0.1 s with the merged-cell sound.
 */
public class CellMergedAnimation extends AnimationBase {

    DrawableCell drawableCell;
    int value;
    boolean isNewValue;
    float duration;
    private final SoundAsset soundAsset;
    Sound sound;

    public CellMergedAnimation (CollageTheme theme, DrawableCell drawableCell, int value, boolean isNewValue) {
        this.drawableCell = drawableCell;
        this.value = value;
        this.isNewValue = isNewValue;
        // The longer duration for a new value also slows the spin and the growth.
        duration = isNewValue?0.2f:0.1f;
        if(isNewValue) {
            soundAsset = theme.getSoundTheme().getMergeRecordSound();
            sound = GameAssetManager.getInstance().getSound(soundAsset);
        } else {
            soundAsset =theme.getSoundTheme().getMergedCellSound();
            sound = GameAssetManager.getInstance().getSound(soundAsset);
        }
    }
    public float getDuration(){
        return duration;
    }

    public void update(RenderContext renderContext){
        super.update(renderContext);
        if(isNewValue)
            drawableCell.setRotation(getProgress()*360f);
        drawableCell.setRatio((float)Math.sin(getProgress()* Math.PI/2));
    }

    public void initialize(){
        super.initialize();
        playSound(sound, soundAsset.getVolume());
        // The value changes when the animation begins, e.g. when a queue dequeues it, not at
        // construction.
        drawableCell.setValue(value);
    }

    public void dispose () {
    }
}
