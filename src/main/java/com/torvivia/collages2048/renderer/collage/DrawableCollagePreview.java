/*
 * Shows one collage as a small animated board, with a price badge placed at the board's
 * bottom-left corner and a pulsing play or lock button centred over the board. The constructor
 * builds the board renderer first, because the badge and the button take their positions from its
 * bounds. It then fills in the badge, subscribes to purchase events and loads the collage. A click
 * on either the board or the button is raised again as CollageClicked, carrying the current
 * collage. The loaded flag guards load and unload so the collage's assets are taken and released
 * at most once per cycle.
 */
package com.torvivia.collages2048.renderer.collage;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.utils.Timer;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;
import com.torvivia.collages2048.collages.Collage;
import com.torvivia.collages2048.collages.PurchaseDetails;
import com.torvivia.collages2048.events.Event;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.game.Board;
import com.torvivia.collages2048.payments.PurchaseObserver;
import com.torvivia.collages2048.payments.PurchaseResolver;
import com.torvivia.collages2048.renderer.board.StandardBoardRenderer;
import com.torvivia.collages2048.renderer.collage.events.CollageEventArgs;
import com.torvivia.collages2048.status.BoardStatus;
import com.torvivia.collages2048.ui.Container;
import com.torvivia.collages2048.ui.ImageControl;
import com.torvivia.collages2048.ui.Label;
import com.torvivia.collages2048.ui.button.FlatButton;

public class DrawableCollagePreview extends Container {

    /**
     * Height taken from the control for the price area; the board gets what remains.
     */
    private static final int INFO_HEIGHT = 80;
    private static final int TEXT_PADDING = 15;
    private static final Color LOCK_COLOR = Color.WHITE;
    private static final Color PLAY_COLOR = Color.WHITE;

    /**
     * Raised with the current collage whenever the board or the play button is clicked.
     */
    public Event<CollageEventArgs> CollageClicked = new Event<CollageEventArgs>();

    private Board board;
    private Collage collage;
    private StandardBoardRenderer renderer;
    private FlatButton playButton;
    private Timer timer;
    /**
     * Set to false in the constructor before scheduleCleanupTimer runs, so as shown no timer is
     * created and timer stays null.
     */
    private boolean smartCollageCleanup;

    private ImageControl priceBox;
    private Label priceLabel;

    /**
     * True between load and unload, so repeated calls to either one do nothing.
     */
    private boolean loaded;

    public DrawableCollagePreview(float x, float y, int width, int height, Collage collage, Camera cam, int columns, int rows) {

        super(cam, x, y, width, height);
        this.collage = collage;
        this.cam = cam;
        this.smartCollageCleanup = false;

        // The board keeps a 3:4 width-to-height ratio and is centred horizontally; for example,
        // height 480 gives pheight 400 and pwidth 300, and a width of 400 gives cx 50.
        float pheight = height - INFO_HEIGHT;
        float pwidth = 3 * pheight / 4;
        float cx = (getWidth() - pwidth) / 2;

        Rectangle r = new Rectangle(cx, 0, pwidth, pheight);

        // The renderer must exist before the price and play controls, which read its bounds, and
        // playButton must exist before refreshPriceLabel, which updates it.
        initializeRenderer(collage, cam, columns, rows, r);
        initializePriceControls(cam);
        initializePlayControl(cam);
        refreshPriceLabel();
        attachToPurchaseEvents();
        scheduleCleanupTimer();
        load();
    }

    public void initializeRenderer(Collage collage, Camera cam, int columns, int rows, Rectangle r) {
        board = new Board(columns, rows);
        renderer = new StandardBoardRenderer(collage, board, r, cam);
        renderer.setSyncedMove(true);
        renderer.setSoundEnabled(false);
        renderer.setDrawCellBackground(true);
        // Board clicks are forwarded as CollageClicked, so tapping the preview acts like tapping
        // the button.
        renderer.Clicked.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(Object sender, EventArgs args) {
                dispatchCollageClickedEvent();
            }
        });

        addControl(renderer);
    }

    public void initializePlayControl(Camera cam) {
        int playSize = 128;
        // Centres the 128-pixel button on the board: left + (width − 128) / 2, and the same for
        // the vertical position.
        Vector2 p = new Vector2(renderer.getLeft() + (renderer.getWidth() - playSize) / 2, renderer.getTop() + (renderer.getHeight() - playSize) / 2);

        playButton = new FlatButton(Color.WHITE, Color.WHITE, playSize, playSize,
                GameAssetManager.getInstance().getTexture(TextureAsset.PLAY_CIRCLE),
                null, null, p, cam);
        playButton.setId("play_collage");
        playButton.Clicked.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(Object sender, EventArgs args) {
                dispatchCollageClickedEvent();
            }
        });

        addControl(playButton);
    }

    public void attachToPurchaseEvents() {

        // Without an installed resolver nothing is subscribed, so the badge changes only through
        // setCollage.
        if (PurchaseResolver.isInstalled()) {
            PurchaseObserver purchaseObserver = PurchaseResolver.getInstance().getPurchaseObserver();

            // Every unlock refreshes this preview, whichever collage was unlocked, because the
            // event arguments are not checked.
            purchaseObserver.CollageUnlocked.subscribe(new Listener<CollageEventArgs>() {
                @Override
                public void onEvent(Object sender, CollageEventArgs o) {
                    refreshPriceLabel();
                }
            });

            // The observer's ready state decides whether a paid price is shown, so the badge is
            // refreshed when it reports Installed.
            purchaseObserver.Installed.subscribe(new Listener<EventArgs>() {
                @Override
                public void onEvent(Object sender, EventArgs eventArgs) {
                    refreshPriceLabel();
                }
            });
        }

    }

    public void scheduleCleanupTimer() {

        if (smartCollageCleanup) {
            timer = new Timer();
            final DrawableCollagePreview preview = this;
            // Runs at once and then every 5 seconds, unloading the collage while the preview has a
            // render context and is not visible; nothing here reloads it, so load must be called
            // again.
            timer.scheduleTask(new Timer.Task() {
                public void run() {
                    if (hasRenderContext()) {
                        boolean visible = isControlVisible(preview);
                        if (loaded && !visible)
                            unload();
                    }
                }
            }, 0f, 5f);
        }
    }

    public void initializePriceControls(Camera cam) {
        BitmapFont priceFont = GameAssetManager.getInstance().getFont("FoXE-Bold", 32);
        float priceY = renderer.getBottom() + TEXT_PADDING;

        TextureRegion region = GameAssetManager.getInstance().getTexture(TextureAsset.PAID_BADGE_BACKGROUND);

        // The badge is drawn at half the texture's pixel size; for example, a 200×80 region gives
        // a 100×40 box.
        int priceBoxWidth = region.getRegionWidth() / 2;
        int priceBoxHeight = region.getRegionHeight() / 2;
        float priceBoxX = renderer.getLeft();

        priceBox = new ImageControl(region, cam, priceBoxX, priceY, priceBoxWidth, priceBoxHeight);
        addControl(priceBox);

        // The label shares the box's rectangle, so its centred text sits in the middle of the
        // badge.
        priceLabel = new Label(priceFont, cam, priceBoxX, priceY, priceBoxWidth, priceBoxHeight);
        priceLabel.setColor(Color.WHITE);
        priceLabel.setVerticalAlign(Label.VerticalAlign.Middle);
        priceLabel.setHorizontalAlign(Label.HorizontalAlign.Center);
        addControl(priceLabel);
    }

    @Override
    public void render(RenderContext renderContext) {
        float t = renderContext.getRunTime();
        // The scale swings between 0.725 and 0.775 once per second of run time, since sin(2πt) has
        // a period of 1.
        playButton.setImageScale(0.75f + (float) (Math.sin(t * Math.PI * 2) * 0.025f));
        super.render(renderContext);
    }

    private void dispatchCollageClickedEvent() {
        CollageClicked.dispatch(this, new CollageEventArgs(collage));
    }

    public void refreshPriceLabel() {

        PurchaseObserver purchaseObserver = PurchaseResolver.getInstance().getPurchaseObserver();
        boolean installed = purchaseObserver.isReady();
        PurchaseDetails purchaseDetails = collage.getPurchaseDetails();

        TextureRegion region = null;
        // Free or already unlocked collages get the free badge background; locked paid ones get
        // the paid background.
        if (purchaseDetails.isFree() || !purchaseDetails.isLocked())
            region = GameAssetManager.getInstance().getTexture(TextureAsset.FREE_BADGE_BACKGROUND);
        else
            region = GameAssetManager.getInstance().getTexture(TextureAsset.PAID_BADGE_BACKGROUND);
        priceBox.setTextureRegion(region);

        String price = getCollagePrice();
        priceLabel.setText(price);

        // A free collage always shows its badge; otherwise the badge shows only when a price
        // string exists and the observer is ready, which includes an unlocked collage showing
        // "UNLOCKED".
        boolean visible = ((purchaseDetails.isFree() || (price != null && installed)));
        priceLabel.setIsVisible(visible);
        priceBox.setIsVisible(visible);

        // Both colours are white, so only the id and the texture actually change with the lock
        // state.
        playButton.setTextColor(purchaseDetails.isLocked() ? LOCK_COLOR : PLAY_COLOR);
        playButton.setId(purchaseDetails.isLocked() ? "unlock_collage" : "play_collage");
        playButton.setCurrentTexture(purchaseDetails.isLocked() ? GameAssetManager.getInstance().getTexture(TextureAsset.LOCK_CIRCLE) : GameAssetManager.getInstance().getTexture(TextureAsset.PLAY_CIRCLE));
    }

    private String getCollagePrice() {
        String price = null;
        PurchaseDetails purchaseDetails = collage.getPurchaseDetails();

        // Checks run in order: free comes before unlocked, which comes before the store price. The
        // result is null when the collage is locked and either no resolver is installed or the
        // store has no information for the offer id.
        if (purchaseDetails.isFree())
            price = "FREE";
        else if (!purchaseDetails.isLocked())
            price = "UNLOCKED";
        else if (PurchaseResolver.isInstalled()) {
            Information information = PurchaseResolver.getInstance().getPurchaseManager().getInformation(purchaseDetails.getOfferId());
            if (information != null)
                price = information.getLocalPricing();
        }

        return price;
    }

    public void playMove() {

        // A finished demo board starts over; otherwise one of the directions is picked uniformly,
        // since Math.random() is below 1 and the index stays within 0..n−1.
        if (board.isGameOver()) {
            board.restart();
        } else {
            int n = Board.Direction.values().length;
            int rand = (int) (Math.random() * n);
            board.move(Board.Direction.values()[rand]);
        }
    }

    @Override
    public void dispose() {
        board.dispose();
        renderer.dispose();
        unload();
        // The timer exists only when cleanup scheduling was enabled.
        if (timer != null) timer.stop();
        super.dispose();
    }

    public boolean isPlaying() {
        return renderer.isRendering();
    }

    public Collage getCollage() {
        return collage;
    }

    public void setCollage(Collage collage) {
        // The old collage is unloaded before the swap, so its assets are released. The badge, label
        // and play button then show the new collage's price and lock state.
        unload();
        this.collage = collage;
        renderer.setCollage(this.collage);
        refreshPriceLabel();
        // Loading after the swap also restarts the board, so the new collage's demo begins from a
        // fresh game.
        load();
    }

    public void unload() {
        if (this.loaded) {
            // Releases the collage's assets and empties the board, and only when they were loaded.
            collage.unload();
            board.clear();
            loaded = false;
        }
    }

    public void addCollageInfo(BoardStatus info){
        long score = 0;
        // A null status leaves the board as it is and passes a score of 0 to the renderer.
        if(info != null) {
            board.load(info);
            score = info.getScore();
        }
        renderer.addCollageInfo(score);
    }

    public void load() {
        if (!loaded) {
            // Each real load also restarts the board, so a reloaded preview starts a new demo
            // game.
            collage.load();
            board.restart();
            loaded = true;
        }
    }
}
