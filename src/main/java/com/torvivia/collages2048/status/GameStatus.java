/*
 * Keeps the player's saved progress and settings: the current pack, play count, mute flags,
 * purchases, rating and undo state, and one CollageStatus per collage and board size.
 * attachToBoardEvents finds or creates the CollageStatus for a board and subscribes listeners that
 * mirror each board event into it. Cell moves, merges and additions write into the current
 * BoardStatus grid, and score, step and second events overwrite its totals. A cleared board swaps
 * in a fresh snapshot, game over may promote the snapshot to best, and history events push, pop or
 * clear the undo stack. Every lookup goes through getCollageStatusById, so all of them share
 * entries keyed by id and size.
 */
package com.torvivia.collages2048.status;

import com.torvivia.apps.core.preferences.AppStatusBase;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.game.Board;
import com.torvivia.collages2048.game.events.BoardEventArgs;
import com.torvivia.collages2048.game.events.BoardLoadEventArgs;
import com.torvivia.collages2048.game.events.CellAddedEventArgs;
import com.torvivia.collages2048.game.events.CellMergedEventArgs;
import com.torvivia.collages2048.game.events.CellMovedEventArgs;
import com.torvivia.collages2048.game.events.GameOverEventArgs;
import com.torvivia.collages2048.game.events.OneSecondPassedEventArgs;
import com.torvivia.collages2048.game.events.ScoreIncreasedEventArgs;
import com.torvivia.collages2048.game.events.StepCompletedEventArgs;

import java.util.HashMap;
import java.util.Map;

public class GameStatus extends AppStatusBase {
    private String currentPackId;
    private long gamePlays = 0;
    private boolean soundMuted = false;
    private boolean musicMuted = false;
    private PurchaseStatus purchaseStatus = new PurchaseStatus();
    /**
     * Keyed as built in getCollageStatusById, so the same collage at another size has its own
     * entry.
     */
    private Map<String, CollageStatus> collageStatuses = new HashMap<String, CollageStatus>();
    private RateAppStatus rateAppStatus = new RateAppStatus();
    private UndoStatus undoStatus = new UndoStatus();

    /**
     * Like the two methods below, this creates an empty entry on first use, so it returns null
     * until a snapshot has been stored.
     */
    public BoardStatus getBoardBestStatus(String collageId, int columns, int rows) {
        return getCollageStatusById(collageId, columns, rows).getBestBoardStatus();
    }

    public BoardStatus getBoardCurrentStatus(String collageId, int columns, int rows) {
        return getCollageStatusById(collageId, columns, rows).getBoardStatus();
    }
    
    public HistoryStatus getBoardHistory(String collageId, int columns, int rows) {
    	return getCollageStatusById(collageId, columns, rows).getHistoryStatus();
    }

    public boolean isSoundMuted() {
        return soundMuted;
    }

    public void setSoundMuted(boolean soundMuted) {
        this.soundMuted = soundMuted;
    }

    public boolean isMusicMuted() {
        return musicMuted;
    }

    public void setMusicMuted(boolean musicMuted) {
        this.musicMuted = musicMuted;
    }

    public void attachToBoardEvents(String id, final Board board) {    	
        // Looked up once; each listener rereads getBoardStatus on every event, so a snapshot
        // replaced by boardCleared is picked up by later events.
        final CollageStatus collageStatus = this.getCollageStatusById(id, board.getColumns(), board.getRows());

        board.cellMoved.subscribe(new Listener<CellMovedEventArgs>() {
            @Override
            public void onEvent(Object sender, CellMovedEventArgs eventArgs) {
                // Assumes a snapshot is already set, for example by a boardCleared event;
                // otherwise this call and those in the score, step and second listeners fail on
                // null.
                BoardStatus boardStatus = collageStatus.getBoardStatus();
                // Copies the source value before zeroing the source; the reverse order would move
                // a 0.
                boardStatus.setCell(eventArgs.getTo().getX(), eventArgs.getTo().getY(),
                                    boardStatus.getCell(eventArgs.getFrom().getX(), eventArgs.getFrom().getY()));
                boardStatus.setCell(eventArgs.getFrom().getX(), eventArgs.getFrom().getY(), 0);
            }
        });

        board.cellMerged.subscribe(new Listener<CellMergedEventArgs>() {
            @Override
            public void onEvent(Object sender, CellMergedEventArgs eventArgs) {
                BoardStatus boardStatus = collageStatus.getBoardStatus();
                // Zeroing the source first means that if source and target are the same cell, it
                // ends with the merged value.
                boardStatus.setCell(eventArgs.getFrom().getX(), eventArgs.getFrom().getY(), 0);
                boardStatus.setCell(eventArgs.getTo().getX(), eventArgs.getTo().getY(), eventArgs.getToValue());
            }
        });

        board.cellAdded.subscribe(new Listener<CellAddedEventArgs>() {
            @Override
            public void onEvent(Object sender, CellAddedEventArgs eventArgs) {
                BoardStatus boardStatus = collageStatus.getBoardStatus();
                boardStatus.setCell(eventArgs.getPosition().getX(), eventArgs.getPosition().getY(), eventArgs.getValue());
            }
        });

        board.boardCleared.subscribe(new Listener<BoardEventArgs>() {
            @Override
            public void onEvent(Object sender, BoardEventArgs eventArgs) {
                // A new zero-filled snapshot with the board's current size; the old object lives
                // on if it was stored as best.
                collageStatus.setBoardStatus(new BoardStatus(board.getColumns(), board.getRows()));
            }
        });

        board.scoreIncreased.subscribe(new Listener<ScoreIncreasedEventArgs>() {
            @Override
            public void onEvent(Object sender, ScoreIncreasedEventArgs eventArgs) {
                BoardStatus boardStatus = collageStatus.getBoardStatus();
                // Writes the absolute total carried by the event rather than adding to the stored
                // score.
                boardStatus.setScore(eventArgs.getNewScore());
            }
        });

        board.stepCompleted.subscribe(new Listener<StepCompletedEventArgs>() {
            @Override
            public void onEvent(Object sender, StepCompletedEventArgs stepCompletedEventArgs) {
                BoardStatus boardStatus = collageStatus.getBoardStatus();
                boardStatus.setSteps(stepCompletedEventArgs.getSteps());
            }
        });

        board.gameOver.subscribe(new Listener<GameOverEventArgs>() {
            @Override
            public void onEvent(Object sender, GameOverEventArgs gameOverEventArgs) {
                BoardStatus boardStatus = collageStatus.getBoardStatus();
                BoardStatus bestBoardStatus = collageStatus.getBestBoardStatus();
                // A null best ranks last, so the first finished game always becomes best; later
                // ones replace it only with a higher score, or an equal score and more steps, or
                // then more seconds.
                if (boardStatus.compareTo(bestBoardStatus) < 0) {
                    collageStatus.setBestBoardStatus(boardStatus);
                }
            }
        });

        board.oneSecondPassed.subscribe(new Listener<OneSecondPassedEventArgs>() {
            @Override
            public void onEvent(Object sender, OneSecondPassedEventArgs oneSecondPassedArgs) {
                BoardStatus boardStatus = collageStatus.getBoardStatus();
                boardStatus.setSeconds(oneSecondPassedArgs.getSeconds());
            }
        });
        
        board.historySaved.subscribe(new Listener<BoardLoadEventArgs>() {
			@Override
			public void onEvent(Object sender, BoardLoadEventArgs eventArgs) {
				HistoryStatus history = collageStatus.getHistoryStatus();
				// Pushes the snapshot carried by the event; the undo listener below pops the
				// newest one.
				history.getMoves().push(eventArgs.getBoardStatus());
			}
        });

        board.moveUndone.subscribe(new Listener<BoardLoadEventArgs>() {
			@Override
			public void onEvent(Object sender, BoardLoadEventArgs eventArgs) {
				HistoryStatus history = collageStatus.getHistoryStatus();
				// Stack.pop throws EmptyStackException on an empty stack, so each undo needs a
				// prior saved entry.
				history.getMoves().pop();
			}
        });

        board.historyReset.subscribe(new Listener<BoardEventArgs>() {
			@Override
			public void onEvent(Object sender, BoardEventArgs eventArgs) {
				HistoryStatus history = collageStatus.getHistoryStatus();
				history.getMoves().clear();
			}
        });
    }

    private CollageStatus getCollageStatusById(String id, int columns, int rows) {
        // Example: id "a" with 4 columns and 4 rows gives "a_4x4".
        String boardId = id + "_" + columns + "x" + rows;
        // Adds an empty CollageStatus on a miss, so this never returns null.
        if (!collageStatuses.containsKey(boardId)) {
            CollageStatus collageStatus = new CollageStatus();
            collageStatuses.put(boardId, collageStatus);
        }
        return collageStatuses.get(boardId);
    }

    public String getCurrentPackId() {
        return currentPackId;
    }

    public void setCurrentPackId(String currentPackId) {
        this.currentPackId = currentPackId;
    }

    public PurchaseStatus getPurchaseStatus() {
        return purchaseStatus;
    }

    public RateAppStatus getRateAppStatus() {
        return rateAppStatus;
    }

    public long getGamePlays() {
        return gamePlays;
    }

    public void setGamePlays(long gamePlays) {
        this.gamePlays = gamePlays;
    }

    public void incrementGamePlays() {
        this.gamePlays++;
    }

	public UndoStatus getUndoStatus() {
		return undoStatus;
	}

	public void setUndoStatus(UndoStatus undoStatus) {
		this.undoStatus = undoStatus;
	}
}
