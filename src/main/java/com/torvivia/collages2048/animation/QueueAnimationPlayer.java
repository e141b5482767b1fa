/*
 * Plays queued animations one at a time in FIFO order. Each play call updates the current
 * animation; if it was already finished before that update, it is finished and the next one is
 * polled, initialized, started and updated in the same call, or currentAnimation becomes null when
 * the queue is empty.
 */
package com.torvivia.collages2048.animation;

import com.torvivia.apps.core.screens.RenderContext;

import java.util.LinkedList;
import java.util.Queue;

public class QueueAnimationPlayer {
    Queue<Animation> animationsQueue = new LinkedList<Animation>();
    Animation currentAnimation = null;

    public void play(RenderContext renderContext) {
        boolean isCurrentAnimationComplete = true;
        if(currentAnimation != null) {
            isCurrentAnimationComplete = currentAnimation.isFinished();
            currentAnimation.update(renderContext);
        }
        if(isCurrentAnimationComplete) {
            if(currentAnimation != null) {
                currentAnimation.finish();
            }
            if(!animationsQueue.isEmpty()) {
                currentAnimation = animationsQueue.poll();
                currentAnimation.initialize();
                currentAnimation.start(renderContext.getRunTime());
                currentAnimation.update(renderContext);
            } else{
                currentAnimation = null;
            }
        }
    }

    public void queueAnimation(Animation animation) {
        animationsQueue.add(animation);
    }

    public void clearAnimations() {
        // Only the waiting animations are dropped; the current one keeps playing until it
        // finishes.
        animationsQueue.clear();
    }

    public boolean isPlaying() {
        return currentAnimation != null;
    }
}
