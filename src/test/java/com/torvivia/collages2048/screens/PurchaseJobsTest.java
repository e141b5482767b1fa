/*
 * Exercises buying and restoring through the game's screens under two setups: the default start,
 * where every purchase ends in a cancel message, and a mock store built by mockStore, optionally
 * with purchases already owned. Lock state is read straight from the CollageManager singleton,
 * purchase and undo state from the saved status, and store answers are polled with waitFor on the
 * shown message. Assertions cover unlocks, undo counts, the no-ads flag and the analytics hits of
 * a sale.
 */
package com.torvivia.collages2048.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.torvivia.collages2048.AppConfigurationBuilder;
import com.torvivia.collages2048.collages.CollageManager;
import com.torvivia.collages2048.desktop.DesktopLauncher;
import com.torvivia.collages2048.ui.ScreenPopUp;
import com.torvivia.collages2048.ui.button.NoAdsButton;
import com.torvivia.collages2048.ui.button.SettingsButton;
import com.torvivia.collages2048.ui.button.UndoButton;

import org.junit.After;
import org.junit.Test;

import java.util.List;

/**
 * Jobs 13 and 14: buying and restoring through PurchaseResolver, in the program as it starts
 * (the Play billing stand-in answers unpaid) and, in these tests only, with the mock store.
 */
public class PurchaseJobsTest {

    /**
     * Prefix of product ids; seeded purchases and the analytics item code are built from it, as
     * PAID + "collage.cats".
     */
    private static final String PAID = "com.torvivia.collages2048.paid.";
    private static final String THANKS = "Thank you for your purchase!";

    private DesktopGame game;

    @After
    public void tearDown() {
        game.exit();
    }

    /**
     * Starts from the launcher's builder and turns on mock store mode; with no arguments nothing
     * is owned yet.
     */
    private static AppConfigurationBuilder mockStore(String... purchases) {
        AppConfigurationBuilder builder = DesktopLauncher.createBuilder();
        builder.setMockStoreMode(true);
        builder.setMockedPurchases(purchases);
        return builder;
    }

    /**
     * Reads the catalogue singleton, not a preview, so it holds even when the collage is not on
     * screen.
     */
    private static boolean locked(String collageId) {
        return CollageManager.getInstance().getCollages().findById(collageId).getPurchaseDetails().isLocked();
    }

    /**
     * Steps the pack picker's next arrow from the first pack to the pack at that index.
     */
    private void showPack(int index) {
        // Index 0 taps nothing; showPack(2) taps twice and reaches the pack holding cats and
        // birds.
        for (int i = 0; i < index; i++) {
            game.tap(game.find("next_pack"));
            }
    }

    @Test
    public void unpaidStoreCancelsEveryPurchaseAndKeepsThingsLocked() {
        game = DesktopGame.start();
        // the auto restore at install found nothing and showed nothing
        assertTrue(game.status().getPurchaseStatus().isRestored());
        assertNull(game.find(c -> c instanceof ScreenPopUp));

        showPack(2);
        // A locked preview opens the buy pop-up, which offers both buy_collage and buy_pack.
        game.tap(game.preview("cats"));
        game.tap(game.find("buy_collage"));
        game.waitFor(() -> "Purchase cancelled.\nPlease come back later.".equals(game.message()));
        assertTrue(locked("cats"));

        game.tap(game.button("OK"));
        game.tap(game.preview("cats"));
        game.tap(game.find("buy_pack"));
        game.waitFor(() -> "Purchase cancelled.\nPlease come back later.".equals(game.message()));
        game.tap(game.button("OK"));
        game.tap(game.find(NoAdsButton.class));
        game.waitFor(() -> "Purchase cancelled.\nPlease come back later.".equals(game.message()));
        // The no-ads buy cancels as well, so nothing unlocks and ads stay enabled.
        assertTrue(locked("birds"));
        assertFalse(game.status().getPurchaseStatus().isAdsDisabled());
        assertTrue(game.screen() instanceof PickCollageScreen);
    }

    @Test
    public void boughtCollageUnlocksOnlyItAtItsStorePriceAndStaysBought() {
        game = DesktopGame.start(mockStore(), new RecordingDevice());
        List<String> hits = game.recordHits();
        showPack(2);
        game.tap(game.preview("cats"));

        game.tap(game.find("buy_collage"));
        game.waitFor(() -> THANKS.equals(game.message()));

        assertFalse(locked("cats"));
        assertTrue(locked("birds"));
        // Buying a single collage also sets the status's ads-disabled flag.
        assertTrue(game.status().getPurchaseStatus().isAdsDisabled());
        String all = String.join("\n", hits);
        // The sale is sent as a transaction hit with revenue 1.99 in USD and an item hit carrying
        // the product code and price.
        assertTrue(all, all.contains("t=transaction") && all.contains("tr=1.99") && all.contains("cu=USD"));
        assertTrue(all, all.contains("t=item") && all.contains("ip=1.99") && all.contains("ic=" + PAID + "collage.cats"));

        game = game.restart();
        assertFalse(locked("cats"));
        assertTrue(locked("birds"));
    }

    @Test
    public void boughtPackUnlocksItsFourCollages() {
        game = DesktopGame.start(mockStore(), new RecordingDevice());
        // Index 3 is the pack with the four sweet collages; buying it unlocks all four but nothing
        // in other packs.
        showPack(3);
        game.tap(game.preview("cookies"));

        game.tap(game.find("buy_pack"));
        game.waitFor(() -> THANKS.equals(game.message()));

        for (String id : new String[]{"candies", "cookies", "chocolate", "cakes"}) {
            assertFalse(locked(id));
        }
        assertTrue(locked("cats"));
    }

    @Test
    public void undoPacksAddUndosOrMakeThemUnlimited() {
        game = DesktopGame.start(mockStore(), new RecordingDevice());
        game.openFirstGame();
        // Undos are zeroed and the game reopened before the first swipe, so there is a move to
        // undo later.
        game.run(() -> game.screen().getStatus().getUndoStatus().setRemainingUndos(0));
        game.key(Input.Keys.BACK);
        game.tap(game.preview("summer"));
        game.swipeUntilMoved("summer");

        String[] packs = {"buy_small_undo_pack", "buy_medium_undo_pack", "buy_large_undo_pack", "large_undo_best_offer"};
        // Expected count after each buy from 0: the three packs add 10, 50 and 150, while the best
        // offer leaves the count at 0 and makes undos unlimited.
        int[] sizes = {10, 50, 150, 0};
        for (int i = 0; i < packs.length; i++) {
            // no undo left: leave the game and come back to it
            game.run(() -> game.screen().getStatus().getUndoStatus().setRemainingUndos(0));
            game.key(Input.Keys.BACK);
            game.tap(game.preview("summer"));
            game.waitFor(() -> !game.animating());
            game.tap(game.find(UndoButton.class));
            game.tap(game.find(packs[i]));
            game.waitFor(() -> THANKS.equals(game.message()));
            assertEquals(sizes[i], game.status().getUndoStatus().getRemainingUndos());
            game.tap(game.button("OK"));
        }

        assertTrue(game.status().getPurchaseStatus().isHasUnlimitedUndos());
        long steps = game.board("summer").getSteps();
        game.tap(game.find(UndoButton.class));
        // With unlimited undos and a count of 0, an undo still runs and takes one step off.
        assertEquals(steps - 1, game.board("summer").getSteps());
    }

    @Test
    public void noAdsPurchaseHidesTheNoAdsButtons() {
        game = DesktopGame.start(mockStore(), new RecordingDevice());
        assertNotNull(game.find(c -> c instanceof NoAdsButton));

        game.tap(game.find(NoAdsButton.class));
        game.waitFor(() -> THANKS.equals(game.message()));

        assertTrue(game.status().getPurchaseStatus().isAdsDisabled());
        assertNull(game.find(c -> c instanceof NoAdsButton));
        game.tap(game.button("OK"));
        game.tap(game.preview("summer"));
        // The tutorial pop-up is closed first so the play screen itself can be searched.
        game.close("tutorial_popup");
        assertNull(game.find(c -> c instanceof NoAdsButton));
    }

    @Test
    public void seededPurchasesAreRestoredAutomaticallyAndOnRequest() {
        // Owns the cats collage and the sweets pack; waitFor covers the automatic restore, which
        // unlocks cakes through the pack but leaves birds locked.
        game = DesktopGame.start(mockStore(PAID + "collage.cats", PAID + "pack.sweets"), new RecordingDevice());
        game.waitFor(() -> !locked("cats"));
        assertFalse(locked("cakes"));
        assertTrue(locked("birds"));
        // an automatic restore reports nothing
        assertNull(game.message());

        game.tap(game.find(SettingsButton.class));
        game.tap(game.find("redeem"));
        // A restore on request counts the collage and the pack as two purchases.
        game.waitFor(() -> "2 purchases restored".equals(game.message()));
    }
}
