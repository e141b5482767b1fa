package com.torvivia.collages2048.collages;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.themes.CollageTheme;

import java.util.HashMap;
import java.util.Map;

/**
 * Class which describes a Collage.
 * <p>
 * Collage is a set of tile images and background images that fill game board cells.
 * By default collage values fill the range from 2 to 4096, though it should be noted the Collage class is
 * not aware of this convention. Textures are loaded lazily per value and kept until the collage is unloaded.
 * </p>
 */
public class Collage {

	public static final int MIN_VALUE = 2;
	public static final int MAX_VALUE = 4096;
	public static final int RECORD_VALUE = 2048;

	private CollageTheme theme;
	private PurchaseDetails purchaseDetails;
	private Pack pack;
	private String title;
	private String email;
	private String id;
	private int order;
	private Map<Integer, TextureRegion> textures = new HashMap<Integer, TextureRegion>();
	private Map<Integer, TextureRegion> backgrounds = new HashMap<Integer, TextureRegion>();

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getOrder() {
		return this.order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public CollageTheme getTheme() {
		return this.theme;
	}

	public void setTheme(CollageTheme theme) {
		this.theme = theme;
	}

	public Pack getPack() {
		return this.pack;
	}

	public void setPack(Pack pack) {
		this.pack = pack;
		// Registers this collage with the pack, which sorts its list by getOrder() at this point,
		// so set the order first. Each call adds it again, and a pack set earlier keeps it.
		pack.addCollage(this);
	}

	public void load() {
	}

	/**
	 * Lazily loads texture from asset into memory when game requests it and returns it as TextureRegion object.
	 * @param value Numeric value associated with the requested texture.
	 * @return TextureRegion instance for the given key.
	 */

	public TextureRegion getCellTexture(int value) {
		// Results are cached per value. containsKey is checked, so a null region is cached too and
		// not requested again until unload().
		if (!textures.containsKey(value)) {
			String numberFilename = getCellValueFilename(value);
			GameAssetManager.getInstance().loadTexture(numberFilename);
			GameAssetManager.getInstance().finishLoading();
			TextureRegion texture = GameAssetManager.getInstance().getTexture(numberFilename);
			textures.put(value, texture);
		}
		return textures.get(value);
	}

	/**
	 * Lazily loads texture from asset into memory when game requests it and returns it as TextureRegion object.
	 * @param value Numeric value associated with the requested texture.
	 * @return TextureRegion instance for the given key.
	 */
	public TextureRegion getCellBackgroundTexture(int value) {
		// Same caching as getCellTexture, keyed by value, but read from the backgrounds folder.
		if (!backgrounds.containsKey(value)) {
			String numberFilename = getBackgroundValueFilename(value);
			GameAssetManager.getInstance().loadTexture(numberFilename);
			GameAssetManager.getInstance().finishLoading();
			backgrounds.put(value, GameAssetManager.getInstance().getTexture(numberFilename));
		}
		return backgrounds.get(value);
	}

	/**
	 * Unloads the textures loaded by the collage from memory, except the cell textures for 2 and 4
	 * and the background texture for 2.
	 */
	public void unload() {
		// Cell textures for 2 and 4 stay loaded in the asset manager, but their map entries are
		// still cleared, so the next request calls loadTexture for them again.
		for (Map.Entry<Integer, TextureRegion> texturePair : textures.entrySet()) {
			Integer value = texturePair.getKey();
			// The Integer key is unboxed here, so values compare numerically. Null regions are
			// skipped.
			if (texturePair.getValue() != null && value != Collage.MIN_VALUE && value != Collage.MIN_VALUE * 2) {
				String name = getCellValueFilename(value);
				GameAssetManager.getInstance().unloadTexture(name);
			}
		}
		textures.clear();
		for (Map.Entry<Integer, TextureRegion> texturePair : backgrounds.entrySet()) {
			Integer value = texturePair.getKey();
			// Only the background for 2 is kept loaded.
			if (texturePair.getValue() != null && value != Collage.MIN_VALUE) {
				String name = getBackgroundValueFilename(value);
				GameAssetManager.getInstance().unloadTexture(name);
			}
		}
		backgrounds.clear();
	}

	/**
	 * Needs pack and id set. For example pack "seasons", id "summer" and num 8 give
	 * data/packs/seasons/summer/pieces/8.jpg.
	 */
	private String getCellValueFilename(int num) {
		return "data/packs/" + pack.getId() + "/" + id + "/pieces/" + num + ".jpg";
	}

	private String getBackgroundValueFilename(int num) {
		return "data/packs/" + pack.getId() + "/" + id + "/backgrounds/" + num + ".jpg";
	}

	/**
	 * Returns details about the collage purchase
	 * @return PurchaseDetails object associated with the collage.
	 */
	public PurchaseDetails getPurchaseDetails() {
		return this.purchaseDetails;
	}

	/**
	 * Sets details about the collage purchase.
	 * @param purchaseDetails PurchaseDetails object that describes the collage purchase.
	 */
	public void setPurchaseDetails(PurchaseDetails purchaseDetails) {
		this.purchaseDetails = purchaseDetails;
	}
}
