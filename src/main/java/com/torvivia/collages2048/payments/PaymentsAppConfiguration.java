/*
 * Extends AppConfiguration with two payment settings, a PurchaseManagerConfig and a flag for
 * automatic restore. Both are plain fields with getters and setters and no defaults beyond Java's
 * null and false.
 */
package com.torvivia.collages2048.payments;

import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.torvivia.apps.core.AppConfiguration;

public class PaymentsAppConfiguration  extends AppConfiguration {

    PurchaseManagerConfig purchaseConfig;
    boolean useAutoRestore;

    public PurchaseManagerConfig getPurchaseConfig() {
        return purchaseConfig;
    }

    public void setPurchaseConfig(PurchaseManagerConfig purchaseConfig) {
        this.purchaseConfig = purchaseConfig;
    }

    public boolean isUseAutoRestore() {
        return useAutoRestore;
    }

    public void setUseAutoRestore(boolean useAutoRestore) {
        this.useAutoRestore = useAutoRestore;
    }
}
