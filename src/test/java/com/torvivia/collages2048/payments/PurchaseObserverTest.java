/*
 * Checks how PurchaseObserver turns store transactions into game state: collage and pack offers
 * unlock collages and are stored in the purchase status, a counted purchase disables ads, undo
 * offers add to or make unlimited the undo supply, and restores and their failures reach separate
 * events for manual and automatic restore. Each test builds a fresh GameStatus and an analytics
 * stub that collects event actions, transactions and items in one list, while every observer event
 * appends a short string to another, so order and content are compared as text.
 */
package com.torvivia.collages2048.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.pay.Transaction;
import com.torvivia.apps.core.AppController;
import com.torvivia.apps.core.analytics.AnalyticsController;
import com.torvivia.apps.core.analytics.Event;
import com.torvivia.apps.core.analytics.Item;
import com.torvivia.collages2048.Headless;
import com.torvivia.collages2048.collages.CollageManager;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.payments.events.RestoreEventArgs;
import com.torvivia.collages2048.payments.events.TransactionEventArgs;
import com.torvivia.collages2048.status.GameStatus;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PurchaseObserverTest {

    /**
     * Offer ids in these tests are this prefix followed by collage.<id>, pack.<id>, undos_<n>,
     * no_ads or an id that matches nothing.
     */
    private static final String PREFIX = "com.torvivia.collages2048.paid.";

    private GameStatus status;
    private PurchaseObserver observer;
    /**
     * Observer events as text, in the order they are dispatched.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * What the analytics stub receives: the action string of each event, and the transaction and
     * item objects themselves.
     */
    private final List<Object> tracked = new ArrayList<Object>();

    @Before
    public void setUp() {
        Headless.start();
        CollageManager.initialize();
        status = new GameStatus();
        AnalyticsController analytics = new AnalyticsController() {
            public void trackScreenView(String screenName) {
            }

            public void trackEvent(Event event) {
                tracked.add(event.getAction());
            }

            public void trackTransaction(com.torvivia.apps.core.analytics.Transaction transaction) {
                tracked.add(transaction);
            }

            public void trackItem(Item item) {
                tracked.add(item);
            }
        };
        // The observer reaches the status and the analytics stub through this controller.
        observer = new PurchaseObserver(new AppController(null, null, status, analytics));
        observer.PurchaseCompleted.subscribe(new Listener<TransactionEventArgs>() {
            public void onEvent(Object sender, TransactionEventArgs args) {
                events.add("completed " + args.getType() + " " + args.getIdentifier());
            }
        });
        record(observer.TransactionsRestored, "restored");
        record(observer.TransactionsAutoRestored, "autoRestored");
        record(observer.TransactionsRestoreFailed, "restoreFailed");
        record(observer.TransactionsAutoRestoreFailed, "autoRestoreFailed");
        observer.AdsDisabled.subscribe(new Listener<EventArgs>() {
            public void onEvent(Object sender, EventArgs args) {
                events.add("adsDisabled");
            }
        });
        observer.PurchaseCancelled.subscribe(new Listener<EventArgs>() {
            public void onEvent(Object sender, EventArgs args) {
                events.add("cancelled");
            }
        });
        observer.PurchaseError.subscribe(new Listener<EventArgs>() {
            public void onEvent(Object sender, EventArgs args) {
                events.add("error");
            }
        });
    }

    /**
     * Restore events are logged as the given name and the count carried by RestoreEventArgs.
     */
    private void record(com.torvivia.collages2048.events.Event<RestoreEventArgs> event, final String name) {
        event.subscribe(new Listener<RestoreEventArgs>() {
            public void onEvent(Object sender, RestoreEventArgs args) {
                events.add(name + " " + args.getCount());
            }
        });
    }

    /**
     * Every test transaction has the same order id, cost and currency; only the offer in its
     * identifier differs, and the cost of 199 is expected back as a price of 1.99.
     */
    private static Transaction purchased(String offer) {
        Transaction transaction = new Transaction();
        transaction.setIdentifier(PREFIX + offer);
        transaction.setOrderId("order-1");
        transaction.setPurchaseCost(199);
        transaction.setPurchaseCostCurrency("USD");
        return transaction;
    }

    private boolean locked(String collageId) {
        return CollageManager.getInstance().getCollages().getByOfferId(PREFIX + "collage." + collageId)
                .getPurchaseDetails().isLocked();
    }

    @Test
    public void collagePurchaseUnlocksOnlyThatCollageAndRemovesAds() {
        observer.handlePurchase(purchased("collage.cats"));

        // Only cats unlocks; birds, another paid collage, stays locked.
        assertFalse(locked("cats"));
        assertTrue(locked("birds"));
        assertTrue(status.getPurchaseStatus().getCollages().contains(PREFIX + "collage.cats"));
        assertTrue(status.getPurchaseStatus().isAdsDisabled());
        // adsDisabled is logged before PurchaseCompleted for the same purchase.
        assertEquals("[adsDisabled, completed COLLAGE " + PREFIX + "collage.cats]", events.toString());
        // the purchase is tracked with its price in dollars
        assertTrue(tracked.contains("purchase"));
        // The item is the last thing the stub receives for this purchase.
        assertEquals(1.99, ((Item) tracked.get(tracked.size() - 1)).getPrice(), 1e-9);
    }

    @Test
    public void packPurchaseUnlocksItsFourCollages() {
        observer.handlePurchase(purchased("pack.sweets"));

        for (String id : new String[]{"candies", "cookies", "chocolate", "cakes"}) {
            assertFalse(locked(id));
        }
        assertTrue(locked("nature"));
        // Index 1 because adsDisabled comes first, as in the collage test.
        assertEquals("completed PACK " + PREFIX + "pack.sweets", events.get(1));
    }

    @Test
    public void alreadyUnlockedOrUnknownOfferIsUnknownAndKeepsAds() {
        // dogs is a free collage that is already open and something.else matches no offer; both
        // are completed as UNKNOWN and neither disables ads.
        observer.handlePurchase(purchased("collage.dogs"));
        observer.handlePurchase(purchased("something.else"));

        assertEquals("[completed UNKNOWN " + PREFIX + "collage.dogs, completed UNKNOWN " + PREFIX + "something.else]",
                events.toString());
        assertFalse(status.getPurchaseStatus().isAdsDisabled());
    }

    @Test
    public void undoPacksAddOrSetUnlimited() {
        observer.handlePurchase(purchased("undos_10"));
        observer.handlePurchase(purchased("undos_50"));
        observer.handlePurchase(purchased("undos_150"));
        // The three packs add up on the new status's own supply: 10, 50 and 150 lead to 220 in
        // all.
        assertEquals(220, status.getUndoStatus().getRemainingUndos());

        // The unlimited offer sets a flag instead of adding a number, and is still completed as
        // UNDO.
        observer.handlePurchase(purchased("undos_unlimited"));
        assertTrue(status.getPurchaseStatus().isHasUnlimitedUndos());
        assertEquals("completed UNDO " + PREFIX + "undos_unlimited", events.get(events.size() - 1));
    }

    @Test
    public void transactionThatIsNotPurchasedChangesNothing() {
        Transaction refunded = purchased("collage.cats");
        // Setting a reversal time is what makes this transaction not purchased, so cats must stay
        // locked.
        refunded.setReversalTime(new java.util.Date());

        observer.handlePurchase(refunded);

        assertTrue(locked("cats"));
    }

    @Test
    public void manualAndAutoRestoreReachTheirOwnEvents() {
        observer.setInAutoRestore(false);
        // A manual restore of birds and no_ads unlocks birds, marks the status restored and fires
        // adsDisabled for each of the two transactions before restored 2.
        observer.handleRestore(new Transaction[]{purchased("collage.birds"), purchased("no_ads")});
        assertFalse(locked("birds"));
        assertTrue(status.getPurchaseStatus().isRestored());

        // With the auto flag on, an empty restore reports autoRestored 0 and a failure
        // autoRestoreFailed; with it off the failure goes to restoreFailed, and failures carry a
        // count of 0.
        observer.setInAutoRestore(true);
        observer.handleRestore(new Transaction[0]);
        observer.handleRestoreError(new RuntimeException("offline"));
        observer.setInAutoRestore(false);
        observer.handleRestoreError(new RuntimeException("offline"));

        // restores announce no PurchaseCompleted
        assertEquals("[adsDisabled, adsDisabled, restored 2, autoRestored 0, autoRestoreFailed 0, restoreFailed 0]",
                events.toString());
    }

    @Test
    public void unsubscribeAllAlsoDropsAutoRestoreListeners() {
        // After unsubscribeAll, none of the listeners added in setUp hear the auto restore or its
        // failure, so the log stays empty.
        observer.unsubscribeAll();
        observer.setInAutoRestore(true);
        observer.handleRestore(new Transaction[0]);
        observer.handleRestoreError(new RuntimeException("offline"));

        assertEquals("[]", events.toString());
    }

    @Test
    public void cancelAndErrorAreReported() {
        observer.handlePurchaseCanceled();
        // The error has a nested cause; the test expects only the error event and a purchase_error
        // analytics action.
        observer.handlePurchaseError(new RuntimeException("timeout", new RuntimeException("closed")));

        assertEquals("[cancelled, error]", events.toString());
        assertTrue(tracked.contains("purchase_error"));
    }
}
