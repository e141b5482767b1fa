/*
 * Checks that a ParallelAnimationPlayer, when a second animation is added with the flag true,
 * gives the first one a last update and its finish event before the second starts, and from then
 * on plays only the second. Each test animation lasts one unit and writes its updates and its
 * finish event into one shared log, so the order of calls can be read back as a single string.
 */
package com.torvivia.collages2048.animation;

import static org.junit.Assert.assertEquals;

import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ParallelAnimationPlayerTest {

    /**
     * Shared by every animation the helper builds, and the assertions compare its toString, so
     * entries must stay in the order the player calls them.
     */
    private final List<String> log = new ArrayList<String>();

    private AnimationBase animation(final String name) {
        AnimationBase animation = new AnimationBase() {
            public float getDuration() {
                return 1;
            }

            public void dispose() {
            }

            @Override
            public void update(RenderContext renderContext) {
                // The base update runs before the log entry is added, which matches the expected
                // order of update first and finish first for the same frame.
                super.update(renderContext);
                log.add("update " + name);
            }
        };
        animation.AnimationFinished.subscribe(new Listener<EventArgs>() {
            public void onEvent(Object sender, EventArgs args) {
                log.add("finish " + name);
            }
        });
        return animation;
    }

    @Test
    public void overriddenAnimationIsFinishedOnceAndNeverPlayedAgain() {
        ParallelAnimationPlayer player = new ParallelAnimationPlayer();
        RenderContext renderContext = new RenderContext();
        player.addAnimation(animation("first"), renderContext, true);
        // 1.5 is past the one-unit duration of every helper animation, so by the time the second
        // one is added the first is already beyond its end.
        renderContext.addDelta(1.5f);
        player.addAnimation(animation("second"), renderContext, true);
        assertEquals("[update first, finish first, update second]", log.toString());

        // Clearing the log isolates the next frame: a further 0.1 must reach only the second
        // animation, so the first is neither updated again nor finished a second time.
        log.clear();
        renderContext.addDelta(0.1f);
        player.play(renderContext);

        assertEquals("[update second]", log.toString());
    }
}
