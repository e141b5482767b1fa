package com.torvivia.collages2048.collages;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torvivia.collages2048.assets.GameAssetManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Class which describes the set of collages.
 * 	<p>
 * 		Pack is a set of collages that are free or locked all together.
 * 	</p>
 */
public class Pack implements Comparable<Pack> {

	private String name;
	private String id;
	private String imageFilename;
	private PurchaseDetails purchaseDetails;
	private int order;
	private Set<Collage> collages = new HashSet<Collage>();
	private ArrayList<Collage> sortedCollages = new ArrayList<Collage>();

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
		// The preview path is derived here, so setId must run before load(), unload() or
		// getImage().
		this.imageFilename = "data/packs/" + id + "/preview.png";

	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TextureRegion getImage() {
		return GameAssetManager.getInstance().getTexture(getImageFilename());
	}

	private String getImageFilename() {
		return this.imageFilename;
	}

	public PurchaseDetails getPurchaseDetails() {
		return this.purchaseDetails;
	}

	public void setPurchaseDetails(PurchaseDetails purchaseDetails) {
		this.purchaseDetails = purchaseDetails;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void load() {
		GameAssetManager.getInstance().loadTexture(getImageFilename());
		GameAssetManager.getInstance().finishLoading();
	}

	public void unload() {
		GameAssetManager.getInstance().unloadTexture(getImageFilename());
	}

	/**
	 * Collages are kept in a set for getCollages() and in a list resorted by getOrder() on each
	 * add. Equal orders keep insertion order, since Collections.sort is stable.
	 */
	public void addCollage(Collage collage) {
		this.collages.add(collage);
		this.sortedCollages.add(collage);
		Collections.sort(this.sortedCollages, new Comparator<Collage>() {
			@Override
			public int compare(Collage c1, Collage c2) {
				return c1.getOrder() - c2.getOrder();
			}
		});
	}

	/**
	 * @return Set of collages that the pack holds.
	 */
	public Collection<Collage> getCollages() {
		return this.collages;
	}

	/**
	 * Returns collages in sorted order.
	 * @return An ArrayList containing all the collages of the pack, sorted using {@link Collage#getOrder()}.
	 */
	public Collection<Collage> getSortedCollages() {
		return this.sortedCollages;
	}

	/**
	 * Checks whether pack is locked and none of its paid collages has been unlocked yet.
	 */
	public boolean isAvailableForPurchase() {
		// False whenever the pack itself is unlocked or free. For a locked pack, a single unlocked
		// paid collage makes it false, and free collages are ignored.
		boolean available = false;
		if (this.purchaseDetails.isLocked()) {
			available = true;
			for (Collage i : this.collages) {
				if (!i.getPurchaseDetails().isFree() && !i.getPurchaseDetails().isLocked()) {
					available = false;
					break;
				}
			}
		}
		return available;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Pack pack = (Pack) o;

		// Packs are equal by id alone, which matches hashCode. Two null ids count as equal.
		if (id != null ? !id.equals(pack.id) : pack.id != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public int compareTo(Pack another) {
		// Ordered by id first. Order only separates packs that share an id. The display sort in
		// PacksCollection uses order and name instead.
		if (this.id.equals(another.getId())) {
			return this.order - another.getOrder();
		}
		return this.id.compareTo(another.getId());
	}
}
