/*
 * Receives store callbacks from gdx-pay and turns them into game state changes and public Event
 * dispatches. A purchased transaction is matched, in order, against collages, packs, the no-ads id
 * and the undo packs; a match unlocks or credits it in GameStatus and also turns ads off. Restores
 * run every transaction through the same path but send no PurchaseCompleted. They then report
 * through either the manual or the auto events, chosen by the inAutoRestore flag, which callers
 * must set before a restore. Each callback records an analytics event, and PurchaseRequest and
 * RestoreRequest only rebroadcast requests made through this object.
 */
package com.torvivia.collages2048.payments;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Transaction;
import com.torvivia.apps.core.AppController;
import com.torvivia.apps.core.analytics.AnalyticsController;
import com.torvivia.apps.core.analytics.Item;
import com.torvivia.collages2048.collages.Collage;
import com.torvivia.collages2048.collages.CollageManager;
import com.torvivia.collages2048.collages.Pack;
import com.torvivia.collages2048.collages.PurchaseDetails;
import com.torvivia.collages2048.events.Event;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.payments.events.PurchaseEventArgs;
import com.torvivia.collages2048.payments.events.RestoreEventArgs;
import com.torvivia.collages2048.payments.events.TransactionEventArgs;
import com.torvivia.collages2048.renderer.collage.events.CollageEventArgs;
import com.torvivia.collages2048.renderer.collage.events.PackEventArgs;
import com.torvivia.collages2048.status.GameStatus;
import com.torvivia.collages2048.status.UndoStatus;

public class PurchaseObserver implements com.badlogic.gdx.pay.PurchaseObserver {

    /**
     * Public events that listeners subscribe to; the constructor creates all of them and
     * unsubscribeAll clears them together.
     */
    public final Event<EventArgs> Installed;
    public final Event<EventArgs> InstallFailed;
    public final Event<TransactionEventArgs> PurchaseCompleted;
    public final Event<EventArgs> PurchaseError;
    public final Event<EventArgs> PurchaseCancelled;
    public final Event<RestoreEventArgs> TransactionsRestored;
    public final Event<RestoreEventArgs> TransactionsRestoreFailed;

    public final Event<RestoreEventArgs> TransactionsAutoRestored;
    public final Event<RestoreEventArgs> TransactionsAutoRestoreFailed;

    public final Event<CollageEventArgs> CollageUnlocked;
    public final Event<PackEventArgs> PackUnlocked;
    public final Event<EventArgs> AdsDisabled;
    public final Event<EventArgs> UndosUpdated;

    public final Event<PurchaseEventArgs> PurchaseRequest;
    public final Event<RestoreEventArgs> RestoreRequest;

    /**
     * Set to true by handleInstall and false by handleInstallError, and read through isReady.
     */
    private boolean isReady;
    /**
     * Chooses between the auto and manual restore events and analytics names; only
     * setInAutoRestore changes it.
     */
    private boolean inAutoRestore;
    private GameStatus gameStatus;
    private AnalyticsController analyticsController;

    public PurchaseObserver(AppController appController){

        Installed = new Event<EventArgs>();
        InstallFailed = new Event<EventArgs>();
        PurchaseCompleted = new Event<TransactionEventArgs>();
        PurchaseError = new Event<EventArgs>();
        PurchaseCancelled = new Event<EventArgs>();
        TransactionsRestored = new Event<RestoreEventArgs>();
        TransactionsRestoreFailed = new Event<RestoreEventArgs>();

        TransactionsAutoRestored = new Event<RestoreEventArgs>();
        TransactionsAutoRestoreFailed = new Event<RestoreEventArgs>();

        CollageUnlocked = new Event<CollageEventArgs>();
        PackUnlocked = new Event<PackEventArgs>();
        AdsDisabled = new Event<EventArgs>();
        UndosUpdated = new Event<EventArgs>();

        PurchaseRequest = new Event<PurchaseEventArgs>();
        RestoreRequest = new Event<RestoreEventArgs>();

        // The AppController's status must be a GameStatus, or this cast throws ClassCastException.
        gameStatus = (GameStatus) appController.getAppStatus();
        analyticsController = appController.getAnalyticsController();
    }

    @Override
    public void handleInstall() {

        isReady = true;
        Installed.dispatch(this, EventArgs.Empty);
    }

    @Override
    public void handleInstallError(Throwable e) {

        isReady = false;
        // Install failures are tracked with the full error text, including any cause.
        analyticsController.trackEvent(com.torvivia.apps.core.analytics.Event.builder("in_app_purchase", "install_error").setLabel(getFullErrorMessage(e)));
        InstallFailed.dispatch(this, EventArgs.Empty);
    }

    @Override
    public void handleRestore(Transaction[] transactions) {

        // Each restored transaction goes through handleTransaction with isAutoRestored set to
        // true, so unlocks and credits are applied but no PurchaseCompleted is sent for each item.
        for (Transaction transaction : transactions) {
            handleTransaction(transaction, true);
        }

        // Marked restored after the loop, even when the array is empty.
        gameStatus.getPurchaseStatus().setRestored(true);

        // Both branches pass the transaction count; for example, 3 restored items give an
        // analytics value of 3 and a RestoreEventArgs count of 3.
        if(inAutoRestore) {

            analyticsController.trackEvent(com.torvivia.apps.core.analytics.Event.builder("in_app_purchase", "auto_restored").setLabel("count").setValue(transactions.length));
            TransactionsAutoRestored.dispatch(this, new RestoreEventArgs(inAutoRestore, transactions.length));
        }else{

            analyticsController.trackEvent(com.torvivia.apps.core.analytics.Event.builder("in_app_purchase", "restored").setLabel("count").setValue(transactions.length));
            TransactionsRestored.dispatch(this, new RestoreEventArgs(inAutoRestore, transactions.length));
        }
    }

    @Override
    public void handleRestoreError(Throwable e) {

        if(inAutoRestore) {

            analyticsController.trackEvent(com.torvivia.apps.core.analytics.Event.builder("in_app_purchase", "auto_restore_error").setLabel(getFullErrorMessage(e)));
            // Failure events carry a count of 0.
            TransactionsAutoRestoreFailed.dispatch(this, new RestoreEventArgs(inAutoRestore, 0));
        }else{

            analyticsController.trackEvent(com.torvivia.apps.core.analytics.Event.builder("in_app_purchase", "restore_error").setLabel(getFullErrorMessage(e)));
            TransactionsRestoreFailed.dispatch(this, new RestoreEventArgs(inAutoRestore, 0));
        }
    }

    @Override
    public void handlePurchase(Transaction transaction) {

        // State changes and PurchaseCompleted listeners run before the purchase is tracked in
        // analytics.
        handleTransaction(transaction, false);

        reportPurchase(transaction);
    }

    private void reportPurchase(Transaction transaction){

        analyticsController.trackEvent(com.torvivia.apps.core.analytics.Event.builder("in_app_purchase", "purchase").setLabel(transaction.getIdentifier()));

        // Cost is held in cents, so dividing by 100.0 gives the price; 499 becomes 4.99.
        double price = ((double) transaction.getPurchaseCost()) / 100.0;
        // The same order id keys both the transaction and its single item, so the two records can
        // be matched.
        com.torvivia.apps.core.analytics.Transaction gaTransaction = new com.torvivia.apps.core.analytics.Transaction(transaction.getOrderId(), price, transaction.getPurchaseCostCurrency());
        gaTransaction.setAffiliation(transaction.getStoreName());
        analyticsController.trackTransaction(gaTransaction);

        Item item = new Item(transaction.getOrderId(), transaction.getPurchaseText(), price, transaction.getPurchaseCostCurrency());
        item.setCode(transaction.getIdentifier());
        item.setQuantity(1L);
        analyticsController.trackItem(item);
    }

    @Override
    public void handlePurchaseError(Throwable e) {

        analyticsController.trackEvent(com.torvivia.apps.core.analytics.Event.builder("in_app_purchase", "purchase_error").setLabel(getFullErrorMessage(e)));
        PurchaseError.dispatch(this, EventArgs.Empty);
    }

    @Override
    public void handlePurchaseCanceled() {

        analyticsController.trackEvent(com.torvivia.apps.core.analytics.Event.builder("in_app_purchase", "purchase_cancelled"));
        PurchaseCancelled.dispatch(this, EventArgs.Empty);
    }

    private String getFullErrorMessage(Throwable e){

        String result;

        // With a cause, the result reads "outer, caused by inner"; without one, it is just the
        // outer message.
        result = e.getMessage();

        if(e.getCause() != null){

            result += ", caused by " + e.getCause().getMessage();
        }

        return result;
    }

    private void handleTransaction(Transaction transaction, boolean isAutoRestored) {

        // Transactions not marked purchased are ignored entirely: nothing unlocks and no event is
        // sent.
        if (transaction.isPurchased()) {

            String offerId = transaction.getIdentifier();

            Gdx.app.log("gdx-pay", "Handling transaction " + offerId);

            TransactionEventArgs.Type transactionType = TransactionEventArgs.Type.UNKNOWN;

            // The checks have side effects and stop at the first match, so an id that unlocks a
            // collage is never tried as a pack. unlockCollage and unlockPack return false for an
            // item that is already unlocked, so a repeated transaction for it can fall through to
            // UNKNOWN.
            if(unlockCollage(offerId))
                transactionType = TransactionEventArgs.Type.COLLAGE;
            else if(unlockPack(offerId))
                transactionType = TransactionEventArgs.Type.PACK;
            else if (offerId.equals("com.torvivia.collages2048.paid.no_ads"))
                transactionType = TransactionEventArgs.Type.NO_ADS;
            else if(handleUndoPack(offerId))
                transactionType = TransactionEventArgs.Type.UNDO;

            // Any recognised purchase, whether collage, pack, no-ads or undo, also turns ads off.
            if(transactionType != TransactionEventArgs.Type.UNKNOWN){

                disableAds();
            }

            // Only direct purchases announce PurchaseCompleted; restored ones are reported once
            // through the restore events.
            if(!isAutoRestored) {

                PurchaseCompleted.dispatch(this, new TransactionEventArgs(transactionType, offerId));
            }
        }
    }

    /**
     * Credits undos for a known undo-pack id by adding 10, 50 or 150 to the remaining count, so 5
     * remaining plus undos_50 gives 55; the unlimited id only sets a flag. Returns false and sends
     * nothing for any other id.
     */
    public boolean handleUndoPack(String identifier){

        boolean result = false;

        UndoStatus undoStatus = gameStatus.getUndoStatus();

        if (identifier.equals("com.torvivia.collages2048.paid.undos_10")){
            undoStatus.setRemainingUndos(undoStatus.getRemainingUndos() + 10);
            result = true;
        }else if (identifier.equals("com.torvivia.collages2048.paid.undos_50")){
            undoStatus.setRemainingUndos(undoStatus.getRemainingUndos() + 50);
            result = true;
        }else if (identifier.equals("com.torvivia.collages2048.paid.undos_150")){
            undoStatus.setRemainingUndos(undoStatus.getRemainingUndos() + 150);
            result = true;
        }else if (identifier.equals("com.torvivia.collages2048.paid.undos_unlimited")){
            gameStatus.getPurchaseStatus().setHasUnlimitedUndos(true);
            result = true;
        }

        if(result)
            UndosUpdated.dispatch(this, EventArgs.Empty);

        return result;
    }

    /**
     * The flag is set before dispatching, so AdsDisabled listeners already read it as true.
     */
    public void disableAds(){

        gameStatus.getPurchaseStatus().setAdsDisabled(true);
        AdsDisabled.dispatch(this, EventArgs.Empty);
    }

    /**
     * Unlocks a pack found by offer id in the shared CollageManager. Returns true only when the
     * pack exists and was locked; in that case it records the id in PurchaseStatus and sends
     * PackUnlocked. An unknown or already unlocked pack changes nothing.
     */
    public boolean unlockPack(String packOfferId){

        boolean result = false;
        Pack pack = CollageManager.getInstance().getPacks().getByOfferId(packOfferId);

        if(pack != null) {

            PurchaseDetails purchaseDetails = pack.getPurchaseDetails();

            if (purchaseDetails.isLocked()) {

                purchaseDetails.setLocked(false);
                gameStatus.getPurchaseStatus().addPack(packOfferId);
                PackUnlocked.dispatch(this, new PackEventArgs(pack));
                result = true;
            }
        }

        return result;
    }

    /**
     * Same steps as unlockPack, but for collages: returns true only for an existing locked
     * collage, which is then unlocked, recorded in PurchaseStatus and announced with
     * CollageUnlocked.
     */
    public boolean unlockCollage(String collageOfferId){

        boolean result = false;
        Collage collage = CollageManager.getInstance().getCollages().getByOfferId(collageOfferId);

        if(collage != null) {

            PurchaseDetails purchaseDetails = collage.getPurchaseDetails();

            if (purchaseDetails.isLocked()) {

                purchaseDetails.setLocked(false);
                gameStatus.getPurchaseStatus().addCollage(collageOfferId);
                CollageUnlocked.dispatch(this, new CollageEventArgs(collage));
                result = true;
            }
        }

        return result;
    }

    public boolean isReady() {
        return isReady;
    }

    /**
     * Clears the listeners from every event this class declares, so listeners must subscribe again
     * afterwards.
     */
    public void unsubscribeAll() {
        Installed.unsubscribeAll();
        InstallFailed.unsubscribeAll();
        PurchaseCompleted.unsubscribeAll();
        PurchaseError.unsubscribeAll();
        PurchaseCancelled.unsubscribeAll();
        TransactionsRestored.unsubscribeAll();
        TransactionsRestoreFailed.unsubscribeAll();
        TransactionsAutoRestored.unsubscribeAll();
        TransactionsAutoRestoreFailed.unsubscribeAll();
        AdsDisabled.unsubscribeAll();
        UndosUpdated.unsubscribeAll();
        PackUnlocked.unsubscribeAll();
        CollageUnlocked.unsubscribeAll();

        PurchaseRequest.unsubscribeAll();
        RestoreRequest.unsubscribeAll();
    }

    /**
     * Must be set before a restore starts, because handleRestore and handleRestoreError read it
     * when the store answers.
     */
    public void setInAutoRestore(boolean isAutoRestoreInProgress){

        this.inAutoRestore = isAutoRestoreInProgress;
    }

    /**
     * Only dispatches PurchaseRequest with the offer id; nothing here calls the store.
     */
    public void handlePurchaseRequest(String offerId){

        PurchaseRequest.dispatch(this, new PurchaseEventArgs(offerId));
    }

    /**
     * Dispatches RestoreRequest with the auto flag and a count of 0; it does not change
     * inAutoRestore.
     */
    public void handleRestoreRequest(boolean isAuto){

        RestoreRequest.dispatch(this, new RestoreEventArgs(isAuto, 0));
    }
}
