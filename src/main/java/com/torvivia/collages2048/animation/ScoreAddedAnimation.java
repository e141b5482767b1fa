/*
 * Slides a score drawable from fromX to toX: initialize shows it, each update moves it, the final
 * score value is set once the animation is finished, and finish hides it.
 */
package com.torvivia.collages2048.animation;

import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.renderer.board.DrawableScore;
import com.torvivia.collages2048.themes.CollageTheme;

public class ScoreAddedAnimation extends AnimationBase {
    private final DrawableScore drawableScore;

    private final long score;

    private final boolean isNewDeltaRecord;
    private final float fromX;
    private final float toX;

    public ScoreAddedAnimation(CollageTheme theme, DrawableScore drawableScore, long score, boolean newDeltaRecord, float fromX, float toX) {
        this.drawableScore = drawableScore;
        this.score = score;
        isNewDeltaRecord = newDeltaRecord;
        this.fromX = fromX;
        this.toX = toX;
    }

    @Override
    public float getDuration() {
        return 0.25f;
    }

    @Override
    public void update(RenderContext renderContext) {
        super.update(renderContext);
        float progress = getProgress();
        float sin = (float) Math.sin(Math.PI * progress / 2);
        // Eases out along a quarter sine; from 100 to 200 at progress 0.5 this gives x = 100 + 100
        // * 0.707 ≈ 170.7.
        drawableScore.setX( fromX + (toX - fromX) * sin );
        if( isFinished() ) {
            // The drawable shows the new score only once the slide has ended.
            drawableScore.setScore(score);
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        drawableScore.setIsVisible(true);
    }

    @Override
    public void finish() {
        super.finish();
        drawableScore.setIsVisible(false);
    }

    @Override
    public void dispose() {

    }
}
