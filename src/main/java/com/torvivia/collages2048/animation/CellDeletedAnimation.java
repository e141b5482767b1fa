package com.torvivia.collages2048.animation;

import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.renderer.board.DrawableCell;
import com.torvivia.collages2048.themes.CollageTheme;

/**
 * Shrinks a cell to nothing over 0.1 s and hides it once the animation reaches its full duration.
 */
public class CellDeletedAnimation extends AnimationBase {

    DrawableCell drawableCell;

    public CellDeletedAnimation (CollageTheme theme, DrawableCell drawableCell) {
        this.drawableCell = drawableCell;
    }

    public float getDuration(){
        return 0.1f;
    }

    public void update(RenderContext renderContext){
        super.update(renderContext);
        // Falls from 1 to 0: progress 0.5 gives sin(3π/4) ≈ 0.707.
        float ratio = (float)Math.sin(Math.PI/2*(1f+getProgress()));
        drawableCell.setRatio(ratio);
        if(isFinished())
            drawableCell.setIsVisible(false);
    }

    public void initialize(){
        super.initialize();
    }

    public void dispose () {
    }
}
