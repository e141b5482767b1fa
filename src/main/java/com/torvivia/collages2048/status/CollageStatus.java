/*
 * Groups, for one collage and board size, the snapshot in play, the highest-ranked finished
 * snapshot and the undo history; both snapshots start null while the history starts empty.
 */
package com.torvivia.collages2048.status;

public class CollageStatus {
    private BoardStatus boardStatus;
    /**
     * Set by reference at game over, so it is the same object that was the current snapshot then.
     */
    private BoardStatus bestBoardStatus;
    private HistoryStatus historyStatus = new HistoryStatus();

    public BoardStatus getBoardStatus() {
        return boardStatus;
    }

    public void setBoardStatus(BoardStatus boardStatus) {
        this.boardStatus = boardStatus;
    }

    public BoardStatus getBestBoardStatus() {
        return bestBoardStatus;
    }

    public void setBestBoardStatus(BoardStatus bestBoardStatus) {
        this.bestBoardStatus = bestBoardStatus;
    }

    public HistoryStatus getHistoryStatus() {
    	return historyStatus;
    }

    public void setHistoryStatus(HistoryStatus historyStatus) {
    	this.historyStatus = historyStatus;
    }
}
