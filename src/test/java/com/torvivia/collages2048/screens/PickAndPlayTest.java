/*
 * Checks the pick screen and the play screen as a player meets them: the packs at start, pack
 * navigation by arrows, thumbnails and swipes, opening a collage, moving tiles, the back key and
 * locked collages. Board state is read as saved status through game.board(id) and flattened by
 * cells, while private fields of the screens are reached through game.field. Tests that call
 * restart check what the saved status brings back on a new start.
 */
package com.torvivia.collages2048.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.torvivia.collages2048.collages.Collage;
import com.torvivia.collages2048.renderer.collage.DrawableCollagePreview;
import com.torvivia.collages2048.status.BoardStatus;
import com.torvivia.collages2048.ui.Control;
import com.torvivia.collages2048.ui.PackBox;
import com.torvivia.collages2048.ui.button.BackButton;

import org.junit.After;
import org.junit.Test;

/**
 * Jobs 1 to 4 and 10 in the desktop program: start, browse, play, move, back and exit.
 */
public class PickAndPlayTest {

    /**
     * Stays null if start throws, which is why tearDown checks it before exit.
     */
    private DesktopGame game;

    @After
    public void tearDown() {
        if (game != null) {
            game.exit();
        }
    }

    private void openFirstGame() {
        game.openFirstGame();
        assertTrue(game.screen() instanceof GamePlayScreen);
    }

    @Test
    public void startShowsThePickScreenWithFivePacksAndTheSeasons() {
        game = DesktopGame.start();

        assertTrue(game.screen() instanceof PickCollageScreen);
        // Counts packs through two private fields, the screen's packPicker and that picker's packs
        // list.
        assertEquals(5, (int) game.call(() -> ((java.util.List<?>) game.field(game.field(game.screen(), "packPicker"), "packs")).size()));
        for (String id : new String[]{"summer", "autumn", "winter", "spring"}) {
            assertNotNull(game.preview(id));
        }
    }

    @Test
    public void packArrowsAndThumbnailsChangeTheCollagesAndThePackIsRemembered() {
        game = DesktopGame.start();

        // next_pack leads to the pack holding goldfish, a thumbnail tap jumps straight to
        // "animals" and saves it as the current pack, and prev_pack from there shows pastel, which
        // must still show after restart.
        game.tap(game.find("next_pack"));
        assertNotNull(game.preview("goldfish"));

        game.tap(game.find(c -> c instanceof PackBox && ((PackBox) c).getPack().getId().equals("animals")));
        assertNotNull(game.preview("dogs"));
        assertEquals("animals", game.status().getCurrentPackId());

        game.tap(game.find("prev_pack"));
        assertNotNull(game.preview("pastel"));

        game = game.restart();
        assertNotNull(game.preview("pastel"));
    }

    @Test
    public void swipingTheCollagePagerChangesThePack() {
        game = DesktopGame.start();

        // A 600-pixel left swipe over the collage pager moves to the "colors" pack, whose previews
        // include retro.
        game.swipe(800, 900, -600, 0);

        assertNotNull(game.preview("retro"));
        assertEquals("colors", game.status().getCurrentPackId());
    }

    @Test
    public void freeCollageOpensItsBoardAndTheSavedBoardComesBack() {
        game = DesktopGame.start();
        openFirstGame();
        // A new board starts with tiles summing to at least 4.
        assertTrue(DesktopGame.sum(game.board("summer")) >= 4);
        game.swipeUntilMoved("summer");
        int[] cells = cells(game.board("summer"));

        game.tap(game.find(c -> c instanceof BackButton));
        assertTrue(game.screen() instanceof PickCollageScreen);
        game.tap(game.preview("summer"));

        assertTrue(game.screen() instanceof GamePlayScreen);
        // Compared as strings so a failure prints both boards; steps of 1 shows the single earlier
        // move was kept too.
        assertEquals(java.util.Arrays.toString(cells), java.util.Arrays.toString(cells(game.board("summer"))));
        assertEquals(1, game.board("summer").getSteps());
    }

    @Test
    public void swipesAndArrowKeysMoveAndMergeTheTiles() {
        game = DesktopGame.start();
        openFirstGame();

        // Each swipe that moves adds exactly one to the step count, so after the nth move the
        // count is n.
        for (int move = 1; move <= 6; move++) {
            int before = DesktopGame.sum(game.board("summer"));
            game.swipeUntilMoved("summer");
            int added = DesktopGame.sum(game.board("summer")) - before;
            // tiles slide and merge without changing their sum; one new 2 or 4 comes in
            assertTrue(added == 2 || added == 4);
            assertEquals(move, game.board("summer").getSteps());
        }

        long steps = game.board("summer").getSteps();
        // Each key waits for animations to end; the four directions together must move the board
        // at least once.
        for (int key : new int[]{Input.Keys.LEFT, Input.Keys.UP, Input.Keys.RIGHT, Input.Keys.DOWN}) {
            game.waitFor(() -> !game.animating());
            game.key(key);
        }
        assertTrue(game.board("summer").getSteps() > steps);
        // The live board held by the screen and the saved status must report the same score.
        long score = game.call(() -> ((com.torvivia.collages2048.game.Board) game.field(game.screen(), "board")).getScore());
        assertEquals(score, game.board("summer").getScore());
    }

    @Test
    public void backReturnsToTheChooserAndBackThereExitsSavingTheStatus() {
        game = DesktopGame.start();
        openFirstGame();
        game.swipeUntilMoved("summer");
        int[] cells = cells(game.board("summer"));

        game.key(Input.Keys.BACK);
        assertTrue(game.screen() instanceof PickCollageScreen);
        // BACK on the chooser ends the program, which saves the status
        game.key(Input.Keys.BACK);

        // The board comes back after a restart only if leaving with BACK on the chooser saved it.
        game = game.restart();
        assertEquals(java.util.Arrays.toString(cells), java.util.Arrays.toString(cells(game.board("summer"))));
    }

    @Test
    public void lockedPaidCollageDoesNotOpenWithoutAPurchase() {
        game = DesktopGame.start();
        game.tap(game.find(c -> c instanceof PackBox && ((PackBox) c).getPack().getId().equals("animals")));

        // locked collages carry the lock button instead of the play button
        DrawableCollagePreview cats = game.preview("cats");
        // Reads the preview's private playButton field inside game.call.
        assertEquals("unlock_collage", game.call(() -> game.<Control>field(cats, "playButton").getId()));
        game.tap(game.preview("cats"));

        assertTrue(game.screen() instanceof PickCollageScreen);
        assertNotNull(game.find("buy_pack_popup"));
        assertTrue(game.preview("cats").getCollage().getPurchaseDetails().isLocked());

        // a preview handed the locked collage shows its lock too
        DrawableCollagePreview dogs = game.preview("dogs");
        Collage locked = cats.getCollage();
        assertEquals("unlock_collage", game.call(() -> {
            // setCollage swaps the locked cats collage into the dogs preview, and the lock button
            // must follow the collage.
            dogs.setCollage(locked);
            return game.<Control>field(dogs, "playButton").getId();
        }));
    }

    /**
     * Flattens the board row by row: index i is column i % 4, row i / 4, so index 6 is cell (2,
     * 1).
     */
    private static int[] cells(BoardStatus board) {
        int[] cells = new int[16];
        for (int i = 0; i < 16; i++) {
            cells[i] = board.getCell(i % 4, i / 4);
        }
        return cells;
    }
}
