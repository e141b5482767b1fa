package com.torvivia.collages2048.animation;

import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.game.Board;
import com.torvivia.collages2048.renderer.board.CellBackgroundControl;
import com.torvivia.collages2048.renderer.board.DoubleCellBackgroundControl;
import com.torvivia.collages2048.themes.CollageTheme;

/**
 * Slides a cell background from one value to another along the board's move direction over 1 s. It
 * uses the two controls of a DoubleCellBackgroundControl: the current one shows fromValue and
 * moves out, while the next one shows toValue and trails it by one cell size. Positions follow a
 * bouncing easing. finish copies the next value into the current control, puts it back at the
 * origin and hides the next one.
 */
public class CellBackgroundChangedAnimation extends AnimationBase {
    private final Board.Direction direction;
    private final DoubleCellBackgroundControl backgroundControl;
    private int fromValue;
    private int toValue;

    public CellBackgroundChangedAnimation(Board.Direction direction, DoubleCellBackgroundControl backgroundControl, int fromValue, int toValue, CollageTheme theme) {
        this.direction=direction;
        this.backgroundControl=backgroundControl;
        this.fromValue=fromValue;
        this.toValue=toValue;
    }

    public void initialize(){
        // These flags are derived before super.initialize dispatches the start event.
        boolean verticalPosChanged = isVertical();
        boolean directionReversed = isReverse();
        super.initialize();
        CellBackgroundControl currentValueControl = backgroundControl.getCurrentValue();
        if(verticalPosChanged)
            currentValueControl.setY(0f);
        else
            currentValueControl.setX(0f);
        currentValueControl.setValue(fromValue);
        currentValueControl.show();
        CellBackgroundControl nextValueControl = backgroundControl.getNextValueControl();
        if(verticalPosChanged)
            nextValueControl.setY(directionReversed?backgroundControl.getHeight():0f);
        else
            nextValueControl.setX(directionReversed?backgroundControl.getWidth():0f);
        nextValueControl.setValue(toValue);
        nextValueControl.show();
    }

    /**
     * UP and LEFT move toward negative offsets, giving a direction factor of -1 in update.
     */
    public boolean isReverse() {
        return (direction== Board.Direction.UP || direction==Board.Direction.LEFT);
    }

    public boolean isVertical() {
        return (direction== Board.Direction.UP || direction==Board.Direction.DOWN);
    }

    public void update(RenderContext renderContext){
        // super.update runs at the end of this method, so each frame places the controls using
        // play time from the previous update.
        float progress = getFixedProgress();
        boolean verticalPosChanged = isVertical();
        boolean directionReversed = isReverse();
        int directionValue = directionReversed?-1:1;
        CellBackgroundControl currentValueControl = backgroundControl.getCurrentValue();
        if(verticalPosChanged)
            currentValueControl.setY(backgroundControl.getHeight() * progress * directionValue);
        else
            currentValueControl.setX(backgroundControl.getWidth() * progress * directionValue);
        CellBackgroundControl nextValueControl = backgroundControl.getNextValueControl();
        if(verticalPosChanged)
            nextValueControl.setY(currentValueControl.getY() + backgroundControl.getHeight() * -directionValue);
        else
            nextValueControl.setX(currentValueControl.getX() + backgroundControl.getWidth() * -directionValue);
        super.update(renderContext);
    }

    public void finish(){
        super.finish();
        CellBackgroundControl currentValueControl = backgroundControl.getCurrentValue();
        CellBackgroundControl nextValueControl = backgroundControl.getNextValueControl();
        // Leaves the control at rest showing toValue, with only one control visible.
        currentValueControl.setValue(nextValueControl.getValue());
        currentValueControl.setY(0);
        currentValueControl.setX(0);
        currentValueControl.show();
        nextValueControl.hide();
    }

    // Piecewise quadratic easing with a bounce near the end
    private float getFixedProgress(){
        float p = getProgress();
        // The first segment is (11p/4)², which reaches 1 at p = 4/11. Each later parabola starts
        // and ends at 1 on its interval and dips below 1 in between; e.g. p = 0.5 gives 0.71875,
        // and p = 1 gives exactly 1.
        if(p<0.36363636363636365) {
            return (float)(121f * p * p / 16.0);
        }
        if(p<0.7272727272727273)
            return (float)(9.075 * p * p - 9.9 * p + 3.4);
        if(p<0.9)
            return (float)(12.066481994459833 * p * p - 19.63545706371191*p + 8.898060941828255);
        return (float)(10.8*p*p-20.52*p+10.72);
    }


    public float getDuration(){
        return 1;
    }
    public void dispose () {
    }
}
