/*
 * Decides when to ask the player for a rating. Each checkPrompt call either raises the flag, when
 * at least three whole days and three earlier non-prompting calls have passed since the last
 * prompt, or counts one more call. The flag stays set until shown clears it, and checkPrompt
 * clears it for a rated player.
 */
package com.torvivia.collages2048.status;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RateAppStatus {
    private static final int DAYS_BETWEEN_PROMPT = 3;
    private static final int LAUNCHES_BETWEEN_PROMPT = 3;

    private boolean rated;
    private boolean shouldShow;
    private long lastRatePromptMs = System.currentTimeMillis();
    private int launchesSincePrompt = 0;

    public void checkPrompt() {
        if (rated) {
            shouldShow = false;
        }
        else {
            Date now = new Date();
            Date lastRatePrompt = new Date(lastRatePromptMs);

            long diff = now.getTime() - lastRatePrompt.getTime();
            // Whole days are truncated, so 2 days and 23 hours counts as 2 and does not qualify.
            shouldShow = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) >= DAYS_BETWEEN_PROMPT &&
                    launchesSincePrompt >= LAUNCHES_BETWEEN_PROMPT;

            if (shouldShow) {
                launchesSincePrompt = 0;
                lastRatePromptMs = System.currentTimeMillis();
            }
            else {
                launchesSincePrompt++;
            }
        }
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public boolean shouldShowRateAppDialog() {
        return shouldShow;
    }

    public void shown() {
        shouldShow = false;
    }
}
