/*
 * Drives the game's startup and screen creation for the core app framework. initialize keeps the
 * app controller and, only when a purchase config exists, builds a PurchaseObserver, hooks the
 * auto-restore listener to its Installed event, installs the PurchaseResolver and reapplies
 * purchases saved in the game status; it then registers fonts and checks the rate-app prompt. Each
 * screen request resets the observer's and the control register's subscriptions before returning a
 * new screen, so listeners do not pile up across screen changes.
 */
package com.torvivia.collages2048;

import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.torvivia.apps.core.AppConfiguration;
import com.torvivia.apps.core.AppController;
import com.torvivia.apps.core.FlowController;
import com.torvivia.apps.core.analytics.Event;
import com.torvivia.apps.core.screens.ScreenBase;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.payments.PaymentsAppConfiguration;
import com.torvivia.collages2048.payments.PurchaseObserver;
import com.torvivia.collages2048.payments.PurchaseResolver;
import com.torvivia.collages2048.screens.GamePlayScreen;
import com.torvivia.collages2048.screens.PickCollageScreen;
import com.torvivia.collages2048.status.GameStatus;
import com.torvivia.collages2048.status.PurchaseStatus;
import com.torvivia.collages2048.ui.Control;
import com.torvivia.collages2048.ui.ControlEventArgs;
import com.torvivia.collages2048.ui.ControlRegister;
import com.torvivia.collages2048.ui.PopUpControlBase;

import java.util.Collection;

public class GameFlowController implements FlowController {

    private AppController appController;
    /**
     * Set only in initialize when payments are enabled; otherwise it stays false and the Installed
     * listener does nothing.
     */
    private boolean useAutoRestore;

    /*
     * (non-Javadoc)
     * @see com.torvivia.apps.core.FlowController#initialize(com.torvivia.apps.core.AppController, com.torvivia.apps.core.AppConfiguration)
     */
    @Override
    public void initialize(AppController appController, AppConfiguration appConfiguration) {
        // save app controller
        this.appController = appController;

        // The cast requires the configuration built by AppConfigurationBuilder; any other
        // AppConfiguration type throws ClassCastException.
        PaymentsAppConfiguration paymentsAppConfiguration = (PaymentsAppConfiguration) appConfiguration;
        PurchaseManagerConfig purchaseConfig = paymentsAppConfiguration.getPurchaseConfig();

        // if payments are enabled
        if (purchaseConfig != null) {
            // create and attach purchase observer
            PurchaseObserver purchaseObserver = new PurchaseObserver(appController);

            this.useAutoRestore = paymentsAppConfiguration.isUseAutoRestore();

            // Subscribed before install, so the listener is already attached whenever the observer
            // raises Installed.
            this.attachToInstallEvent(purchaseObserver);

            // install purchase resolver
            PurchaseResolver.install(appController, purchaseConfig, purchaseObserver);

            // load local purchase status
            this.loadLocalPurchaseStatus(appController, purchaseObserver);
        }

        GameAssetManager.getInstance().registerFont("knewav_regular", "data/fonts/knewav_regular.ttf");
        GameAssetManager.getInstance().registerFont("exo_regular", "data/fonts/exo_regular.ttf");
        GameAssetManager.getInstance().registerFont("exo_700", "data/fonts/exo_700.ttf");

        GameAssetManager.getInstance().registerFont("FoXE-Bold", "data/fonts/FoXE-Bold.ttf");

        GameStatus status = (GameStatus) appController.getAppStatus();
        status.getRateAppStatus().checkPrompt();
    }

    /**
     * Reapplies each purchase stored in the saved status to the observer: every collage and pack
     * id, the no-ads flag and unlimited undos. Finite undo packs are not replayed here.
     */
    private void loadLocalPurchaseStatus(AppController appController, PurchaseObserver purchaseObserver) {
        GameStatus appStatus = (GameStatus) appController.getAppStatus();
        PurchaseStatus purchaseStatus = appStatus.getPurchaseStatus();

        Collection<String> collageIdentifiers = purchaseStatus.getCollages();
        for (String collageIdentifier : collageIdentifiers) {
            purchaseObserver.unlockCollage(collageIdentifier);
        }

        Collection<String> packIdentifiers = purchaseStatus.getPacks();
        for (String packIdentifier : packIdentifiers) {
            purchaseObserver.unlockPack(packIdentifier);
        }

        if (purchaseStatus.isAdsDisabled()) {
            purchaseObserver.disableAds();
        }

        if (purchaseStatus.isHasUnlimitedUndos()) {
            // Unlimited undos are restored by passing the unlimited offer id, the same id the
            // purchase config registers.
            purchaseObserver.handleUndoPack(AppConfigurationBuilder.OFFER_ID_UNDO_UNLIMITED);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.torvivia.apps.core.FlowController#getScreenByName(java.lang.String)
     */
    @Override
    public ScreenBase getScreenByName(String screen) {
        if (PurchaseResolver.isInstalled()) {
            // unsubscribeAll removes every Installed listener, including any added elsewhere, and
            // the single auto-restore listener is then attached again.
            PurchaseResolver.getInstance().getPurchaseObserver().unsubscribeAll();
            this.attachToInstallEvent(PurchaseResolver.getInstance().getPurchaseObserver());
        }

        this.attachToControlEvents();

        // Any name other than "play" gives a PickCollageScreen; a new screen is created on every
        // call, and a null name throws NullPointerException.
        return screen.equals("play") ? new GamePlayScreen() : new PickCollageScreen();
    }

    /*
     * (non-Javadoc)
     * @see com.torvivia.apps.core.FlowController#getStartScreenName()
     */
    @Override
    public String getStartScreenName() {
        // Resolved by the fallback branch of getScreenByName to a PickCollageScreen.
        return "pick";
    }

    private void attachToInstallEvent(PurchaseObserver purchaseObserver) {
        purchaseObserver.Installed.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(Object sender, EventArgs eventArgs) {
                // Reads the field when the event fires, not when the listener is created.
                if (useAutoRestore) {
                    PurchaseResolver.getInstance().requestPurchaseRestore(true);
                }
            }
        });
    }

    private void attachToControlEvents() {
        // Clearing both events first means each call leaves exactly one analytics listener on
        // each.
        ControlRegister.ControlClicked.unsubscribeAll();
        ControlRegister.ControlShown.unsubscribeAll();

        ControlRegister.ControlClicked.subscribe(new Listener<ControlEventArgs>() {

            @Override
            public void onEvent(Object sender, ControlEventArgs eventArgs) {
                Control control = eventArgs.getControl();
                // Only controls with an id are tracked, with the id as the event label.
                if (control.getId() != null) {
                    appController.getAnalyticsController().trackEvent(Event.builder("button", "click").setLabel(control.getId()));
                }
            }
        });

        ControlRegister.ControlShown.subscribe(new Listener<ControlEventArgs>() {

            @Override
            public void onEvent(Object sender, ControlEventArgs eventArgs) {
                Control control = eventArgs.getControl();
                // Only pop-up controls are tracked when shown; other controls are ignored.
                if (control instanceof PopUpControlBase) {
                    appController.getAnalyticsController().trackEvent(Event.builder("popup", "shown").setLabel(control.getId()));
                }
            }
        });
    }
}
