/*
 * Records what the player has bought: flags for restored purchases, removed ads and unlimited
 * undos, plus sets of bought collage and pack identifiers. Adding an identifier already present
 * leaves its set unchanged.
 */
package com.torvivia.collages2048.status;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class PurchaseStatus {
    private boolean restored = false;
    private boolean adsDisabled = false;
    private boolean hasUnlimitedUndos = false;
    private Set<String> collageIdentifiers = new HashSet<String>();
    private Set<String> packIdentifiers = new HashSet<String>();

    public void addCollage(String identifier) {
        collageIdentifiers.add(identifier);
    }

    public void addPack(String identifier) {
        packIdentifiers.add(identifier);
    }

    public boolean isRestored() {
        return restored;
    }

    public void setRestored(boolean restored) {
        this.restored = restored;
    }

    /**
     * Returns the live set, not a copy, so changes made through it alter this status.
     */
    public Collection<String> getCollages() {
        return collageIdentifiers;
    }

    public Collection<String> getPacks() {
        return packIdentifiers;
    }

    public boolean isAdsDisabled() {
        return adsDisabled;
    }

    public void setAdsDisabled(boolean adsDisabled) {
        this.adsDisabled = adsDisabled;
    }

    public boolean isHasUnlimitedUndos() {
        return hasUnlimitedUndos;
    }

    public void setHasUnlimitedUndos(boolean hasUnlimitedUndos) {
        this.hasUnlimitedUndos = hasUnlimitedUndos;
    }
}
