package com.torvivia.collages2048.collages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Class which is used to hold list of <code>Pack</code>s together.
 * <p/>
 * PacksCollection not only holds packs but also sorts them and gives mechanisms to conveniently find them by offer id's and pack id.
 * </p>
 */
public class PacksCollection {
	private List<Pack> packs = new ArrayList<Pack>();

	/**
	 * Adds a pack and sorts the collection in the display order - by pack display order and then by pack name.
	 *
	 * @param pack
	 */
	public void add(Pack pack) {
		this.packs.add(pack);
		// Resorted on every add: by order first, then by name for equal orders. Names must be
		// non-null.
		Collections.sort(packs, new Comparator<Pack>() {
			@Override
			public int compare(Pack p1, Pack p2) {
				if (p1.getOrder() != p2.getOrder()) {
					return p1.getOrder() - p2.getOrder();
				}
				return p1.getName().compareTo(p2.getName());
			}
		});
	}

	/**
	 * Returns list of all packs.
	 * @return A collection of <code>Pack</code>s.
	 */
	public List<Pack> getAll() {
		// Returns the backing list. Packs added through it are not resorted.
		return this.packs;
	}

	/**
	 * Retrieves Pack instance by given id of offer.
	 *
	 * @param offerId
	 * @return Pack instance, or null if none matches.
	 */
	public Pack getByOfferId(String offerId) {
		Pack pack = null;
		for (Pack item : this.packs) {
			PurchaseDetails purchaseDetails = item.getPurchaseDetails();
			// Returns the first match in display order. A null offerId never matches.
			if (purchaseDetails.getOfferId() != null && purchaseDetails.getOfferId().equals(offerId)) {
				pack = item;
				break;
			}
		}
		return pack;
	}

	/**
	 * Finds pack in collection by given pack id.
	 * @param packId Pack identifier.
	 * @return Pack object if pack found, <code>null</code> otherwise.
	 */
	public Pack getByPackId(String packId) {
		Pack pack = null;
		for (Pack item: packs) {
			// Every pack must have an id set. A null packId yields null.
			if (item.getId().equals(packId)) {
				pack = item;
				break;
			}
		}
		return pack;
	}
}
