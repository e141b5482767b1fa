/*
 * Builds a fixed catalog of packs and collages and keeps it in two sorted collections shared
 * through a single instance. Calling initialize() runs the constructor, which fills both
 * collections through initializeCollages: each pack is made by createPack and added, then each of
 * its collages is made by createCollage. Each collage gets a gray-tinted theme based on the shared
 * default theme, and background music plus an optional merge-record sound loaded from its pack and
 * collage folders. Its purchase details are chained to those of its pack. getInstance() returns
 * null until initialize() has run.
 */
package com.torvivia.collages2048.collages;

import com.torvivia.collages2048.assets.MusicAsset;
import com.torvivia.collages2048.assets.SoundAsset;
import com.torvivia.collages2048.themes.CollageTheme;
import com.torvivia.collages2048.themes.ColorTheme;
import com.torvivia.collages2048.themes.DefaultSoundTheme;
import com.torvivia.collages2048.themes.DefaultTheme;

/**
 * Implementation of the singleton class which is responsible for creating and storing instances of Collage objects.
 * <p>
 * CollageManager instantiate available buyable packs and collages with appropriate images, sounds, offerId's and so on.
 * If you want to add new pack/collages you need to update method {@link com.torvivia.collages2048.collages.CollageManager#initializeCollages()} and put new data/packs/packname/... directory
 * into assets/ directory.
 * </p>
 */
public class CollageManager {
	/**
	 * Offer ids are this prefix plus "pack.<id>" or "collage.<id>", e.g.
	 * com.torvivia.collages2048.paid.collage.summer.
	 */
	private static final String OFFER_ID_PREFIX = "com.torvivia.collages2048.paid.";
	/**
	 * Stays null until initialize() is called, and is replaced each time initialize() runs.
	 */
	private static CollageManager instance;
	/**
	 * Shared base theme that every collage theme in createCollage is colorized from.
	 */
	public static final DefaultTheme DEFAULT_THEME = new DefaultTheme();

	private CollageCollection collages;
	private PacksCollection packs;

	private CollageManager() {
		this.collages = new CollageCollection();
		this.packs = new PacksCollection();
		initializeCollages();
	}

	private void initializeCollages() {
		// CollageCollection sorts by pack order * 100 + collage order, so Animals/Cats sorts at
		// 2*100+1 = 201. Packs stay grouped only while collage orders stay below 100.
		Pack seasonsPack = createPack("Seasons", 0, true);
		packs.add(seasonsPack);
		collages.add(createCollage(seasonsPack, "Summer", 0, true, true));
		collages.add(createCollage(seasonsPack, "Autumn", 1, true, true));
		collages.add(createCollage(seasonsPack, "Winter", 2, true, true));
		collages.add(createCollage(seasonsPack, "Spring", 3, true, true));

		Pack colorsPack = createPack("Colors", 1, true);
		packs.add(colorsPack);
		collages.add(createCollage(colorsPack, "Goldfish", 0, true, false));
		collages.add(createCollage(colorsPack, "Retro", 1, true, false));
		collages.add(createCollage(colorsPack, "Pastel", 2, true, false));
		collages.add(createCollage(colorsPack, "Melon", 3, true, false));

		Pack animalsPack = createPack("Animals", 2, false);
		packs.add(animalsPack);
		collages.add(createCollage(animalsPack, "Dogs", 0, true, true));
		collages.add(createCollage(animalsPack, "Cats", 1, false, true));
		collages.add(createCollage(animalsPack, "Butterflies", 2, false, true));
		collages.add(createCollage(animalsPack, "Birds", 3, false, true));

		Pack sweetsPack = createPack("Sweets", 3, false);
		packs.add(sweetsPack);
		collages.add(createCollage(sweetsPack, "Candies", 0, false, true));
		collages.add(createCollage(sweetsPack, "Cookies", 1, false, true));
		collages.add(createCollage(sweetsPack, "Chocolate", 2, false, true));
		collages.add(createCollage(sweetsPack, "Cakes", 3, false, true));

		Pack patternsPack = createPack("Patterns", 4, false);
		packs.add(patternsPack);
		collages.add(createCollage(patternsPack, "Nature", 0, false, false));
		collages.add(createCollage(patternsPack, "Geology", 1, false, false));
		collages.add(createCollage(patternsPack, "Fabrics", 2, false, false));
		collages.add(createCollage(patternsPack, "Geometric", 3, false, false));
	}

	private Pack createPack(String packTitle, int order, boolean isFree) {
		// The lowercased title serves as the pack id, and so as the asset folder name (Seasons
		// gives data/packs/seasons) and as part of the offer id.
		String packId = packTitle.toLowerCase();

		Pack pack = new Pack();
		pack.setName(packTitle);
		pack.setId(packId);
		pack.setOrder(order); // using "order" parameter to set the display order to the array of packs
		PurchaseDetails paymentsInfo = new PurchaseDetails();
		paymentsInfo.setOfferId(getOfferId("pack." + packId));
		paymentsInfo.setFree(isFree);
		pack.setPurchaseDetails(paymentsInfo);
		return pack;
	}

	private Collage createCollage(Pack pack, String collageTitle, int order, boolean isFree, boolean mergeRecordSound) {
		String collageId = collageTitle.toLowerCase();

		Collage collage = new Collage();
		collage.setEmail("support@mail.example");
		collage.setTitle(collageTitle);
		collage.setId(collageId);
		collage.setOrder(order);
		// setPack also registers the collage in the pack's own lists, so the pack must already
		// exist. Registering the same collage twice would list it twice in the pack's sorted list.
		collage.setPack(pack);

		CollageTheme theme = new CollageTheme();
		ColorTheme color = ColorTheme.GRAY;
		theme.colorizeTheme(DEFAULT_THEME, color.getHue(), color.getSaturation(), 0);
		DefaultSoundTheme soundTheme = new DefaultSoundTheme();
		soundTheme.setBackgroundMusic(new MusicAsset("data/packs/" + pack.getId() + "/" + collageId + "/background.mp3", 1.0F));
		// When the flag is false the sound theme gets no merge-record sound, as for the Colors and
		// Patterns collages.
		if (mergeRecordSound) {
			soundTheme.setMergeRecordSound(new SoundAsset("data/packs/" + pack.getId() + "/" + collageId + "/merge-record.mp3", 1.0F));
		}
		theme.setSoundTheme(soundTheme);
		collage.setTheme(theme);

		// The collage reports locked only when both it and its pack are locked, so buying either
		// one unlocks it. A free collage is never locked, so Dogs is playable even while the
		// Animals pack is still locked.
		PurchaseDetails purchaseDetails = new CollagePurchaseDetails(pack.getPurchaseDetails());
		purchaseDetails.setOfferId(getOfferId("collage." + collageId));
		purchaseDetails.setFree(isFree);
		collage.setPurchaseDetails(purchaseDetails);
		return collage;
	}

	private String getOfferId(String product) {
		return OFFER_ID_PREFIX + product;
	}

	public CollageCollection getCollages() {
		return collages;
	}

	/**
	 * @return Available packs of collages.
	 */
	public PacksCollection getPacks() {
		return packs;
	}

	/**
	 * @return An instance of collage manager.
	 */
	public static CollageManager getInstance() {
		return instance;
	}

	/**
	 * Rebuilds the whole catalog, so lock states set on earlier Pack or Collage objects are not
	 * carried over.
	 */
	public static void initialize() {
		instance = new CollageManager();
	}
}
