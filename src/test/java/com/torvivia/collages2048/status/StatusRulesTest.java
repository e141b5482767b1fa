/*
 * Builds rate-app and undo statuses the way a saved status is read back, through libGDX Json.
 * Their timestamps are placed just past or just short of each threshold, and the tests check when
 * the rate prompt and the undo gift appear.
 */
package com.torvivia.collages2048.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Json;

import org.junit.Test;

/**
 * The rate-app prompt and the daily undo gift, with their clocks set as a saved status sets them.
 */
public class StatusRulesTest {

    /**
     * One day, 86,400,000 ms.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private RateAppStatus rateStatus(long lastPromptMs, int launches, boolean rated) {
        return new Json().fromJson(RateAppStatus.class,
                "{lastRatePromptMs:" + lastPromptMs + ",launchesSincePrompt:" + launches + ",rated:" + rated + "}");
    }

    @Test
    public void ratePromptNeedsThreeDaysAndThreeLaunches() {
        long now = System.currentTimeMillis();

        // Three days and one second ago, with three launches: just past both thresholds.
        RateAppStatus due = rateStatus(now - 3 * DAY_MS - 1000, 3, false);
        due.checkPrompt();
        assertTrue(due.shouldShowRateAppDialog());
        // showing restarts both counts
        due.shown();
        due.checkPrompt();
        assertFalse(due.shouldShowRateAppDialog());

        // 71 hours is one hour short of three days, so five launches are not enough.
        RateAppStatus tooSoon = rateStatus(now - 71L * 60 * 60 * 1000, 5, false);
        tooSoon.checkPrompt();
        assertFalse(tooSoon.shouldShowRateAppDialog());

        // The time rule was met long ago, so only the launch count decides.
        RateAppStatus tooFewLaunches = rateStatus(now - 10 * DAY_MS, 2, false);
        tooFewLaunches.checkPrompt();
        assertFalse(tooFewLaunches.shouldShowRateAppDialog());
        // that launch counted: the next one prompts
        tooFewLaunches.checkPrompt();
        assertTrue(tooFewLaunches.shouldShowRateAppDialog());
    }

    @Test
    public void ratedAppIsNeverPromptedAgain() {
        // Time 0 and 100 launches meet both rules, so only the rated flag keeps the prompt away.
        RateAppStatus rated = rateStatus(0, 100, true);
        rated.checkPrompt();
        assertFalse(rated.shouldShowRateAppDialog());
    }

    @Test
    public void undoGiftIsOfferedOncePerCalendarDay() {
        UndoStatus fresh = new UndoStatus();
        assertEquals(10, fresh.getRemainingUndos());
        assertFalse(fresh.shouldShowGift());

        // The last gift was taken a day and a second ago, which always falls on an earlier
        // calendar day, and no undos are left.
        UndoStatus yesterday = new Json().fromJson(UndoStatus.class,
                "{remainingUndos:0,lastGiftConsume:" + (System.currentTimeMillis() - DAY_MS - 1000) + "}");
        assertTrue(yesterday.shouldShowGift());
        // The gift gives one undo, raising the count from 0 to 1.
        assertEquals(1, yesterday.consumeUndoGift());
        assertEquals(1, yesterday.getRemainingUndos());
        assertFalse(yesterday.shouldShowGift());
    }
}
