/*
 * Contract for a disposable animation driven by render frames: callers initialize it, start it at
 * a run time, update it each frame until isFinished reports true, then call finish.
 */
package com.torvivia.collages2048.animation;

import com.badlogic.gdx.utils.Disposable;
import com.torvivia.apps.core.screens.RenderContext;

public interface Animation extends Disposable {
    float getDuration();

    void initialize();

    void start(float startTime);

    void update(RenderContext renderContext);

    float getPlayTime();

    void finish();

    boolean isFinished();

    boolean isSoundEnabled();

    void setSoundEnabled(boolean value);
}
