/*
 * Runs several animations side by side: addAnimation initializes, starts and updates each one at
 * once, and every play call updates them all, then finishes and drops those that were already
 * finished. Removals are collected in completedAnimations and applied after the loop, so the
 * indexed pass never sees the list shrink under it.
 */
package com.torvivia.collages2048.animation;

import com.torvivia.apps.core.screens.RenderContext;

import java.util.LinkedList;
import java.util.List;

public class ParallelAnimationPlayer {

    List<Animation> animationsList = new LinkedList<Animation>();
    private List<Animation> completedAnimations = new LinkedList<Animation>();


    public void play(RenderContext renderContext) {
        for(int i=0, length=animationsList.size(); i<length; i++) {
            Animation animation = animationsList.get(i);
            // This is read before update: an animation that was already finished gets this last
            // update, then finish() and removal, while one that finishes during this update is
            // handled on the next play().
            boolean isAnimationComplete = animation.isFinished();
            animation.update(renderContext);
            if(isAnimationComplete) {
                completeAnimation(animation);
            }
        }
        for(int i=0, length=completedAnimations.size(); i<length; i++) {
            Animation animation = completedAnimations.get(i);
            animationsList.remove(animation);
        }
        completedAnimations.clear();
    }

    private void completeAnimation(Animation animation) {
        completedAnimations.add(animation);
        animation.finish();

    }

    public void addAnimation(Animation animation, RenderContext renderContext, boolean overrideSameInstances ) {
        if(overrideSameInstances) {
            // This only finishes earlier animations of exactly the same class and removes them at
            // once, so the next play() neither updates nor finishes them again. Subclasses do not
            // match.
            finishAnimationByType(animation.getClass());
            animationsList.removeAll(completedAnimations);
            completedAnimations.clear();
        }
        animation.initialize();
        animation.start(renderContext.getRunTime());
        // The first update runs right away, so the animation shows its starting state in the same
        // frame it is added.
        animation.update(renderContext);
        animationsList.add(animation);
    }

    public void clearAnimations() {
        // Animations are dropped without finish(), so anything done in finish(), such as hiding a
        // drawable, does not run.
        animationsList.clear();
        completedAnimations.clear();
    }

    public boolean isPlaying() {
        return !animationsList.isEmpty();
    }

    public void start(float startTime) {
        for(int i=0, length= animationsList.size(); i<length; i++) {
            Animation animation = animationsList.get(i);
            animation.start(startTime);
        }
    }

    private void finishAnimationByType(Class animationClass) {
        for(int i=0, length=animationsList.size(); i<length; i++) {
            Animation animation = animationsList.get(i);
            if(animation.getClass() == animationClass) {
                completeAnimation(animation);
            }
        }
    }
}
