package com.torvivia.collages2048.collages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Class which is used to hold list of <code>Collage</code>s together.
 * <p/>
 * CollageCollection not only holds collages but also sorts them by {@link com.torvivia.collages2048.collages.Pack#getOrder()}
 * and {@link com.torvivia.collages2048.collages.Collage#getOrder()} values.
 * </p>
 */
public class CollageCollection {
	List<Collage> collages = new ArrayList<Collage>();

	public void add(Collage collage) {
		collages.add(collage);
		// Resorted on every add. The key is pack order * 100 + collage order, e.g. pack 1 with
		// collage 3 gives 103. Collage orders must stay below 100 or collages of neighbouring
		// packs interleave.
		Collections.sort(collages, new Comparator<Collage>() {
			@Override
			public int compare(Collage c1, Collage c2) {
				int c1Full = c1.getPack().getOrder() * 100 + c1.getOrder();
				int c2Full = c2.getPack().getOrder() * 100 + c2.getOrder();
				return c1Full - c2Full;
			}
		});
	}

	/**
	 * Finds collage by given collage id.
	 * @param collageId id of collage to find.
	 * @return <code>Collage</code> instance if that collage was found, null otherwise.
	 */
	public Collage findById(String collageId) {
		// A null id returns null without searching.
		if (collageId != null) {
			for (int i = 0; i < collages.size(); i++) {
				Collage collage = collages.get(i);
				if (collage.getId().equals(collageId)) {
					return collage;
				}
			}
		}
		return null;
	}

	/**
	 * Returns list of all collages.
	 * @return A collection of <code>Collage</code>s.
	 */
	public List<Collage> getAll() {
		return this.collages;
	}

	/**
	 * Retrieves Collage instance by given id of offer.
	 *
	 * @param offerId
	 * @return Collage instance, or null if none matches.
	 */
	public Collage getByOfferId(String offerId) {
		Collage collage = null;
		for (Collage item : this.collages) {
			PurchaseDetails purchaseDetails = item.getPurchaseDetails();
			// Every collage must have PurchaseDetails set. A null offerId never matches.
			if (purchaseDetails.getOfferId() != null && purchaseDetails.getOfferId().equals(offerId)) {
				collage = item;
				break;
			}
		}
		return collage;
	}
}
