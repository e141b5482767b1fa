/*
 * Measures elapsed wall-clock milliseconds with pause and resume. pause banks the time so far in
 * elapsedPaused, and each later running segment is added on top of it.
 */
package com.torvivia.collages2048;

public class StopWatch {
    private long startTime = 0;
    private long stopTime = 0;
    private boolean running = false;
    private long elapsedPaused = 0;
    private boolean paused = false;

    public void start() {
        this.startTime = System.currentTimeMillis();
        this.elapsedPaused = 0;
        this.running = true;
        this.paused = false;
    }

    public void stop() {
        // A paused watch has no running segment, so only the banked time counts.
        if (this.running) {
            this.stopTime = System.currentTimeMillis();
        }
        this.running = false;
    }

    public void pause() {
        if (!this.paused) {
            this.elapsedPaused = this.getElapsedTime();
            // Zeroing both times makes the unbanked segment read as 0 until resume sets a new
            // start.
            this.startTime = 0;
            this.stopTime = 0;
            this.running = false;
            this.paused = true;
        }
    }

    public void resume() {
        if (this.paused) {
            this.startTime = System.currentTimeMillis();
            this.running = true;
            this.paused = false;
        }
    }

    public long getElapsedTime() {
        long elapsed = this.elapsedPaused;

        if (this.running) {
            elapsed += (System.currentTimeMillis() - this.startTime);
        } else {
            elapsed += (this.stopTime - this.startTime);
        }

        return elapsed;
    }

    public long getElapsedTimeSecs() {
        // Integer division truncates, so 1999 ms reads as 1 second.
        return getElapsedTime() / 1000;
    }

    /**
     * The argument is in seconds: with 90, startTime is set 90000 ms back and the watch runs, so
     * getElapsedTime returns about 90000 at once.
     */
    public void setElapsedTime(long seconds) {
        long now = System.currentTimeMillis();
        this.startTime = now - (seconds * 1000);
        this.elapsedPaused = 0;
        this.running = true;
        this.paused = false;
    }
}
