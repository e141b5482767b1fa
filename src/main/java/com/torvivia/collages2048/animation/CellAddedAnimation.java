package com.torvivia.collages2048.animation;

import com.badlogic.gdx.audio.Sound;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.SoundAsset;
import com.torvivia.collages2048.renderer.board.DrawableCell;
import com.torvivia.collages2048.themes.CollageTheme;

/**
 * Pops a newly added cell into view over 0.1 s. The theme's new-cell sound is resolved through the
 * asset manager at construction and played on initialize, and each update makes the cell visible
 * and sets its scale ratio.
 */
public class CellAddedAnimation extends AnimationBase {

    DrawableCell drawableCell;
    private final SoundAsset soundAsset;
    Sound cellAddedSound;
    public CellAddedAnimation (CollageTheme theme, DrawableCell drawableCell) {
        this.drawableCell = drawableCell;
        soundAsset =theme.getSoundTheme().getNewCellSound();
        cellAddedSound = GameAssetManager.getInstance().getSound(soundAsset);
    }

    public float getDuration(){
        return 0.1f;
    }

    public void update(RenderContext renderContext){
        super.update(renderContext);
        drawableCell.setIsVisible(true);
        // Quarter-sine ease-out: progress 0.5 gives sin(π/4) ≈ 0.707, and progress 1 gives 1.
        drawableCell.setRatio((float)Math.sin(getProgress()* Math.PI/2));
    }

    public void initialize(){
        super.initialize();
        playSound(cellAddedSound, soundAsset.getVolume());
    }

    public void dispose () {
    }
}
