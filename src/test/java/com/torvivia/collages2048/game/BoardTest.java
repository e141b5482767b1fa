/*
 * Drives a Board through loaded layouts and moves, and reads the results back through a GameStatus
 * attached to the board's events instead of from the board, so each check also shows the event
 * reached the status. Helpers load a 4x4 grid given row by row, fetch the current status stored
 * under the key test, and count the nonzero cells, which is how the single new tile after a
 * shifting move is seen. The tests cover merging, sliding, moves that change nothing, vertical and
 * non-square boards, game over with the best record, undo and restart.
 */
package com.torvivia.collages2048.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvivia.collages2048.Headless;
import com.torvivia.collages2048.status.BoardStatus;
import com.torvivia.collages2048.status.GameStatus;

import org.junit.Before;
import org.junit.Test;

/**
 * Board rules, read back through the GameStatus that follows the board's events.
 */
public class BoardTest {

    private Board board;
    private GameStatus status;

    @Before
    public void setUp() {
        Headless.start();
        board = new Board(4, 4);
        status = new GameStatus();
        // The key "test" ties this board to the entries that current(), the best status and the
        // history checks read.
        status.attachToBoardEvents("test", board);
    }

    /**
     * rows[y][x] puts the first inner array at y 0; the DOWN test shows y grows toward the bottom,
     * so the arrays read top to bottom.
     */
    private void load(int[][] rows) {
        BoardStatus boardStatus = new BoardStatus(4, 4);
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                boardStatus.setCell(x, y, rows[y][x]);
            }
        }
        board.load(boardStatus);
    }

    private BoardStatus current() {
        return status.getBoardCurrentStatus("test", 4, 4);
    }

    private int count() {
        int n = 0;
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                // A cell counts when its value is above zero; a move that shifts tiles adds one,
                // so the count is the tiles left after merges plus one.
                n += current().getCell(x, y) > 0 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void rowOfFourTwosMovedLeftMergesOncePerCell() {
        // Four 2s moved left merge in pairs into two 4s at x 0 and 1, not into one 8, because each
        // cell merges once per move.
        load(new int[][]{{2, 2, 2, 2}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});

        board.move(Board.Direction.LEFT);

        assertEquals(4, current().getCell(0, 0));
        assertEquals(4, current().getCell(1, 0));
        assertEquals(16, board.getScore());
        assertEquals(16, current().getScore());
        assertEquals(1, current().getSteps());
        // two merged tiles and one new tile
        assertEquals(3, count());
    }

    @Test
    public void boardWiderThanTallMovesLeftAndDownToItsEdges() {
        // the square board's timer has already fired once: it reads a loaded board
        load(new int[4][4]);
        // The square board is disposed before the field is pointed at a 4x2 board registered under
        // its own key, wide.
        board.dispose();
        board = new Board(4, 2);
        status.attachToBoardEvents("wide", board);
        BoardStatus wide = new BoardStatus(4, 2);
        // On a 4x2 board x runs 0 to 3 and y 0 to 1; the single 2 starts at the right end of the
        // top row.
        wide.setCell(3, 0, 2);
        board.load(wide);

        board.move(Board.Direction.LEFT);
        assertEquals(2, status.getBoardCurrentStatus("wide", 4, 2).getCell(0, 0));

        // Reloading the same layout resets the tile before the DOWN move, which must carry it to y
        // 1 while x stays 3.
        board.load(wide);
        board.move(Board.Direction.DOWN);
        assertEquals(2, status.getBoardCurrentStatus("wide", 4, 2).getCell(3, 1));
    }

    @Test
    public void differentValuesSlideWithoutMerging() {
        // 2 and 4 slide to x 0 and 1 but differ, so nothing merges, the score stays 0 and the
        // count is the two tiles plus the new one.
        load(new int[][]{{0, 2, 0, 4}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});

        board.move(Board.Direction.LEFT);

        assertEquals(2, current().getCell(0, 0));
        assertEquals(4, current().getCell(1, 0));
        assertEquals(0, board.getScore());
        assertEquals(3, count());
    }

    @Test
    public void moveThatShiftsNothingAddsNoTileAndNoStep() {
        // 2 and 4 are already packed against the left edge and differ, so LEFT changes nothing: no
        // new tile, no step, nothing to undo.
        load(new int[][]{{2, 4, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});

        board.move(Board.Direction.LEFT);

        assertEquals(2, count());
        assertEquals(0, current().getSteps());
        assertFalse(board.canUndo());
    }

    @Test
    public void verticalMoveMergesAColumn() {
        // Column 0 reads 8, 8, 0, 2 from the top; DOWN keeps the 2 at y 3 and merges the 8s into
        // 16 just above it at y 2.
        load(new int[][]{{8, 0, 0, 0}, {8, 0, 0, 0}, {0, 0, 0, 0}, {2, 0, 0, 0}});

        board.move(Board.Direction.DOWN);

        assertEquals(16, current().getCell(0, 2));
        assertEquals(2, current().getCell(0, 3));
        assertEquals(16, board.getScore());
        assertEquals(16, board.getMaxValue());
    }

    @Test
    public void fullBoardWithoutEqualNeighboursIsGameOverAndBecomesBest() {
        // A full grid with no equal neighbour in any row or column; loading it is enough for game
        // over, and the status then keeps this board as the best one.
        load(new int[][]{{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 4}, {4, 2, 4, 8}});

        assertTrue(board.isGameOver());
        assertEquals(current(), status.getBoardBestStatus("test", 4, 4));

        // A move on a finished board takes no step.
        board.move(Board.Direction.LEFT);
        assertEquals(0, current().getSteps());
    }

    @Test
    public void undoBringsBackTheBoardAndScoreAndShrinksTheHistory() {
        // One merging move leaves exactly one history entry, which undo then consumes.
        load(new int[][]{{2, 2, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        board.move(Board.Direction.LEFT);
        assertEquals(1, status.getBoardHistory("test", 4, 4).getMoves().size());

        board.undoMove();

        assertEquals(0, board.getScore());
        assertEquals(2, current().getCell(0, 0));
        assertEquals(2, current().getCell(1, 0));
        assertEquals(2, count());
        assertTrue(status.getBoardHistory("test", 4, 4).getMoves().isEmpty());
        assertFalse(board.canUndo());
    }

    @Test
    public void restartLeavesTwoTilesAndNoHistory() {
        load(new int[][]{{2, 2, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        board.move(Board.Direction.LEFT);

        // restart drops the moved board and its score; a count of 2 means the new game starts with
        // two tiles.
        board.restart();

        assertEquals(2, count());
        assertEquals(0, board.getScore());
        assertFalse(board.canUndo());
    }
}
