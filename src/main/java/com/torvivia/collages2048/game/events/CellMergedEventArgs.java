/*
 * Event payload describing one merge of a tile into another. It holds the source and target
 * positions, their ids and values, and a flag passed as isNewValue. Every field is set only by the
 * constructor and read through getters, so nothing in this class changes an instance after it is
 * created.
 */
package com.torvivia.collages2048.game.events;

import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.game.Position;

public class CellMergedEventArgs extends EventArgs {

    Position from;
    int fromId;
    Position to;
    int toId;
    int fromValue;
    int toValue;
    boolean isNewValue;

    public CellMergedEventArgs(Position from, int fromId, Position to, int toId, int fromValue, int toValue, boolean isNewValue) {

        this.from = from;
        this.fromId = fromId;
        this.to = to;
        this.toId = toId;
        this.fromValue = fromValue;
        this.toValue = toValue;
        this.isNewValue = isNewValue;
    }

    public Position getFrom() {
        return from;
    }

    public int getFromId() {
        return fromId;
    }

    public Position getTo() {
        return to;
    }

    public int getToId() {
        return toId;
    }

    public int getFromValue() {
        return fromValue;
    }

    public int getToValue() {
        return toValue;
    }

    public boolean isNewValue() {
        return isNewValue;
    }
}
