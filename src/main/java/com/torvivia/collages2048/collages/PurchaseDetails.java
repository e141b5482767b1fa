package com.torvivia.collages2048.collages;

/**
 * PurchaseDetails implementation which holds details about purchase of collage and locking module.
 */
public class PurchaseDetails {

	private static final boolean DEFAULT_LOCK_MODE = true;
	private String offerId;
	/**
	 * New items start locked. A paid item stays locked until setLocked(false) is called.
	 */
	private boolean locked = DEFAULT_LOCK_MODE;
	private boolean free;

	/**
	 * Checks whether current collage or pack is free.
	 * @return true, if current collage or pack is free.
	 */
	public boolean isFree() {
		return free;
	}

	/**
	 * Sets whether a collage or pack is free or paid (non-free).
	 * @param free True, if collage or pack is marked as free. False, if it's paid.
	 */
	public void setFree(boolean free) {
		this.free = free;
	}

	/**
	 * Returns offer identifier associated with current product.
	 * @return Offer identifier of current product.
	 */
	public String getOfferId() {
		return this.offerId;
	}

	/**
	 * Sets product's offer id.
	 *
	 * @param offerId Offer Id for current product (Pack or Collage).
	 */
	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	/**
	 * Checks whether this product is locked for user or not. Free packs/collages all return locked = false.
	 * @return True, if product is locked and can't be used.
	 */
	public boolean isLocked() {
		// Free overrides the locked flag, so setLocked has no effect on free items.
		return !isFree() && locked;
	}

	/**
	 * Locks or unlocks current purchase item.
	 *
	 * @param locked Set it to false if you want to unlock or other way around.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
