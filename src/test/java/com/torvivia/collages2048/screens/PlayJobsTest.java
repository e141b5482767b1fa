/*
 * Checks the play screen's controls: undo and its buy pop-up, the daily gift, pause by button and
 * key, restart with confirmation, and the game-over and 2048 pop-ups. Tests that change the undo
 * status from outside leave with BACK and tap the preview again before checking how the screen
 * reacts. playUntilStuck lays a board that one right swipe ends, so the end pop-up can be reached
 * in a single move.
 */
package com.torvivia.collages2048.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Json;
import com.torvivia.collages2048.assets.SoundAsset;
import com.torvivia.collages2048.status.BoardStatus;
import com.torvivia.collages2048.status.UndoStatus;
import com.torvivia.collages2048.ui.GameOverPopUp;
import com.torvivia.collages2048.ui.button.GiftButton;
import com.torvivia.collages2048.ui.button.PauseButton;
import com.torvivia.collages2048.ui.button.RestartButton;
import com.torvivia.collages2048.ui.button.UndoButton;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

/**
 * Jobs 5 to 9 on the play screen of the desktop program.
 */
public class PlayJobsTest {

    /**
     * Rows of alternating 8 and 16 never merge; a right swipe gives the last row 0, 64, 128, 32,
     * and the new 2 or 4 in that corner cannot merge with the 8 above or the 64 beside it, so
     * nothing can move.
     */
    private static final int[][] ONE_MOVE_LEFT = {
            {8, 16, 8, 16}, {16, 8, 16, 8}, {8, 16, 8, 16}, {64, 128, 32, 0}};

    private DesktopGame game;

    @After
    public void tearDown() {
        game.exit();
    }

    /**
     * Same row-by-row order as the stored board: index i is column i % 4, row i / 4; returned as a
     * string so boards compare and print whole.
     */
    private String cells() {
        BoardStatus board = game.board("summer");
        int[] cells = new int[16];
        for (int i = 0; i < 16; i++) {
            cells[i] = board.getCell(i % 4, i / 4);
        }
        return Arrays.toString(cells);
    }

    /**
     * Leaves the game, lays a board that one swipe right ends, and comes back to it.
     */
    private void playUntilStuck(int[][] rows) {
        // Opens the game first so the board exists, then replaces it from the pick screen and taps
        // it open again; the 400-pixel right swipe is the single move. try_again is awaited
        // because it shows for both a loss and a win.
        game.openFirstGame();
        game.key(Input.Keys.BACK);
        game.setBoard("summer", rows);
        game.tap(game.preview("summer"));
        game.waitFor(() -> !game.animating());
        game.swipe(200, 1200, 400, 0);
        game.waitFor(() -> game.find("try_again") != null);
    }

    @Test
    public void undoBringsBackTheBoardAndCostsOneUndo() {
        game = DesktopGame.start();
        game.openFirstGame();
        String before = cells();
        // Score and cells are taken before the move so the undo can be checked against both.
        long score = game.board("summer").getScore();
        game.swipeUntilMoved("summer");
        game.waitFor(() -> !game.animating());

        game.tap(game.find(UndoButton.class));

        assertEquals(before, cells());
        assertEquals(score, game.board("summer").getScore());
        // One undo leaves 9, and the move history for the 4x4 summer board is empty again.
        assertEquals(9, game.status().getUndoStatus().getRemainingUndos());
        assertTrue(game.status().getBoardHistory("summer", 4, 4).getMoves().isEmpty());
    }

    @Test
    public void noUndoLeftOpensTheBuyUndosPopUp() {
        game = DesktopGame.start();
        game.openFirstGame();
        // Undos are set to 0, then the game is left and reopened before the move.
        game.run(() -> game.screen().getStatus().getUndoStatus().setRemainingUndos(0));
        game.key(Input.Keys.BACK);
        game.tap(game.preview("summer"));
        String before = cells();
        game.swipeUntilMoved("summer");
        game.waitFor(() -> !game.animating());
        String after = cells();

        game.tap(game.find(UndoButton.class));

        assertNotNull(game.find("buy_undo_popup"));
        assertEquals(after, cells());
        // The board is compared before and after the swipe to prove it moved, so the pop-up came
        // from the undo tap and not from an empty history.
        assertFalse(before.equals(after));
    }

    @Test
    public void dailyGiftAddsAnUndoOncePerDay() {
        game = DesktopGame.start();
        game.openFirstGame();
        assertNull(game.find(c -> c instanceof GiftButton));
        game.key(Input.Keys.BACK);
        // Replaces the undo status with 10 undos and a last gift taken 25 hours ago (25 × 60 × 60
        // × 1000 = 90,000,000 ms), over a day, so the reopened game shows the gift.
        game.run(() -> game.screen().getStatus().setUndoStatus(new Json().fromJson(UndoStatus.class,
                "{remainingUndos:10,lastGiftConsume:" + (System.currentTimeMillis() - 25L * 60 * 60 * 1000) + "}")));
        game.tap(game.preview("summer"));

        game.tap(game.find(GiftButton.class));

        // 10 + 1 = 11; the gift button goes and the status reports no further gift for now.
        assertEquals(11, game.status().getUndoStatus().getRemainingUndos());
        assertNotNull(game.button("OK"));
        assertNull(game.find(c -> c instanceof GiftButton));
        assertFalse(game.status().getUndoStatus().shouldShowGift());
    }

    @Test
    public void pauseButtonAndPKeyStopTheGameAndResumeIt() {
        game = DesktopGame.start();
        game.openFirstGame();
        long steps = game.board("summer").getSteps();

        // Each way of pausing runs twice, first to pause and then to resume; while paused, sound
        // is muted and swipes in all four directions change neither cells nor steps.
        for (Runnable pause : new Runnable[]{
                () -> game.tap(game.find(PauseButton.class)), () -> game.key(Input.Keys.P)}) {
            pause.run();
            assertTrue(SoundAsset.MUTED);
            assertEquals("PAUSED", game.field(game.screen(), "status").toString());
            String cells = cells();
            for (float[] drag : new float[][]{{-300, 0}, {300, 0}, {0, -300}, {0, 300}}) {
                game.swipe(540, 1200, drag[0], drag[1]);
            }
            assertEquals(cells, cells());
            assertEquals(steps, game.board("summer").getSteps());

            pause.run();
            assertFalse(SoundAsset.MUTED);
            assertEquals("PLAYING", game.field(game.screen(), "status").toString());
        }
        // A last swipe that must move shows play really resumed after both pause ways.
        game.swipeUntilMoved("summer");
    }

    @Test
    public void restartAsksFirstAndOnlyYesStartsANewBoard() {
        game = DesktopGame.start();
        game.openFirstGame();
        game.swipeUntilMoved("summer");
        game.waitFor(() -> !game.animating());
        String played = cells();

        game.tap(game.find(RestartButton.class));
        game.tap(game.button("NO"));
        assertEquals(played, cells());
        game.tap(game.find(RestartButton.class));
        // The close button is a private field of the first ScreenPopUp found, so closing the
        // dialog must keep the board like NO does.
        game.tap((com.torvivia.collages2048.ui.Control) game.field(game.find(c -> c instanceof com.torvivia.collages2048.ui.ScreenPopUp), "closeButton"));
        assertEquals(played, cells());

        game.tap(game.find(RestartButton.class));
        game.tap(game.button("YES"));

        assertEquals(0, game.board("summer").getScore());
        assertEquals(0, game.board("summer").getSteps());
        // A new board has a score and step count of 0 and only small starting tiles.
        assertTrue(DesktopGame.sum(game.board("summer")) <= 8);
    }

    @Test
    public void stuckBoardShowsGameOverAndKeepsTheBest() {
        game = DesktopGame.start();
        playUntilStuck(ONE_MOVE_LEFT);

        assertEquals("GAME_OVER", game.field(game.find(GameOverPopUp.class), "mode").toString());
        assertNotNull(game.button("TRY AGAIN"));
        assertNotNull(game.button("SHARE"));
        assertNotNull(game.button("UNDO"));
        // The best stored for the 4x4 summer board must already hold the stuck board's largest
        // cell, 128 for ONE_MOVE_LEFT.
        BoardStatus best = game.status().getBoardBestStatus("summer", 4, 4);
        assertEquals(game.board("summer").getMaxCell(), best.getMaxCell());

        game.waitFor(() -> !game.animating());
        game.tap(game.button("UNDO"));
        // UNDO restores exactly the board laid by playUntilStuck, in row-by-row order, and closes
        // the pop-up.
        assertEquals("[8, 16, 8, 16, 16, 8, 16, 8, 8, 16, 8, 16, 64, 128, 32, 0]", cells());
        assertNull(game.find(c -> c instanceof GameOverPopUp));

        game.waitFor(() -> !game.animating());
        // The same right swipe gets stuck again, and TRY AGAIN then starts a new board.
        game.swipe(200, 1200, 400, 0);
        game.waitFor(() -> game.find("try_again") != null);
        game.tap(game.button("TRY AGAIN"));
        assertEquals(0, game.board("summer").getScore());
        assertTrue(DesktopGame.sum(game.board("summer")) <= 8);
    }

    @Test
    public void stuckBoardWith2048IsAWin() {
        game = DesktopGame.start();
        // Same layout with 2048 in the corner; reaching the end with that tile opens the pop-up in
        // REACHED_2048 mode with CONTINUE.
        playUntilStuck(new int[][]{{8, 16, 8, 16}, {16, 8, 16, 8}, {8, 16, 8, 16}, {2048, 128, 32, 0}});

        assertNotNull(game.button("CONTINUE"));
        assertEquals("REACHED_2048", game.field(game.find(GameOverPopUp.class), "mode").toString());
    }
}
