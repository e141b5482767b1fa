/*
 * Event payload for a score change in some Board.Direction. It holds the new total score, the
 * delta added, a flag for whether that delta is a record, and a merge count. All values are fixed
 * at construction; newScore is a long, while delta and merges are ints.
 */
package com.torvivia.collages2048.game.events;

import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.game.Board;

public class ScoreIncreasedEventArgs extends EventArgs {

    Board.Direction direction;
    long newScore;
    int delta;
    boolean isDeltaNewRecord;
    int merges;

    public ScoreIncreasedEventArgs(Board.Direction direction, long newScore, int delta, boolean isDeltaNewRecord, int merges) {

        this.direction = direction;
        this.newScore = newScore;
        this.delta = delta;
        this.isDeltaNewRecord = isDeltaNewRecord;
        this.merges = merges;
    }

    public long getNewScore() {
        return newScore;
    }

    public int getDelta() {
        return delta;
    }

    public boolean isDeltaNewRecord() {
        return isDeltaNewRecord;
    }

    public int getMerges() {
        return merges;
    }

    public Board.Direction getDirection() {
        return direction;
    }


}
