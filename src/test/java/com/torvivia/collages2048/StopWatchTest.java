/*
 * Checks that StopWatch does not count while paused and adds time on top of the banked total after
 * resume. It also checks that stop and start while paused leave pause working.
 */
package com.torvivia.collages2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StopWatchTest {

    @Test
    public void pausedTimeIsNotCountedAndResumeAddsOnTop() throws InterruptedException {
        StopWatch watch = new StopWatch();
        // The value is in seconds; getElapsedTime then reports milliseconds, about 90000.
        watch.setElapsedTime(90);
        watch.pause();
        long banked = watch.getElapsedTime();
        // Allows up to 500 ms of slack for the time spent between the calls.
        assertTrue(banked >= 90000 && banked < 90500);

        Thread.sleep(300);
        assertEquals(banked, watch.getElapsedTime());

        watch.resume();
        Thread.sleep(300);
        assertTrue(watch.getElapsedTime() >= banked + 300);
        // After only about 300 ms more, the count still reads as 90 whole seconds.
        assertEquals(90, watch.getElapsedTimeSecs());
    }

    @Test
    public void startAndStopWhilePausedKeepPauseWorking() throws InterruptedException {
        StopWatch watch = new StopWatch();
        watch.setElapsedTime(5);
        watch.pause();
        watch.stop();
        assertEquals(5, watch.getElapsedTimeSecs());

        watch.start();
        watch.pause();
        long banked = watch.getElapsedTime();
        Thread.sleep(300);
        assertEquals(banked, watch.getElapsedTime());
    }
}
