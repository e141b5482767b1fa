/*
 * Collects settings through setters and turns them into a PaymentsAppConfiguration for the game.
 * build initializes the asset and collage singletons first, because both the mock store setup and
 * the purchase config read every collage and pack from CollageManager. A purchase config is
 * produced only when a store name is set, either by setStoreName or by mock store mode; otherwise
 * it is null, which GameFlowController reads as payments being off. GameFlowController also reuses
 * OFFER_ID_UNDO_UNLIMITED when replaying saved purchases.
 */
package com.torvivia.collages2048;

import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.collages.Collage;
import com.torvivia.collages2048.collages.CollageManager;
import com.torvivia.collages2048.collages.Pack;
import com.torvivia.collages2048.payments.MockPurchaseManager;
import com.torvivia.collages2048.payments.PaymentsAppConfiguration;
import com.torvivia.collages2048.payments.PurchaseResolver;
import com.torvivia.collages2048.status.GameStatus;

import java.util.List;

public class AppConfigurationBuilder {
    /**
     * Store product ids: no-ads and unlimited undos are registered as entitlements, and the 10, 50
     * and 150 undo packs as consumables.
     */
    public static final String OFFER_ID_NO_ADDS = "com.torvivia.collages2048.paid.no_ads";
    public static final String OFFER_ID_UNDO_150 = "com.torvivia.collages2048.paid.undos_150";
    public static final String OFFER_ID_UNDO_50 = "com.torvivia.collages2048.paid.undos_50";
    public static final String OFFER_ID_UNDO_10 = "com.torvivia.collages2048.paid.undos_10";
    public static final String OFFER_ID_UNDO_UNLIMITED = "com.torvivia.collages2048.paid.undos_unlimited";

    private String bannerAdUnit;
    private String fullScreenAdUnit;
    /**
     * Selects the store in the purchase config; null means no purchase config is built.
     */
    private String storeName;
    private String storeParam;
    /**
     * When true, build replaces storeName and storeParam with the mock store's values.
     */
    private boolean mockStoreMode;
    /**
     * Offer ids registered as already bought in the mock store; ignored unless mock store mode is
     * on.
     */
    private String[] mockedPurchases;
    /**
     * Forwarded to the configuration; GameFlowController uses it to request a purchase restore
     * once the observer reports it is installed.
     */
    private boolean useAutoRestore;

    public AppConfigurationBuilder() {
    }

    public PaymentsAppConfiguration build() {
        GameAssetManager.initialize();
        CollageManager.initialize();

        PaymentsAppConfiguration appConfiguration = new PaymentsAppConfiguration();
        appConfiguration.setTrackingId("UA-00000000-0");
        // AppPreferences loads and recreates status objects of this default's class, GameStatus,
        // which GameFlowController casts to.
        appConfiguration.setDefaultStatus(new GameStatus());
        appConfiguration.setFlowController(new GameFlowController());

        appConfiguration.setAppName("Collages 2048");
        appConfiguration.setBannerAdUnit(this.bannerAdUnit);
        appConfiguration.setFullscreenAdUnit(this.fullScreenAdUnit);
        appConfiguration.setDownloadUrl("http://www.studio.example/collages2048");

        appConfiguration.setDisableAds(false);
        appConfiguration.setDisableAnalytics(false);
        appConfiguration.setUseAutoRestore(useAutoRestore);

        // encrypt game status file
        appConfiguration.setEncryptGameStatus(true);

        // Mock setup must come before buildPurchaseConfig, because in mock mode it is what sets
        // storeName.
        if (this.mockStoreMode) {
            this.setupMockManager();
        }

        PurchaseManagerConfig config = this.buildPurchaseConfig();
        appConfiguration.setPurchaseConfig(config);
        return appConfiguration;
    }

    private void setupMockManager() {
        // PurchaseResolver supplies the mock manager; in it every collage costs 1.99 and every
        // pack 4.99.
        MockPurchaseManager mockPurchaseManager = PurchaseResolver.setupMockManager();
        List<Collage> collages = CollageManager.getInstance().getCollages().getAll();
        for (Collage c : collages) {
            mockPurchaseManager.addProduct(c.getPurchaseDetails().getOfferId(), 1.99f);
        }

        List<Pack> packs = CollageManager.getInstance().getPacks().getAll();
        for (Pack p : packs) {
            mockPurchaseManager.addProduct(p.getPurchaseDetails().getOfferId(), 4.99f);
        }

        mockPurchaseManager.addProduct(OFFER_ID_NO_ADDS, 9.99f);
        mockPurchaseManager.addProduct(OFFER_ID_UNDO_10, 0.99f);
        mockPurchaseManager.addProduct(OFFER_ID_UNDO_50, 2.99f);
        mockPurchaseManager.addProduct(OFFER_ID_UNDO_150, 4.99f);
        mockPurchaseManager.addProduct(OFFER_ID_UNDO_UNLIMITED, 19.99f);

        mockPurchaseManager.addProduct(OFFER_ID_NO_ADDS, 2.99f);

        this.storeName = "MockStore";
        this.storeParam = "MockParam";

        // Each listed id is registered as already purchased; a null array adds none.
        if (mockedPurchases != null) {
            for (String mockPurchase : this.mockedPurchases) {
                mockPurchaseManager.addPurchase(mockPurchase);
            }
        }
    }

    private PurchaseManagerConfig buildPurchaseConfig() {
        PurchaseManagerConfig config = null;
        // Without a store name, no offers are registered and null is returned.
        if (this.storeName != null) {
            config = new PurchaseManagerConfig();
            List<Collage> collages = CollageManager.getInstance().getCollages().getAll();
            for (Collage c : collages) {
                String offerId = c.getPurchaseDetails().getOfferId();

                // Collages and packs without an offer id are left out of the config.
                if (offerId != null && !offerId.isEmpty()) {
                    config.addOffer(new Offer()
                            .setType(OfferType.ENTITLEMENT)
                            .setIdentifier(offerId));
                }
            }

            List<Pack> packs = CollageManager.getInstance().getPacks().getAll();
            for (Pack p : packs) {
                String offerId = p.getPurchaseDetails().getOfferId();

                if (offerId != null && !offerId.isEmpty()) {
                    config.addOffer(new Offer()
                            .setType(OfferType.ENTITLEMENT)
                            .setIdentifier(offerId));
                }
            }

            config.addOffer(new Offer()
                    .setType(OfferType.ENTITLEMENT)
                    .setIdentifier(OFFER_ID_NO_ADDS));

            // Undo packs of fixed size are consumable, so they can be bought again; the unlimited
            // pack is an entitlement.
            config.addOffer(new Offer()
                    .setType(OfferType.CONSUMABLE)
                    .setIdentifier(OFFER_ID_UNDO_10));

            config.addOffer(new Offer()
                    .setType(OfferType.CONSUMABLE)
                    .setIdentifier(OFFER_ID_UNDO_50));

            config.addOffer(new Offer()
                    .setType(OfferType.CONSUMABLE)
                    .setIdentifier(OFFER_ID_UNDO_150));

            config.addOffer(new Offer()
                    .setType(OfferType.ENTITLEMENT)
                    .setIdentifier(OFFER_ID_UNDO_UNLIMITED));

            // storeParam is registered under storeName; in mock mode both hold the mock values.
            config.addStoreParam(this.storeName, this.storeParam);
        }
        return config;
    }

    /**
     * @return the bannerAdUnit
     */
    public String getBannerAdUnit() {
        return bannerAdUnit;
    }

    /**
     * @param bannerAdUnit the bannerAdUnit to set
     */
    public void setBannerAdUnit(String bannerAdUnit) {
        this.bannerAdUnit = bannerAdUnit;
    }

    /**
     * @return the fullScreenAdUnit
     */
    public String getFullScreenAdUnit() {
        return fullScreenAdUnit;
    }

    /**
     * @param fullScreenAdUnit the fullScreenAdUnit to set
     */
    public void setFullScreenAdUnit(String fullScreenAdUnit) {
        this.fullScreenAdUnit = fullScreenAdUnit;
    }

    /**
     * @return the storeName
     */
    public String getStoreName() {
        return storeName;
    }

    /**
     * @param storeName the storeName to set
     */
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * @return the storeParam
     */
    public String getStoreParam() {
        return storeParam;
    }

    /**
     * @param storeParam the storeParam to set
     */
    public void setStoreParam(String storeParam) {
        this.storeParam = storeParam;
    }

    /**
     * @param mockStoreMode the mockStoreMode to set
     */
    public void setMockStoreMode(boolean mockStoreMode) {
        this.mockStoreMode = mockStoreMode;
    }

    /**
     * @param mockedPurchases the mockedPurchases to set
     */
    public void setMockedPurchases(String[] mockedPurchases) {
        this.mockedPurchases = mockedPurchases;
    }

    /**
     * @return the useAutoRestore
     */
    public boolean isUseAutoRestore() {
        return useAutoRestore;
    }

    /**
     * @param useAutoRestore the useAutoRestore to set
     */
    public void setUseAutoRestore(boolean useAutoRestore) {
        this.useAutoRestore = useAutoRestore;
    }
}
