/*
 * Holds the state of a sliding-tile grid and reports changes through public Event fields rather
 * than return values. move snapshots the grid, slides and merges cells through moveInternal, and
 * only when something changed counts a step, adds a random 2 or 4 and pushes the snapshot into
 * GameHistory for undo. restart and load both reset counters through initialize and end with ready
 * set to true, with load rebuilding cells from a BoardStatus. A libGDX Timer fires oneSecondPassed
 * each second while it runs, and setGameOver stops it, after which move, pause and resume do
 * nothing.
 */
package com.torvivia.collages2048.game;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import com.torvivia.collages2048.StopWatch;
import com.torvivia.collages2048.collages.Collage;
import com.torvivia.collages2048.events.Event;
import com.torvivia.collages2048.game.events.BoardEventArgs;
import com.torvivia.collages2048.game.events.BoardLoadEventArgs;
import com.torvivia.collages2048.game.events.CellAddedEventArgs;
import com.torvivia.collages2048.game.events.CellMergedEventArgs;
import com.torvivia.collages2048.game.events.CellMovedEventArgs;
import com.torvivia.collages2048.game.events.GameOverEventArgs;
import com.torvivia.collages2048.game.events.MoveEventArgs;
import com.torvivia.collages2048.game.events.OneSecondPassedEventArgs;
import com.torvivia.collages2048.game.events.ScoreIncreasedEventArgs;
import com.torvivia.collages2048.game.events.StepCompletedEventArgs;
import com.torvivia.collages2048.game.history.GameHistory;
import com.torvivia.collages2048.status.BoardStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class Board implements Disposable {

	public static enum Direction {
		UP, LEFT, DOWN, RIGHT
	};

	public final Event<MoveEventArgs> moveStarted = new Event<MoveEventArgs>();
	public final Event<MoveEventArgs> moveCompleted = new Event<MoveEventArgs>();
	public final Event<CellMovedEventArgs> cellMoved = new Event<CellMovedEventArgs>();
	public final Event<CellMergedEventArgs> cellMerged = new Event<CellMergedEventArgs>();
	public final Event<CellAddedEventArgs> cellAdded = new Event<CellAddedEventArgs>();
	public final Event<BoardEventArgs> boardCleared = new Event<BoardEventArgs>();
	public final Event<BoardEventArgs> restarted = new Event<BoardEventArgs>();
	public final Event<BoardEventArgs> beforeLoad = new Event<BoardEventArgs>();
	public final Event<BoardLoadEventArgs> loaded = new Event<BoardLoadEventArgs>();
	public final Event<ScoreIncreasedEventArgs> scoreIncreased = new Event<ScoreIncreasedEventArgs>();
	public final Event<StepCompletedEventArgs> stepCompleted = new Event<StepCompletedEventArgs>();
	public final Event<GameOverEventArgs> gameOver = new Event<GameOverEventArgs>();
	public final Event<OneSecondPassedEventArgs> oneSecondPassed = new Event<OneSecondPassedEventArgs>();
	public final Event<BoardLoadEventArgs> moveUndone = new Event<BoardLoadEventArgs>();
	public final Event<BoardLoadEventArgs> historySaved = new Event<BoardLoadEventArgs>();
	public final Event<BoardEventArgs> historyReset = new Event<BoardEventArgs>();

	/**
	 * Default copied into allowMultipleMerges; while false, a cell merges at most once per move,
	 * and either partner of a merge is barred from merging again in that move.
	 */
	private static final boolean ALLOW_MULTIPLE_MERGES = false;

	/**
	 * Largest single-move merge total since the last initialize, read before it is updated so the
	 * score event can flag a new record.
	 */
	private int maxDelta = 0;
	/**
	 * Highest cell value since initialize, raised by addCell and by merges; hasMoreMoves reads it
	 * to end the game.
	 */
	private int maxValue = 0;
	private int columns;
	private int rows;
	private long score;
	private long steps;
	private Cells cells;
	private StopWatch stopWatch;
	/**
	 * False from initialize until restart or load has finished seeding the board.
	 */
	private boolean ready;
	private boolean isGameOver;
	private Timer timer;
	private boolean allowMultipleMerges;
	private GameHistory history;

	public Board(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
		cells = new Cells();
		stopWatch = new StopWatch();
		allowMultipleMerges = ALLOW_MULTIPLE_MERGES;
		history = new GameHistory(this);
		initializeTimer();
	}

	protected void initializeTimer() {
		timer = new Timer();
		// No delay, a one-second interval, repeating until stopped; inside the anonymous Task,
		// this is the Task, so listeners receive it as the sender rather than the Board.
		timer.scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				oneSecondPassed.dispatch(this, new OneSecondPassedEventArgs(
						getElapsedSeconds()));
			}
		}, 0, 1);
	}

	/**
	 * Order matters: clear zeroes counters and empties cells, the two seeded cells fire cellAdded,
	 * and history is reset last so undo cannot reach into the previous game.
	 */
	public void restart() {
		clear();
		addRandomCell();
		addRandomCell();
		resetHistory();
		ready = true;
		restarted.dispatch(this, new BoardEventArgs(columns, rows));
	}

	private void resetHistory() {
		history.reset();
		historyReset.dispatch(this, new BoardEventArgs(columns, rows));
	}

	public void clear() {
		initialize();
	}

	/**
	 * Restarts the stopwatch and the timer and zeroes every counter, including maxValue, which
	 * addCell then rebuilds as cells arrive.
	 */
	protected void initialize() {
		stopWatch.start();
		score = 0;
		steps = 0;
		maxDelta = 0;
		maxValue = 0;
		isGameOver = false;
		timer.start();
		cells.clear();
		ready = false;
		// dispatch Board Cleared Event
		boardCleared.dispatch(this, new BoardEventArgs(columns, rows));
	}

	/**
	 * Copies the position so the new cell does not share the caller's Position object.
	 */
	protected void addCell(Position position, int value) {
		Cell cell = new Cell(new Position(position.getX(), position.getY()));
		cell.setValue(value);
		setMaxCellValue(value);
		cells.put(cell);
		// dispatch Added Event
		cellAdded.dispatch(this, new CellAddedEventArgs(cell.getId(),
				cell.getPosition(), cell.getValue()));
	}

	/**
	 * Returns false and fires no event when boardStatus is null.
	 */
	public boolean load(BoardStatus boardStatus) {
		boolean result = false;
		if (boardStatus != null) {
			beforeLoad.dispatch(this, new BoardEventArgs(columns, rows));

			// Runs before columns and rows are overwritten, so beforeLoad and boardCleared still
			// report the old size.
			initialize();

			columns = boardStatus.getColumns();
			rows = boardStatus.getRows();
			score = boardStatus.getScore();
			steps = boardStatus.getSteps();

			stopWatch.setElapsedTime(boardStatus.getSeconds());

			for (int x = 0; x < boardStatus.getColumns(); x++) {
				for (int y = 0; y < boardStatus.getRows(); y++) {
					int cellValue = boardStatus.getCell(x, y);
					// Values of zero or less are skipped, so only positive entries become cells.
					if (cellValue > 0) {
						addCell(new Position(x, y), cellValue);
					}
				}
			}

			// A score event with delta 0 and no merges hands the restored score to listeners
			// without changing it.
			if (hasMoreMoves()) {
				dispatchScoreIncreasedEvent(Direction.UP, 0, 0);
				dispatchStepCompletedEvent();
			} else {
				setGameOver();
			}
			ready = true;

			loaded.dispatch(this, new BoardLoadEventArgs(boardStatus));

			result = true;
		}
		return result;
	}

	public void pause() {
		if (!isGameOver) {
			stopWatch.pause();
			timer.stop();
		}
	}

	public void resume() {
		if (!isGameOver) {
			timer.start();
			stopWatch.resume();
		}
	}

	/**
	 * The snapshot is taken before any cell moves, so history keeps the position that undo returns
	 * to.
	 */
	public void move(Direction direction) {
		if (!isGameOver) {
			BoardStatus status = takeBoardSnapshot();
			moveStarted.dispatch(this, new MoveEventArgs(direction));
			boolean cellsMoved = false;
			switch (direction) {
			case UP:
				// For UP on 4 rows, inner runs 1, 2, 3 and each cell walks toward row 0, stopping
				// before innerEdge 0; LEFT does the same along rows with x as the inner axis.
				cellsMoved = moveInternal(Direction.UP, getColumns(), 0, 1,
						getRows(), -1, true);
				break;

			case LEFT:
				cellsMoved = moveInternal(Direction.LEFT, getRows(), 0, 1,
						getColumns(), -1, false);
				break;

			case DOWN:
				// For DOWN on 4 rows, inner runs 3, 2, 1, 0 and each cell walks toward row 3; at
				// row 3 the walk is empty because currentInner already equals innerEdge. RIGHT
				// mirrors this along columns.
				cellsMoved = moveInternal(Direction.DOWN, getColumns(),
						getRows() - 1, getRows() - 1, -1, 1, true);
				break;

			case RIGHT:
				cellsMoved = moveInternal(Direction.RIGHT, getRows(),
						getColumns() - 1, getColumns() - 1, -1, 1, false);
				break;
			}

			moveCompleted.dispatch(this, new MoveEventArgs(direction));

			// A move that neither slides nor merges counts no step, adds no cell and stores no
			// history.
			if (cellsMoved) {
				steps++;
				dispatchStepCompletedEvent();
				addRandomCell();
				// save history only if a movement took place
				saveHistory(status);
			}

			// Checked even when nothing moved, so a blocked direction on a full board can still
			// end the game.
			if (!hasMoreMoves()) {
				setGameOver();
			}
		}
	}

	private void saveHistory(BoardStatus status) {
		history.addItem(status);
		historySaved.dispatch(this, new BoardLoadEventArgs(status));
	}

	/**
	 * Board does not apply the returned status itself; only moveUndone listeners receive it, and
	 * the timer is not restarted here.
	 */
	public void undoMove() {
		if (canUndo()) {
			BoardStatus historyItem = history.undo();
			isGameOver = false;
			moveUndone.dispatch(this, new BoardLoadEventArgs(historyItem));
		}
	}

	public void restoreHistory(Stack<BoardStatus> boardHistory) {
		history.loadItems(boardHistory);
	}

	public boolean canUndo() {
		return !history.isEmpty();
	}

	/**
	 * Captures score, steps, whole elapsed seconds (integer division by 1000) and each cell's
	 * value at its x,y in a new BoardStatus.
	 */
	private BoardStatus takeBoardSnapshot() {

		BoardStatus status = new BoardStatus(columns, rows);
		status.setScore(score);
		status.setSteps(steps);
		status.setSeconds(stopWatch.getElapsedTime() / 1000);

		for (Cell cell : cells.getCells()) {
			Position p = cell.getPosition();
			status.setCell(p.getX(), p.getY(), cell.getValue());
		}
		return status;
	}

	/**
	 * Stopping the timer halts oneSecondPassed until resume or initialize starts it again.
	 */
	public void setGameOver() {
		isGameOver = true;
		timer.stop();
		gameOver.dispatch(this, new GameOverEventArgs());
	}

	private void dispatchStepCompletedEvent() {
		stepCompleted.dispatch(this, new StepCompletedEventArgs(steps));
	}

	/**
	 * outer picks the line; inner runs from fromInner toward toInner in steps of -innerStep;
	 * currentInner walks that cell one square at a time by +innerStep, stopping before innerEdge.
	 * swapXY true makes outer the x. Returns true if any cell slid or merged.
	 */
	public boolean moveInternal(Direction direction, int toOuter,
			int innerEdge, int fromInner, int toInner, int innerStep,
			boolean swapXY) {

		boolean cellMoved = false;
		int delta = 0;
		int totalMerges = 0;
		// Cells that have merged during this call; with multiple merges off, neither partner of a
		// merge may merge again in the same move.
		Set<Cell> mergedCells = new HashSet<Cell>();

		for (int outer = 0; outer < toOuter; outer++) {
			for (int inner = fromInner; inner != toInner; inner -= innerStep) {

				int x = swapXY ? outer : inner;
				int y = swapXY ? inner : outer;
				Position cellStart = new Position(x, y);
				// Same object as cellStart until the cell slides, and dispatchMovedEvent compares
				// by identity, so only a reassignment counts as movement.
				Position cellTo = cellStart;
				// Null when the starting square is empty.
				Cell movingCell = cells.get(cellStart.getX(),
						cellStart.getY());
				boolean cellMerged = false;// Merge only once per movement
				// Each pass looks at the square the cell now occupies, because a slide moves it
				// exactly one square along the line this loop follows.
				for (int currentInner = inner; currentInner != innerEdge
						&& (!cellMerged || allowMultipleMerges); currentInner += innerStep) {

					int currentX = swapXY ? outer : currentInner;
					int currentY = swapXY ? currentInner : outer;

					if (cells.exists(currentX, currentY)) {
						Cell cellCurrent = cells.get(currentX, currentY);

						// The neighbour one square further in the move direction, for example
						// (2,1) for a cell at (2,2) moving UP.
						Position referencePosition = getReferencePosition(
								direction, cellCurrent.getPosition());
						Cell cellReference = cells.get(
								referencePosition.getX(),
								referencePosition.getY());
						Position fromPosition = cellCurrent.getPosition();

						// Empty neighbour: the cell slides one square and the next pass picks it
						// up at its new square.
						if (cellReference == null) {
							handleCellMoved(cellCurrent, referencePosition,
									fromPosition);
							cellTo = referencePosition;
							cellMoved = true;
						} else {
							boolean referenceMerged = mergedCells
									.contains(cellReference);
							boolean currentMerged = mergedCells
									.contains(cellCurrent);
							if (cellCurrent.equals(cellReference)
									&& (allowMultipleMerges || (!referenceMerged && !currentMerged))) {

								// The slide up to the merge square is reported first, because the
								// moving cell is removed once it merges.
								dispatchMovedEvent(cellStart, cellTo, movingCell);

								cellReference.add(cellCurrent);
								// delta sums the resulting values of all merges made in this call.
								delta += cellReference.getValue();
								// Removes the mover under its current key; cellReference stays on
								// the board as the merged cell.
								cells.remove(cellCurrent.getPosition());
								totalMerges++;

								// To prevent merge on each cell
								mergedCells.add(cellCurrent);
								mergedCells.add(cellReference);

								// dispatch merged event
								dispatchCellMergedEvent(cellCurrent,
										cellReference, fromPosition);
								cellMoved = true;
								cellMerged = true;
							}
						}
					}
				}
				// A merged cell already had its slide reported above, so it is not reported twice.
				if (!cellMerged) {
					dispatchMovedEvent(cellStart, cellTo, movingCell);
				}
			}
		}

		// Score grows by delta times the merge count: merged results of 4 and 8 give delta 12 and
		// totalMerges 2, so score rises by 24.
		if (delta > 0) {
			score += delta * totalMerges;
			dispatchScoreIncreasedEvent(direction, delta, totalMerges);
		}

		return cellMoved;

	}

	/**
	 * The new-record flag is evaluated before maxDelta is raised; after the update it could never
	 * be true.
	 */
	protected void dispatchScoreIncreasedEvent(Direction direction, int delta,
			int totalMerges) {
		scoreIncreased.dispatch(this, new ScoreIncreasedEventArgs(direction,
				score, delta,
				delta > maxDelta, totalMerges));
		maxDelta = Math.max(delta, maxDelta);
	}

	private void dispatchCellMergedEvent(Cell cellCurrent, Cell cellReference,
			Position fromPosition) {
		// Set max value look for higher cells
		int cellValue = cellReference.getValue();
		// Compared before setMaxCellValue raises maxValue, for the same reason as the new-record
		// flag for delta.
		boolean isNewMaxValue = cellValue > maxValue;

		setMaxCellValue(cellValue);

		// Dispatch Merged Event
		cellMerged.dispatch(
				this,
				new CellMergedEventArgs(fromPosition, cellCurrent.getId(),
						cellReference.getPosition(), cellReference.getId(),
						cellCurrent.getValue(), cellValue, isNewMaxValue));
	}

	/**
	 * Removes the old key first, then updates the position so that put stores the cell under its
	 * new key.
	 */
	private void handleCellMoved(Cell cellCurrent, Position referencePosition,
			Position fromPosition) {
		// No cell found
		cells.remove(fromPosition);
		cellCurrent.setPosition(referencePosition);
		cells.put(cellCurrent);
	}

	private void dispatchMovedEvent(Position cellStart, Position cellTo,
			Cell cellCurrent) {
		if (cellStart != cellTo) {
			cellMoved.dispatch(this,
					new CellMovedEventArgs(cellCurrent.getId(), cellStart,
							cellTo));
		}
	}

	/**
	 * The move loops stop before the edge square, so for these callers the returned position stays
	 * on the board.
	 */
	private Position getReferencePosition(Direction direction,
			Position currPosition) {
		int cellX = currPosition.getX();
		int cellY = currPosition.getY();
		switch (direction) {
		case UP:
			cellY--;
			break;
		case LEFT:
			cellX--;
			break;
		case DOWN:
			cellY++;
			break;
		case RIGHT:
			cellX++;
			break;
		}

		return new Position(cellX, cellY);
	}

	private void addRandomCell() {
		List<Position> emptyPositions = new ArrayList<Position>();

		// Every square is scanned, so each empty square has the same chance of receiving the new
		// cell.
		for (int x = 0; x < getColumns(); x++) {
			for (int y = 0; y < getRows(); y++) {
				if (!cells.exists(x, y)) {
					emptyPositions.add(new Position(x, y));
				}
			}
		}

		// On a full board no cell is added.
		if (emptyPositions.size() > 0) {
			int index = (int) (Math.random() * emptyPositions.size());
			// Math.random() falls below 0.1 about one time in ten, so roughly 90% of new cells are
			// 2 and 10% are 4.
			int newValue = (Math.random() >= 0.1f) ? 2 : 4;
			addCell(emptyPositions.get(index), newValue);
		}
	}

	private boolean hasMoreMoves() {
		// A cell of exactly Collage.MAX_VALUE (4096) ends the game even with moves left.
		if (maxValue != Collage.MAX_VALUE) {
			// Returns true at the first empty square, or at a cell whose checked in-bounds
			// neighbour is empty or matches it.
			for (int x = 0; x < columns; x++) {
				for (int y = 0; y < rows; y++) {
					Cell cell = cells.get(x, y);
					if (cell == null) {
						return true;
					}
					// Evaluate if next cell is empty or the same
					if (canMoveCell(cell, x + 1, y)
							|| canMoveCell(cell, x, y + 1)
							|| canMoveCell(cell, x - 1, y)
							|| canMoveCell(cell, x, y + 1)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean canMoveCell(Cell cell, int x, int y) {
		boolean result = false;
		// if no outside the board limits then is valid
		if (x >= 0 && x < columns && y >= 0 && y < rows) {
			Cell target = cells.get(x, y);
			// A free square, or a cell that Cell.equals treats as a match, makes a move possible.
			if (target == null || target.equals(cell)) {

				result = true;
			}
		}
		return result;
	}

	private void setMaxCellValue(int value) {
		maxValue = Math.max(maxValue, value);
	}

	public boolean isReady() {
		return ready;
	}

	public int getColumns() {
		return columns;
	}

	public int getRows() {
		return rows;
	}

	public long getElapsedSeconds() {
		return stopWatch.getElapsedTimeSecs();
	}

	public boolean isGameOver() {
		return isGameOver;
	}

	public long getScore() {
		return score;
	}

	@Override
	public void dispose() {
		timer.stop();
	}

	public int getMaxValue() {
		return maxValue;
	}
}
