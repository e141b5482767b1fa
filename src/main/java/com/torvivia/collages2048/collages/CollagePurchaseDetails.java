package com.torvivia.collages2048.collages;

/**
 * PurchaseDetails implementation which check whether collage is locked by checking whether it's pack is locked
 * and also whether that specific collage is locked.
 */
public class CollagePurchaseDetails extends PurchaseDetails {

	private PurchaseDetails packPurchaseDetails;

	public CollagePurchaseDetails(PurchaseDetails packPurchaseDetails) {
		this.packPurchaseDetails = packPurchaseDetails;
	}

	public void setPackPurchaseDetails(PurchaseDetails packPurchaseDetails) {
		this.packPurchaseDetails = packPurchaseDetails;
	}

	@Override
	public boolean isLocked() {
		// Locked only while both the pack and this collage are locked. Unlocking either one
		// unlocks it, and a free pack leaves all its collages unlocked.
		return this.packPurchaseDetails.isLocked() && super.isLocked();
	}
}
