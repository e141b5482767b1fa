/*
 * Shows the screen where the player picks a pack and a collage, then either starts a regular-size
 * game or begins a purchase. loadAssets sets the theme and mute flags and then calls
 * initializeAssets. That method loads every texture, font, sound and the intro music, and builds
 * the controls: the collage picker, a full-screen pattern, the pack picker strip and the top
 * button row. show then fills both pickers from CollageManager and selects the saved pack, after
 * which the two pickers keep each other in step through their events. releaseAssets stops the
 * music and unloads the same assets under the same names and font sizes.
 */
package com.torvivia.collages2048.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.torvivia.apps.core.analytics.Event;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.apps.core.screens.ScreenParametersBuilder;
import com.torvivia.collages2048.BoardSize;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.MusicAsset;
import com.torvivia.collages2048.assets.SoundAsset;
import com.torvivia.collages2048.assets.TextureAsset;
import com.torvivia.collages2048.collages.Collage;
import com.torvivia.collages2048.collages.CollageManager;
import com.torvivia.collages2048.collages.Pack;
import com.torvivia.collages2048.collages.PurchaseDetails;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.payments.PurchaseObserver;
import com.torvivia.collages2048.payments.PurchaseResolver;
import com.torvivia.collages2048.renderer.VisibilityEventArgs;
import com.torvivia.collages2048.renderer.collage.events.CollageEventArgs;
import com.torvivia.collages2048.renderer.collage.events.PackEventArgs;
import com.torvivia.collages2048.themes.DefaultTheme;
import com.torvivia.collages2048.ui.BuyPackPopUp;
import com.torvivia.collages2048.ui.CollagePicker;
import com.torvivia.collages2048.ui.Container;
import com.torvivia.collages2048.ui.PackPicker;
import com.torvivia.collages2048.ui.RateUsPopUp;
import com.torvivia.collages2048.ui.button.FlatButton;
import com.torvivia.collages2048.ui.button.NoAdsButton;
import com.torvivia.collages2048.ui.button.SettingsButton;
import com.torvivia.collages2048.ui.button.ShareButton;

import java.util.List;

public class PickCollageScreen extends GameScreen {

    /**
     * Y of the top button row; the collage picker starts 120 below it, at y = 150.
     */
    private static final int BUTTONS_TOP = 30;
    /**
     * Height of the pack strip at the far edge; the collage picker height is 1920 - 150 - 230 =
     * 1540, so it ends at y = 1690, exactly where the strip begins.
     */
    private static final int PACKS_HEIGHT = 230;
    private static final Color CONTROLS_BACK_COLOR = new Color(0.2f, 0.2f, 0.2f, 1.0f);

    private PackPicker packPicker;
    private CollagePicker collagePicker;
    private TextureRegion pattern;
    private TextureRegion logoTexture;
    private Music backgroundMusic;
    /**
     * Stays null when ads were already disabled when the buttons were built, which is why the
     * purchase Installed listener checks it.
     */
    private NoAdsButton noAdsButton;

    /**
     * Needs packPicker and collagePicker already built by initializeAssets. With no saved pack id
     * the first pack is used, so the pack list must not be empty then. Every pack is added to both
     * pickers in the same order before the selection is made, so the selected pack is present in
     * both.
     */
    private void loadCollages() {
        String currentPackId = getStatus().getCurrentPackId();
        List<Pack> packList = CollageManager.getInstance().getPacks().getAll();
        Pack selectedPack;
        if (currentPackId == null) {
            selectedPack = packList.get(0);
        } else {
            selectedPack = CollageManager.getInstance().getPacks().getByPackId(currentPackId);
        }

        for (Pack pack : packList) {
            packPicker.addPack(pack);
            collagePicker.addPack(pack);
        }
        packPicker.selectPack(selectedPack);

        // The hint only animates on the very first launch, before any game has been played.
        if (getStatus().getLaunches() == 1 && getStatus().getGamePlays() == 0) {
            collagePicker.startAnimateHintPopUp();
        }
    }

    /**
     * A collage that is paid, still locked and has a purchase resolver installed leads to a
     * purchase. If its pack can be bought, a popup offers the choice; otherwise the collage's own
     * offer is requested at once. Every other case, including when no resolver is installed,
     * switches to the play screen with the collage and a regular board size.
     */
    private void goPlay(CollageEventArgs eventArgs) {
        Collage collage = eventArgs.getCollage();
        final PurchaseDetails purchaseDetails = collage.getPurchaseDetails();
        if (!purchaseDetails.isFree() && purchaseDetails.isLocked() && PurchaseResolver.isInstalled()) {
            if (collage.getPack().isAvailableForPurchase()) {
                showBuyNowPopup(eventArgs, purchaseDetails);
            } else {
                PurchaseResolver.getInstance().requestPurchase(purchaseDetails.getOfferId());
            }
        } else {
            getController().switchScreen("play", new ScreenParametersBuilder()
                    .add("collage", eventArgs.getCollage())
                    .add("board_size", BoardSize.REGULAR).build());
        }
    }

    /**
     * Builds a new popup over the whole 1080x1920 area for each locked tap. Removing it from the
     * controls once hidden keeps repeated taps from piling up popups.
     */
    private void showBuyNowPopup(CollageEventArgs eventArgs, final PurchaseDetails purchaseDetails) {
        final BuyPackPopUp buyPackPopUp = new BuyPackPopUp(getController(), eventArgs.getCollage(), getRenderContext().getCamera(), 0, 0,
                (int) getScreenWidth(), (int) getScreenHeight());

        buyPackPopUp.CollagePurchaseRequested.subscribe(new Listener<CollageEventArgs>() {
            @Override
            public void onEvent(Object sender, CollageEventArgs eventArgs) {
                // Uses the collage's purchase details captured when the popup was built, not
                // anything carried by the event.
                PurchaseResolver.getInstance().requestPurchase(purchaseDetails.getOfferId());
            }
        });
        buyPackPopUp.PackPurchaseRequested.subscribe(new Listener<PackEventArgs>() {
            @Override
            public void onEvent(Object sender, PackEventArgs eventArgs) {
                // Shadows the collage's details with the pack's own, and re-checks the lock,
                // because the pack may already be unlocked.
                final PurchaseDetails purchaseDetails = eventArgs.getPack().getPurchaseDetails();
                if (PurchaseResolver.isInstalled() && purchaseDetails.isLocked()) {
                    PurchaseResolver.getInstance().requestPurchase(purchaseDetails.getOfferId());
                }
            }
        });
        buyPackPopUp.VisibilityChanged.subscribe(new Listener<VisibilityEventArgs>() {
            @Override
            public void onEvent(Object sender, VisibilityEventArgs eventArgs) {
                // Reads the popup's own state rather than the event args, so only a hide triggers
                // disposal.
                if (!buyPackPopUp.isVisible()) {
                    buyPackPopUp.dispose();
                    removeControl(buyPackPopUp);
                }
            }
        });

        showPopUp(buyPackPopUp);
    }

    /**
     * Clears to the dark grey each frame, with alpha forced to 1, before controls draw.
     */
    @Override
    public void update() {
        Gdx.gl.glClearColor(CONTROLS_BACK_COLOR.r, CONTROLS_BACK_COLOR.g, CONTROLS_BACK_COLOR.b, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void init() {
        getController().getApp().hideBannerAd();
        // With the back key caught, the Android back button reaches the input processors instead
        // of the system's default handling.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public void loadAssets() {
        // Set before initializeAssets, since initializeButtons reads theme.getButtonColor().
        theme = new DefaultTheme();
        // Mute flags are applied before initializeAssets starts the intro music.
        GameAssetManager.getInstance().setSoundMuted(getStatus().isSoundMuted());
        GameAssetManager.getInstance().setMusicMuted(getStatus().isMusicMuted());
        initializeAssets();
    }

    @Override
    public void unloadAssets() {
        releaseAssets();
    }

    /**
     * Layout here uses a fixed 1080x1920 portrait space; all the offsets in this class are in
     * these units.
     */
    @Override
    public float getScreenWidth() {
        return 1080;
    }

    @Override
    public float getScreenHeight() {
        return 1920;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, and the pickers must already exist from initializeAssets.
        loadCollages();
        getController().getAnalyticsController().trackScreenView("pick_collage");
    }

    @Override
    public void initializeAssets() {
        super.initializeAssets();
        GameAssetManager.getInstance().loadTexture(TextureAsset.BACK_PATTERN);
        GameAssetManager.getInstance().loadTexture(TextureAsset.BOARD_BACK);
        GameAssetManager.getInstance().loadTextureAtlas("data/buttons.atlas");
        GameAssetManager.getInstance().loadSound(SoundAsset.BUTTON_CLICK);
        GameAssetManager.getInstance().loadMusic(MusicAsset.INTRO_MUSIC);
        GameAssetManager.getInstance().loadFont("knewav_regular", new int[]{32, 48, 72, 128});
        GameAssetManager.getInstance().loadFont("exo_regular", new int[]{32, 40, 56});
        GameAssetManager.getInstance().loadFont("exo_700", new int[]{32, 56});
        GameAssetManager.getInstance().loadFont("FoXE-Bold", GameAssetManager.CURRENCY_CHARACTERS, new int[]{32, 48});
        // Blocks until every queued asset is loaded, so the getTexture, getFont and getMusic calls
        // below find them ready.
        GameAssetManager.getInstance().finishLoading();

        pattern = GameAssetManager.getInstance().getTexture(TextureAsset.BACK_PATTERN);
        logoTexture = GameAssetManager.getInstance().getTexture(TextureAsset.LOGO);

        // Buttons are built after logoTexture is fetched, because the logo button draws it.
        initializeCollagePicker();
        initializePatternRendererControl();
        initializePackPicker();
        initializeButtons();
        backgroundMusic = GameAssetManager.getInstance().getMusic(MusicAsset.INTRO_MUSIC);
        // Loops until releaseAssets stops it.
        backgroundMusic.setLooping(true);
        backgroundMusic.setVolume(MusicAsset.INTRO_MUSIC.getVolume());
        backgroundMusic.play();

        // Rate us popup.
        if (getStatus().getRateAppStatus().shouldShowRateAppDialog()) {
            // Marked as shown before display, so the status no longer asks for the dialog the next
            // time assets are initialized.
            getStatus().getRateAppStatus().shown();
            final BitmapFont popUpTextFont = GameAssetManager.getInstance().getFont("exo_regular", 56);
            RateUsPopUp rateUsPopup = new RateUsPopUp(getController(), popUpTextFont, getRenderContext().getCamera(), 0, 0,
                    (int) getScreenWidth(), (int) getScreenHeight());
            showPopUp(rateUsPopup);
        }
    }

    /**
     * Stretches the single pattern region over the container's full width and height, drawing
     * after the base container render.
     */
    public void initializePatternRendererControl() {
        addControl(new Container(getRenderContext().getCamera(), 0, 0, (int) getScreenWidth(), (int) getScreenHeight()) {
            @Override
            public void render(RenderContext renderContext) {
                super.render(renderContext);
                // Uses the screen's own batch and opens and closes it around this one draw.
                final SpriteBatch batch = PickCollageScreen.this.getRenderContext().getBatch();
                batch.begin();
                batch.draw(pattern, 0, 0, getWidth(), getHeight());
                batch.end();
            }
        });
    }

    /**
     * When the purchase observer reports Installed, the no-ads button becomes visible unless ads
     * are already disabled. The null check covers both the case where the button was never created
     * and the case where this runs before initializeButtons.
     */
    @Override
    protected void attachToPurchaseEvents() {
        super.attachToPurchaseEvents();
        if (PurchaseResolver.isInstalled()) {
            PurchaseObserver purchaseObserver = PurchaseResolver.getInstance().getPurchaseObserver();
            purchaseObserver.Installed.subscribe(new Listener<EventArgs>() {
                @Override
                public void onEvent(Object sender, EventArgs eventArgs) {
                    if (noAdsButton != null) {
                        noAdsButton.setIsVisible(!getStatus().getPurchaseStatus().isAdsDisabled());
                    }
                }
            });
        }
    }

    private void initializeCollagePicker() {
        final BitmapFont font = GameAssetManager.getInstance().getFont("knewav_regular", 72);
        // Placed between the button row and the pack strip: y = 150, height = 1540, full width.
        collagePicker = new CollagePicker(font, getRenderContext().getCamera(), 0, BUTTONS_TOP + 120,
                (int) getScreenWidth(), (int) getScreenHeight() - (BUTTONS_TOP + 120) - PACKS_HEIGHT, getStatus());
        collagePicker.CollagePicked.subscribe(new Listener<CollageEventArgs>() {
            @Override
            public void onEvent(Object sender, CollageEventArgs eventArgs) {
                goPlay(eventArgs);
            }
        });
        // Moves the pack strip to the pack the collage picker reached and saves its id, so
        // loadCollages reopens this pack on the next show.
        collagePicker.PackPicked.subscribe(new Listener<PackEventArgs>() {
            @Override
            public void onEvent(Object sender, PackEventArgs eventArgs) {
                final Pack pack = eventArgs.getPack();
                packPicker.selectPack(pack);
                getStatus().setCurrentPackId(pack.getId());
            }
        });
        addControl(collagePicker);
    }

    private void initializePackPicker() {
        // Full-width strip at y = 1920 - 230 = 1690. Its SelectionChanged handler pushes the
        // choice to the collage picker, mirroring the PackPicked handler above.
        packPicker = new PackPicker(getRenderContext().getCamera(), 0, getScreenHeight() - PACKS_HEIGHT, (int) getScreenWidth(), PACKS_HEIGHT);
        packPicker.SelectionChanged.subscribe(new Listener<PackEventArgs>() {
            @Override
            public void onEvent(Object sender, PackEventArgs eventArgs) {
                collagePicker.selectPack(eventArgs.getPack());
            }
        });
        addControl(packPicker);
    }

    private void initializeButtons() {
        // Share button.

        final ShareButton shareButton = new ShareButton(theme.getButtonColor(), Color.WHITE,
                (int) getRenderContext().getScreenWidth() - 120, BUTTONS_TOP, getRenderContext().getCamera());
        shareButton.Clicked.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(Object sender, EventArgs eventArgs) {
                final FileHandle file = Gdx.files.internal("data/general_share.png");
                // Shares a bundled image with a fixed message and records a home/share analytics
                // event.
                getController().getApp().openShareDialog("I would like to share Collages 2048 with you.", file);
                getController().getAnalyticsController().trackEvent(Event.builder("home", "share"));
            }
        });
        addControl(shareButton);

        // Settings button.
        FlatButton settingsButton = new SettingsButton(new Vector2(shareButton.getLeft() - 110, BUTTONS_TOP), getRenderContext().getCamera());
        settingsButton.Clicked.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(Object sender, EventArgs eventArgs) {
                showSettingsPopUp();
            }
        });
        addControl(settingsButton);

        final FlatButton logoButton = new FlatButton(Color.WHITE, Color.WHITE, 250, 150, logoTexture, null, null,  new Vector2(0, 0), getRenderContext().getCamera());
        // Zero press offsets keep the logo from shifting when touched.
        logoButton.setDownOffsetX(0);
        logoButton.setDownOffsetY(0);
        addControl(logoButton);

        // True only when a resolver is installed and its observer is ready. Otherwise the no-ads
        // button starts hidden, and the Installed listener can reveal it later.
        boolean inAppReady = false;
        if (PurchaseResolver.isInstalled()) {
            final PurchaseObserver purchaseObserver = PurchaseResolver.getInstance().getPurchaseObserver();
            if (purchaseObserver.isReady()) {
                inAppReady = true;
            }
        }

        // Remove ads button.
        if (!getStatus().getPurchaseStatus().isAdsDisabled()) {
            // At x = 1080 - 350 = 730, left of the settings button, and only created while ads are
            // not disabled.
            noAdsButton = new NoAdsButton(getController(), getScreenWidth() - 350, BUTTONS_TOP, getRenderContext().getCamera());
            noAdsButton.setIsVisible(inAppReady);
            addControl(noAdsButton);
        }
    }

    @Override
    public void releaseAssets() {
        super.releaseAssets();
        // The music is stopped before it is unloaded below.
        backgroundMusic.stop();
        GameAssetManager.getInstance().unloadTextureAtlas("data/buttons.atlas");
        GameAssetManager.getInstance().unloadTexture(TextureAsset.BACK_PATTERN);
        GameAssetManager.getInstance().unloadTexture(TextureAsset.BOARD_BACK);
        GameAssetManager.getInstance().unloadSound(SoundAsset.BUTTON_CLICK);
        GameAssetManager.getInstance().unloadMusic(MusicAsset.INTRO_MUSIC);
        // Font sizes must match those passed to loadFont in initializeAssets.
        GameAssetManager.getInstance().unloadFont("knewav_regular", 32, 48, 72, 128);
        GameAssetManager.getInstance().unloadFont("exo_regular", 32, 40, 56);
        GameAssetManager.getInstance().unloadFont("exo_700", 32, 56);
        GameAssetManager.getInstance().unloadFont("FoXE-Bold", 32, 48);
    }
}
