/*
 * Runs several animations in parallel. Every lifecycle call (start, initialize, finish, dispose)
 * is forwarded to each child, while duration, play time and completion are taken from the single
 * longest child. Each frame, only children that are not yet finished get updated.
 */
package com.torvivia.collages2048.animation;

import com.torvivia.apps.core.screens.RenderContext;

public class AnimationMultiplexer implements Animation {
    private final Animation[] animations;
    private Animation longestAnimation;
    private boolean soundEnabled;

    public AnimationMultiplexer(Animation... animations){
        this.animations = animations;
        longestAnimation=null;
        for(Animation animation:animations){
            // Strict comparison keeps the earliest of equally long children; e.g. durations 0.1,
            // 0.2, 0.2 select the second.
            if(longestAnimation==null || animation.getDuration()>longestAnimation.getDuration()){
                longestAnimation=animation;
            }
        }
    }

    public float getDuration(){
        // Zero when constructed with no animations, which also makes isFinished true at once.
        return longestAnimation!=null?longestAnimation.getDuration():0;
    }

    public float getPlayTime(){
        return longestAnimation!=null? longestAnimation.getPlayTime():0;
    }

    public void update(RenderContext renderContext){
        for(int i=0;i<animations.length;i++){
            Animation animation = animations[i];
            // Finished children are skipped, so shorter ones stay at their last state while the
            // longest keeps running.
            if(!animation.isFinished())
                animation.update(renderContext);
        }
    }

    public void start(float startTime){
        for(int i=0;i<animations.length;i++){
            Animation animation = animations[i];
            animation.start(startTime);
        }
    }

    public void initialize(){
        for(int i=0;i<animations.length;i++){
            Animation animation = animations[i];
            animation.initialize();
        }
    }

    public void finish(){
        for(int i=0;i<animations.length;i++){
            Animation animation = animations[i];
            animation.finish();
        }
    }

    public boolean isFinished(){
        return longestAnimation==null || longestAnimation.isFinished();
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void dispose () {
        for(int i=0;i<animations.length;i++){
            Animation animation = animations[i];
            animation.dispose();
        }
    }
}
