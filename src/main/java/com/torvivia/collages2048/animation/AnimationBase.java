/*
 * Shared timing and event logic for single animations. start records a start time, and update
 * derives play time from the render context's run time. Progress is play time over duration,
 * clamped at the end. initialize and finish dispatch the AnimationStarted and AnimationFinished
 * events, and subclasses supply getDuration and dispose.
 */
package com.torvivia.collages2048.animation;

import com.badlogic.gdx.audio.Sound;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.events.Event;
import com.torvivia.collages2048.events.EventArgs;

public abstract class AnimationBase implements Animation {
    private float startTime = 0;
    private float playTime;
    public Event<EventArgs> AnimationStarted = new Event<>();
    public Event<EventArgs> AnimationFinished = new Event<>();
    private boolean soundEnabled=true;

    public void start(float startTime){
        this.startTime=startTime;
    }

    public void initialize(){
        AnimationStarted.dispatch(this, EventArgs.Empty);
    }

    public void update(RenderContext renderContext){
        // Elapsed seconds since start; e.g. start 5.0 and run time 5.05 give 0.05, which is
        // progress 0.5 for a 0.1 s animation.
        playTime = renderContext.getRunTime()-getStartTime();
    }

    public boolean isFinished(){
        return getPlayTime()>=getDuration();
    }

    public float getStartTime() {
        return startTime;
    }

    public float getPlayTime() {
        // Clamped so progress never passes 1; e.g. play time 0.3 on a 0.1 s animation reports 0.1.
        return Math.min(playTime, getDuration());
    }

    public float getProgress(){
        return getPlayTime()/getDuration();
    }

    public void finish(){
        AnimationFinished.dispatch(this, EventArgs.Empty);
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    protected void playSound(Sound sound, float volume){
        // Plays nothing when the sound is null or sound is disabled for this animation.
        if(sound != null && soundEnabled)
            sound.play(volume);
    }

}
