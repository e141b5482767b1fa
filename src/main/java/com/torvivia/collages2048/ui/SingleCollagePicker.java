/*
 * Shows one pack as a 2x2 grid of animated collage previews next to a title strip with a buy
 * button, and re-raises a click on any preview as its own CollagePicked event. setPack stores the
 * pack and calls load. load disposes the old previews, builds one preview per collage with its
 * saved board status, and refreshes the title, the buy button and the current pack id in
 * GameStatus. Purchase unlock events also rerun load. Each render call draws the children and may
 * then start one move on a randomly chosen preview, spaced by a random wait.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.pay.Information;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.BoardSize;
import com.torvivia.collages2048.collages.Collage;
import com.torvivia.collages2048.collages.Pack;
import com.torvivia.collages2048.collages.PurchaseDetails;
import com.torvivia.collages2048.events.Event;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.payments.PurchaseObserver;
import com.torvivia.collages2048.payments.PurchaseResolver;
import com.torvivia.collages2048.renderer.collage.DrawableCollagePreview;
import com.torvivia.collages2048.renderer.collage.events.CollageEventArgs;
import com.torvivia.collages2048.renderer.collage.events.PackEventArgs;
import com.torvivia.collages2048.status.BoardStatus;
import com.torvivia.collages2048.status.GameStatus;
import com.torvivia.collages2048.ui.button.ColorizedControl;

import java.util.List;

public class SingleCollagePicker extends Container {
    /**
     * Bounds in milliseconds for the pause that randomizeWaitInterval picks between automatic
     * preview moves.
     */
    private static final int MINIMUM_WAIT_TIME = 1000;
    private static final int MAXIMUM_WAIT_TIME = 3000;
    /**
     * Height of the strip at y 0 that holds the pack title; the previews area starts right after
     * it.
     */
    private static final int PACK_INFO_HEIGHT = 140;

    /**
     * Packed RGBA8888 value, used for the full-size background control added in the constructor.
     */
    private static final Color BACK_COLOR = new Color(0xE7D2BBFF);

    private BuyPackButton buyPackButton;
    private Label packTitleLabel;
    /**
     * Time in currentTimeMillis before which no new automatic move starts; it begins at 0, so the
     * first eligible frame plays a move at once.
     */
    private long delayTime;

    /**
     * Raised with this picker as sender whenever any preview in the current grid is clicked.
     */
    public Event<CollageEventArgs> CollagePicked = new Event<>();
    private Pack pack;
    /**
     * Preview whose animation playRandomMove waits on; load resets it to the first new preview so
     * it never refers to a disposed one.
     */
    private DrawableCollagePreview playingPreview;
    private GameStatus status;
    private boolean playRandomMoves;
    private final int collageRows;
    private final int collageColumns;
    private int collageHeight;
    private int collageWidth;

    /**
     * Left offset that centers the preview grid horizontally.
     */
    private int previewsLeft;
    private final Container previewsContainer;

    public SingleCollagePicker(BitmapFont packTitleFont, Camera cam, float x, float y, int width, int height, GameStatus status) {
        super(cam, x, y, width, height);
        this.status = status;
        playRandomMoves = true;

        collageRows = 2;
        collageColumns = 2;

        // Worked example: a height of 1140 leaves a previews area of 1000, so each collage is
        // (1000 / 2) * (2 - 1) = 500 high and 375 wide at a 3:4 ratio; a width of 1080 then gives
        // previewsLeft = (1080 - 750) / 2 = 165.
        int previewsHeight = getHeight() - PACK_INFO_HEIGHT;
        collageHeight = (previewsHeight / collageRows) * (collageRows - 1);
        collageWidth = collageHeight * 3 / 4;

        previewsLeft = (getWidth() - (collageWidth * collageColumns)) / 2;

        addControl(new ColorizedControl(BACK_COLOR, cam, 0, 0, getWidth(), getHeight()));

        // Preview coordinates computed in load are relative to this container, which starts at
        // PACK_INFO_HEIGHT.
        previewsContainer = new Container(cam, 0, PACK_INFO_HEIGHT, getWidth(), getHeight() - PACK_INFO_HEIGHT);
        addControl(previewsContainer);

        initializeLabels(packTitleFont, cam);
        initializeButtons(cam);
        // Labels and buttons must exist before any load runs, because load writes to
        // packTitleLabel and buyPackButton.
        attachToPurchaseEvents();
    }

    @Override
    public void render(RenderContext renderContext) {
        super.render(renderContext);
        // Runs every frame after the children are drawn, so the timer in playRandomMove is polled
        // once per frame.
        playRandomMove();
    }

    public Pack getPack() {
        return pack;
    }

    public void setPack(Pack pack) {
        this.pack = pack;
        // Rebuilds the whole grid at once; pack must be non-null, since load reads it directly.
        load();
    }

    private void initializeLabels(BitmapFont packTitleFont, Camera cam) {
        packTitleLabel = new Label(packTitleFont, cam, 40, 0, getWidth(), PACK_INFO_HEIGHT - 10);
        packTitleLabel.setColor(new Color(0f, 0f, 0f, 0.6f));
        packTitleLabel.setHorizontalAlign(Label.HorizontalAlign.Left);

        addControl(packTitleLabel);
    }

    private void attachToPurchaseEvents() {
        // Subscribes only if a purchase resolver is installed when the picker is built; without
        // one, unlocks never refresh the grid.
        if (PurchaseResolver.isInstalled()) {
            PurchaseObserver purchaseObserver = PurchaseResolver.getInstance().getPurchaseObserver();
            purchaseObserver.PackUnlocked.subscribe(new Listener<PackEventArgs>() {
                @Override
                public void onEvent(Object sender, PackEventArgs args) {
                    // Any unlock reloads the current pack, whichever pack or collage the event
                    // names, so lock states and buy button visibility update.
                    load();
                }
            });
            purchaseObserver.CollageUnlocked.subscribe(new Listener<CollageEventArgs>() {
                @Override
                public void onEvent(Object sender, CollageEventArgs args) {
                    load();
                }
            });
        }
    }

    private void load() {
        BoardSize boardSize = BoardSize.REGULAR;

        // Disposes each old preview before clearing; the cast assumes previewsContainer holds only
        // DrawableCollagePreview controls, which only load adds.
        for(Control control : previewsContainer.getControls()){
            DrawableCollagePreview preview = (DrawableCollagePreview) control;
            preview.dispose();
        }
        previewsContainer.clearControls();
        playingPreview = null;

        int i = 0;
        for (final Collage collage : pack.getSortedCollages()) {
            // Both grid dimensions are 2, so i % 2 picks the column and i / 2 the row: with the
            // example sizes, collage 0 goes to (165, 0), 1 to (540, 0), 2 to (165, 500) and 3 to
            // (540, 500).
            int x = previewsLeft + (collageWidth * (i % collageRows));
            int y = collageHeight * (i / collageColumns);

            final DrawableCollagePreview preview = new DrawableCollagePreview(x, y, collageWidth, collageHeight, collage, cam, boardSize.getColumns(), boardSize.getRows());
            preview.CollageClicked.subscribe(new Listener<CollageEventArgs>() {
                @Override
                public void onEvent(Object sender, CollageEventArgs args) {
                    dispatchCollagePicked(args.getCollage());
                }
            });

            // Prefers the best recorded board for this collage at the regular size and falls back
            // to the current one; if neither exists, null is passed on as is.
            BoardStatus boardStatus = status.getBoardBestStatus(collage.getId(), boardSize.getColumns(), boardSize.getRows());
            if (boardStatus == null) {
                boardStatus = status.getBoardCurrentStatus(collage.getId(), boardSize.getColumns(), boardSize.getRows());
            }
            preview.addCollageInfo(boardStatus);

            previewsContainer.addControl(preview);
            // The first preview becomes the tracked one, so playRandomMove waits on it only if it
            // is already playing.
            if (playingPreview == null) {
                playingPreview = preview;
            }
            i++;
        }

        packTitleLabel.setText(pack.getName());
        buyPackButton.setPack(pack);
        buyPackButton.setIsVisible(pack.isAvailableForPurchase());
        // Records this pack as current in GameStatus on every rebuild, including reloads triggered
        // by unlocks.
        status.setCurrentPackId(pack.getId());
    }

    private void initializeButtons(Camera cam) {
        int buttonWidth = 235;
        int buttonHeight = 235;
        // A 235 square placed 15 in from the right edge and 15 from the y origin.
        buyPackButton = new BuyPackButton(cam, getWidth() - buttonWidth - 15, 15, buttonWidth, buttonHeight);
        buyPackButton.Clicked.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(Object sender, EventArgs args) {
                PurchaseDetails details = pack.getPurchaseDetails();
                // Requests a purchase by offer id only for a locked pack with an installed
                // resolver; otherwise a click does nothing.
                if (PurchaseResolver.isInstalled() && details.isLocked()) {
                    PurchaseResolver.getInstance().requestPurchase(details.getOfferId());
                }
            }
        });
        addControl(buyPackButton);
    }

    /**
     * Returns the localized price for the pack's offer, or null when no resolver is installed or
     * the purchase manager has no information for that offer id.
     */
    private String getPackPrice() {
        String price = null;
        PurchaseDetails details = pack.getPurchaseDetails();

        if (PurchaseResolver.isInstalled()) {
            Information info = PurchaseResolver.getInstance().getPurchaseManager().getInformation(details.getOfferId());
            if (info != null) {
                price = info.getLocalPricing();
            }
        }

        return price;
    }

    /**
     * Wraps the clicked collage in fresh args so listeners see this picker, not the preview, as
     * sender.
     */
    private void dispatchCollagePicked(Collage collage) {
        CollagePicked.dispatch(this, new CollageEventArgs(collage));
    }

    private void playRandomMove() {
        // setPlayRandomMoves(false) only stops new moves from starting; this code does not stop
        // one already running.
        if (playRandomMoves) {
            List<Control> controls = previewsContainer.getControls();
            // A new move starts only when the tracked preview is idle and the wait has passed, so
            // moves started here do not overlap.
            if (playingPreview == null || !playingPreview.isPlaying()) {
                if (System.currentTimeMillis() > delayTime) {
                    // Uniform index in [0, size); the same preview can be picked twice in a row.
                    int previewIndex = (int) (Math.random() * controls.size());
                    playingPreview = (DrawableCollagePreview) controls.get(previewIndex);
                    // The wait is timed from the start of the move, so a move longer than the wait
                    // is followed by the next as soon as it ends.
                    randomizeWaitInterval();
                    playingPreview.playMove();
                }
            }
        }
    }

    private void randomizeWaitInterval() {
        // The wait is 1000 ms plus up to 2000 ms, so it falls in [1000, 3000); for example, a
        // random value of 0.25 gives 1500 ms.
        int waitTime = (int) (Math.random() * (MAXIMUM_WAIT_TIME - MINIMUM_WAIT_TIME)) + MINIMUM_WAIT_TIME;
        delayTime = System.currentTimeMillis() + waitTime;
    }

    public boolean isPlayRandomMoves() {
        return playRandomMoves;
    }

    public void setPlayRandomMoves(boolean playRandomMoves) {
        this.playRandomMoves = playRandomMoves;
    }
}
