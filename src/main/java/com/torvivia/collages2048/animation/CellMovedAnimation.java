package com.torvivia.collages2048.animation;

import com.badlogic.gdx.audio.Sound;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.SoundAsset;
import com.torvivia.collages2048.game.Position;
import com.torvivia.collages2048.renderer.board.DrawableCell;
import com.torvivia.collages2048.themes.CollageTheme;

/**
 * Slides a cell between two board positions over 0.1 s, playing the theme's cell-moved sound on
 * initialize.
 */
public class CellMovedAnimation extends AnimationBase {
    Position from;
    Position to;
    DrawableCell drawableCell;
    private final SoundAsset soundAsset;
    Sound cellMoved;

    public CellMovedAnimation (CollageTheme theme, DrawableCell drawableCell, Position from, Position to) {
        this.from = from;
        this.to = to;
        this.drawableCell = drawableCell;
        soundAsset = theme.getSoundTheme().getCellMovedSound();
        cellMoved = GameAssetManager.getInstance().getSound(soundAsset);
    }

    public float getDuration(){
        return 0.1f;
    }

    public void update(RenderContext renderContext){
        super.update(renderContext);
        float x,y;
        // Positions are in cells, scaled by cell size; e.g. from x 0 to 3 with width 50 gives 0 at
        // start, about 106 at progress 0.5 (3 × 0.707 × 50) and 150 at the end.
        x=drawableCell.getWidth()*(from.getX()+(to.getX()-from.getX())*(float)Math.sin(getProgress()*Math.PI/2));
        y=drawableCell.getHeight()*(from.getY()+(to.getY()-from.getY())*(float)Math.sin(getProgress()*Math.PI/2));
        drawableCell.setX(x);
        drawableCell.setY(y);
    }

    public void initialize(){
        super.initialize();
        playSound(cellMoved, soundAsset.getVolume());
    }

    public void dispose () {
    }
}
