/*
 * Plays animations one after another. start clears the current animation and refills the queue
 * from the constructor's list. Each update measures play time, then, once the current child is
 * finished or absent, finishes it and dequeues, initializes, starts and updates the next child in
 * the same frame. Duration is the sum of the child durations. The queue counts as finished once it
 * is empty and no child is current.
 */
package com.torvivia.collages2048.animation;

import com.torvivia.apps.core.screens.RenderContext;

import java.util.LinkedList;
import java.util.Queue;

public class AnimationQueue implements Animation {
    private Animation[] animationsList;
    private Queue<Animation> animationsQueue;
    private float totalDuration;
    private float startTime;
    private float playTime;
    private Animation currentAnimation;
    private boolean soundEnabled;

    public AnimationQueue(Animation... animations) {
        this.animationsList = animations;
        animationsQueue = new LinkedList<>();
        resetQueue();
    }

    /**
     * Rebuilds both the queue and the summed duration from the original list, so the same sequence
     * can be replayed after another start.
     */
    private void resetQueue(){
        animationsQueue.clear();
        totalDuration=0;
        for(Animation animation : animationsList){
            animationsQueue.add(animation);
            totalDuration+=animation.getDuration();
        }
    }

    public float getDuration(){
        return totalDuration;
    }

    public float getPlayTime(){
        return playTime;
    }

    public void update(RenderContext renderContext){
        playTime=renderContext.getRunTime() - startTime;
        boolean isCurrentAnimationFinished=true;
        if(currentAnimation!=null){
            // Completion is read before this frame's update, so a child that reaches its end
            // during this update is replaced only on the following frame.
            isCurrentAnimationFinished=currentAnimation.isFinished();
            currentAnimation.update(renderContext);
        }
        if(isCurrentAnimationFinished){
            if(currentAnimation!=null){
                currentAnimation.finish();
            }
            if(!animationsQueue.isEmpty()) {
               currentAnimation = animationsQueue.poll();
               currentAnimation.initialize();
               // Each child is timed from the frame it is dequeued, not from the queue's own start
               // time.
               currentAnimation.start(renderContext.getRunTime());
               currentAnimation.update(renderContext);
            }else{
                // Clearing the current child after the last one is what lets isFinished return
                // true.
                currentAnimation=null;
            }
        }
    }

    public void initialize(){
    }

    public void start(float startTime){
        currentAnimation=null;
        this.startTime=startTime;
        resetQueue();
    }


    public void finish(){
        for(int i=0;i<animationsList.length;i++){
            Animation animation = animationsList[i];
            animation.finish();
        }
    }

    public boolean isFinished(){
        return currentAnimation==null && animationsQueue.isEmpty();
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }
    public void dispose () {
    }
}
