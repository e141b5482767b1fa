package com.torvivia.collages2048.payments;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.torvivia.apps.core.AppController;

/**
 * Holds the store's purchase manager and the game's PurchaseObserver, and sends the game's
 * purchase and restore requests to the store. The manager is the mock when setupMockManager ran
 * before install, else Google Play's.
 */
public class PurchaseResolver {

    private static PurchaseResolver instance;
    private static MockPurchaseManager mockManager;

    private final PurchaseManager purchaseManager;
    private final PurchaseObserver purchaseObserver;

    private PurchaseResolver(PurchaseManager purchaseManager, PurchaseObserver purchaseObserver) {
        this.purchaseManager = purchaseManager;
        this.purchaseObserver = purchaseObserver;
    }

    /**
     * Makes the next install use a mock store; the caller adds its products and purchases.
     */
    public static MockPurchaseManager setupMockManager() {
        mockManager = new MockPurchaseManager();
        return mockManager;
    }

    /**
     * The instance is kept before the manager is installed, because the store may answer at once
     * and the Installed listeners call getInstance. Google Play is the one real store the game
     * is configured for.
     */
    public static void install(AppController appController, PurchaseManagerConfig config, PurchaseObserver observer) {
        PurchaseManager manager = mockManager != null ? mockManager : new PurchaseManagerGoogleBilling();
        mockManager = null;
        instance = new PurchaseResolver(manager, observer);
        manager.install(new RenderThreadObserver(observer), config, true);
    }

    public static boolean isInstalled() {
        return instance != null;
    }

    public static PurchaseResolver getInstance() {
        return instance;
    }

    public PurchaseObserver getPurchaseObserver() {
        return purchaseObserver;
    }

    public PurchaseManager getPurchaseManager() {
        return purchaseManager;
    }

    /**
     * The observer shows the wait pop-up first; the store's answer closes it.
     */
    public void requestPurchase(String offerId) {
        purchaseObserver.handlePurchaseRequest(offerId);
        purchaseManager.purchase(offerId);
    }

    /**
     * The auto flag is set before the store is asked, so its answer reaches the right events.
     */
    public void requestPurchaseRestore(boolean isAuto) {
        purchaseObserver.setInAutoRestore(isAuto);
        purchaseObserver.handleRestoreRequest(isAuto);
        purchaseManager.purchaseRestore();
    }

    /**
     * Stores may answer on any thread; their answers build pop-ups and textures, so each one is
     * handed to the render thread.
     */
    private static class RenderThreadObserver implements com.badlogic.gdx.pay.PurchaseObserver {

        private final PurchaseObserver observer;

        RenderThreadObserver(PurchaseObserver observer) {
            this.observer = observer;
        }

        @Override
        public void handleInstall() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    observer.handleInstall();
                }
            });
        }

        @Override
        public void handleInstallError(final Throwable e) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    observer.handleInstallError(e);
                }
            });
        }

        @Override
        public void handleRestore(final Transaction[] transactions) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    observer.handleRestore(transactions);
                }
            });
        }

        @Override
        public void handleRestoreError(final Throwable e) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    observer.handleRestoreError(e);
                }
            });
        }

        @Override
        public void handlePurchase(final Transaction transaction) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    observer.handlePurchase(transaction);
                }
            });
        }

        @Override
        public void handlePurchaseError(final Throwable e) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    observer.handlePurchaseError(e);
                }
            });
        }

        @Override
        public void handlePurchaseCanceled() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    observer.handlePurchaseCanceled();
                }
            });
        }
    }
}
