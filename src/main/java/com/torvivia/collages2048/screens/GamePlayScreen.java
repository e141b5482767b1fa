/*
 * Runs one game session of a collage-themed 2048 board on a fixed 1080×1920 virtual screen. It
 * builds the Board, its renderer, the HUD, buttons and overlays from the parameters and assets set
 * up in loadAssets and initializeAssets, then draws them each frame through update. Pan gestures
 * and key presses become a Board.Direction applied with board.move. The board answers through
 * events that drive the score, timer, undo count, animations and game-over popup. The status field
 * gates input and drawing between playing, paused and game over. Sharing is deferred through
 * scheduleShareScore: while it is set the board and HUD draw in a share layout, and render then
 * reads the pixels and clears the flag.
 */
package com.torvivia.collages2048.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.torvivia.apps.core.analytics.Event;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.BoardSize;
import com.torvivia.collages2048.animation.CellBackgroundChangedAnimation;
import com.torvivia.collages2048.animation.MadeCombinationAnimation;
import com.torvivia.collages2048.animation.ParallelAnimationPlayer;
import com.torvivia.collages2048.animation.ScoreAddedAnimation;
import com.torvivia.collages2048.animation.UndoneAnimation;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.MusicAsset;
import com.torvivia.collages2048.assets.SoundAsset;
import com.torvivia.collages2048.assets.TextureAsset;
import com.torvivia.collages2048.collages.Collage;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.game.Board;
import com.torvivia.collages2048.game.events.BoardEventArgs;
import com.torvivia.collages2048.game.events.BoardLoadEventArgs;
import com.torvivia.collages2048.game.events.CellMergedEventArgs;
import com.torvivia.collages2048.game.events.GameOverEventArgs;
import com.torvivia.collages2048.game.events.OneSecondPassedEventArgs;
import com.torvivia.collages2048.game.events.ScoreIncreasedEventArgs;
import com.torvivia.collages2048.payments.PurchaseObserver;
import com.torvivia.collages2048.payments.PurchaseResolver;
import com.torvivia.collages2048.payments.events.PurchaseEventArgs;
import com.torvivia.collages2048.renderer.board.DoubleCellBackgroundControl;
import com.torvivia.collages2048.renderer.board.DrawableCombination;
import com.torvivia.collages2048.renderer.board.DrawableScore;
import com.torvivia.collages2048.renderer.board.StandardBoardRenderer;
import com.torvivia.collages2048.status.BoardStatus;
import com.torvivia.collages2048.status.HistoryStatus;
import com.torvivia.collages2048.themes.CollageTheme;
import com.torvivia.collages2048.ui.BuyUndoPopUp;
import com.torvivia.collages2048.ui.Control;
import com.torvivia.collages2048.ui.GameOverPopUp;
import com.torvivia.collages2048.ui.ProgressBar;
import com.torvivia.collages2048.ui.TutorialPopUp;
import com.torvivia.collages2048.ui.UiUtils;
import com.torvivia.collages2048.ui.button.BackButton;
import com.torvivia.collages2048.ui.button.FlatButton;
import com.torvivia.collages2048.ui.button.GiftButton;
import com.torvivia.collages2048.ui.button.NoAdsButton;
import com.torvivia.collages2048.ui.button.PauseButton;
import com.torvivia.collages2048.ui.button.RestartButton;
import com.torvivia.collages2048.ui.button.SettingsButton;
import com.torvivia.collages2048.ui.button.UndoButton;

/**
 * Acts both as the gesture listener behind the GestureDetector added in the constructor and as an
 * InputProcessor, whose keyDown handles keyboard moves.
 */
public class GamePlayScreen extends GameScreen implements GestureDetector.GestureListener, InputProcessor {

    /**
     * Translucent black (40% alpha) laid under the HUD band and the paused overlay.
     */
    private static final Color HUD_BACK_COLOR = new Color(0, 0, 0, 0.4f);
    private static final Color HUD_TEXT_COLOR = new Color(0xFFC000FF);

    private static final String TITLE_SCORE = "Score";
    private static final String TITLE_TIME = "Time";
    private static final String TITLE_BEST = "Best";
    /**
     * A full-screen ad is shown on one game play out of every three; see init for how the count is
     * tested.
     */
    private static final int LAUNCHES_BEFORE_FULL_SCREEN_AD = 3;

    /**
     * A pan axis counts as a move only when its delta exceeds 25 units in either sign.
     */
    private static final int MIN_PAN_DELTA = 25;
    /**
     * Board top y while a banner ad is shown; BOARD_TOP_NO_ADS is used once ads are disabled, 83
     * units apart.
     */
    private static final int BOARD_TOP = 377;
    private static final int BOARD_TOP_NO_ADS = 460;
    private static final int BOARD_LEFT = 20;
    private static final int HUD_TITLE_OFFSET = 30;
    private static final int HUD_VALUE_OFFSET = 20;
    private static final int SCORE_LEFT = 20;
    private static final int TIME_LEFT = 400;
    private static final int BEST_LEFT = 800;
    private static final int HUD_HEIGHT = 220;
    private static final int PADDING_X = 20;
    private static final int ICON_SIZE = 26;
    private static final int PROGRESS_BAR_TOP = 310;
    /**
     * The board height is its width times 4/3, so a 1040-wide board is 1386 tall after truncation.
     */
    private static final double BOARD_RATIO = 4.0 / 3.0;
    private static final String TIME_SEPARATOR = ":";
    private static final String TIME_ZERO_PADDING = "0";

    private Board board;
    private Collage collage;
    private BoardSize boardSize;
    private StandardBoardRenderer renderer;
    private BitmapFont headerFont;
    private BitmapFont hudSmallFont;
    private BitmapFont hudBigFont;
    private DrawableScore drawableScore;
    private DrawableCombination drawableCombination;
    private UndoButton undoButton;
    private NoAdsButton noAdsButton;
    private RestartButton retryButton;
    /**
     * Holds the running animations; play is called once per frame from update, and clearAnimations
     * runs when the board is cleared.
     */
    private ParallelAnimationPlayer animationPlayer = new ParallelAnimationPlayer();
    private DoubleCellBackgroundControl cellBackgroundControl;
    private TextureRegion pattern;
    /**
     * Set by pan and consumed by panStop, so a whole gesture produces at most one board move.
     */
    private Board.Direction direction;
    /**
     * Stays null until a boardCleared event or the pause button sets it; panStop and keyDown only
     * move the board in PLAYING.
     */
    private Status status;
    /**
     * Set by the game-over popup's share action and cleared in render after the pixels are
     * captured; while true the HUD hides the best score and the board is drawn at BOARD_TOP.
     */
    private boolean scheduleShareScore;
    /**
     * Reused for every unproject in boardIntersects so pan events allocate no vector.
     */
    private Vector3 intersectionVectorHelper = new Vector3();
    private PauseButton pauseButton;
    /**
     * Formatted H:M:S text drawn in the HUD; reset in restartGame and refreshed by the
     * oneSecondPassed listener.
     */
    private String elapsedTime;
    private String bestScoreString;
    private TextureRegion timeTexture;
    private TextureRegion starTexture;
    private ProgressBar progressBar;
    private Music backgroundMusic;
    /**
     * Mute setting saved before pausing forces sound off, so resuming can put it back.
     */
    private boolean isCurrentlyMuted;
    /**
     * True between the board's beforeLoad and loaded events; showGameOverPopUp does nothing while
     * it is set.
     */
    private boolean loading;

    private enum Status {
        PLAYING,
        PAUSED,
        GAME_OVER
    }

    public GamePlayScreen() {
        // Adding the detector to the shared multiplexer is what routes pan, panStop and the other
        // gesture callbacks to this screen.
        inputMultiplexer.addProcessor(new GestureDetector(this));
        isCurrentlyMuted = GameAssetManager.getInstance().isSoundMuted();
    }

    /**
     * Shows the larger of the stored best score for this collage and board size and the live
     * score, so a run that beats the record shows its own score at once. With no stored status the
     * best counts as 0.
     */
    private void generateBestScoreString() {
        BoardStatus status = getStatus().getBoardBestStatus(collage.getId(),
                boardSize.getColumns(),
                boardSize.getRows());

        long bestScore = status != null ? status.getScore() : 0;
        bestScore = Math.max(bestScore, board.getScore());
        bestScoreString = UiUtils.getFormattedNumber(bestScore);
    }

    /**
     * Lays out the header: back and title on the left, then pause, settings, retry, undo, an
     * optional gift and an optional no-ads button, each placed to the left of the previous one.
     */
    private void initializeButtons() {
        // add back button
        BackButton back = new BackButton(systemTheme.getButtonColor(),
                Color.WHITE,
                PADDING_X,
                30,
                getRenderContext().getCamera());
        back.Clicked.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(Object sender, EventArgs args) {
                onBack();
            }
        });
        addControl(back);

        // Add title
        String title = collage.getTitle();
        GlyphLayout layout = new GlyphLayout(headerFont, title);
        // The title button is as wide as the measured text and starts at the back button's right
        // edge, so tapping either one goes back.
        FlatButton lblTitle = new FlatButton(null, Color.WHITE, (int) layout.width, back.getHeight(),
                null, headerFont, title, new Vector2(back.getRight(), 25), getRenderContext().getCamera());
        lblTitle.setText(title);
        lblTitle.Clicked.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(Object sender, EventArgs args) {
                onBack();
            }
        });
        addControl(lblTitle);

        // add pause button
        pauseButton = new PauseButton(systemTheme.getButtonColor(), Color.WHITE,
                (int) getRenderContext().getScreenWidth() - 120, 30,
                getRenderContext().getCamera());
        pauseButton.Clicked.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(Object sender, EventArgs args) {
                // The pause button's isPlaying state picks the branch: playing resumes the board
                // and restores the saved mute setting, otherwise the board pauses and sound is
                // forced off.
                if (pauseButton.isPlaying()) {
                    board.resume();
                    status = Status.PLAYING;
                    GameAssetManager.getInstance().setSoundMuted(isCurrentlyMuted);
                } else {
                    board.pause();
                    // Read the current mute state before forcing it on, so resume restores what
                    // the player had and not the forced value.
                    isCurrentlyMuted = GameAssetManager.getInstance().isSoundMuted();
                    GameAssetManager.getInstance().setSoundMuted(true);
                    status = Status.PAUSED;
                }
            }
        });
        addControl(pauseButton);

        // add settings button
        SettingsButton settingsButton = new SettingsButton(new Vector2(0, 30), getRenderContext().getCamera());
        // Width is only known after construction, so x is set afterwards to sit PADDING_X left of
        // the pause button.
        settingsButton.setX(pauseButton.getLeft() - settingsButton.getWidth() - PADDING_X);
        settingsButton.Clicked.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(Object sender, EventArgs args) {
                showSettingsPopUp();
            }
        });
        addControl(settingsButton);

        // add retry button
        retryButton = new RestartButton(systemTheme.getButtonColor(), Color.WHITE, 0, 30, getRenderContext().getCamera());
        retryButton.setX(settingsButton.getLeft() - retryButton.getWidth() - PADDING_X);
        retryButton.Clicked.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(Object sender, EventArgs args) {
                showYesNoPopUp("Restart Game?", new Listener<EventArgs>() {
                    @Override
                    public void onEvent(Object sender, EventArgs args) {
                        restartGame(false);
                    }
                }, new Listener<EventArgs>() {
                    @Override
                    public void onEvent(Object sender, EventArgs args) {
                        // no action
                    }
                });
            }
        });
        addControl(retryButton);

        // add undo button
        Vector2 position = new Vector2(retryButton.getLeft() - retryButton.getWidth(), 30);
        undoButton = new UndoButton(getStatus(), position, getRenderContext().getCamera());
        undoButton.setText(null);
        undoButton.Clicked.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(Object sender, EventArgs args) {
                handleUndoClick();
            }
        });
        addControl(undoButton);

        // The gift button appears only for players without unlimited undos whose undo status says
        // a gift is due.
        boolean addGiftButton = !getStatus().getPurchaseStatus().isHasUnlimitedUndos() && getStatus().getUndoStatus().shouldShowGift();

        Control lastButton = undoButton;
        if (addGiftButton) {
            final GiftButton btn = new GiftButton(undoButton.getLeft() - undoButton.getWidth() - PADDING_X, 30, getRenderContext().getCamera());
            btn.Clicked.subscribe(new Listener<EventArgs>() {
                @Override
                public void onEvent(Object sender, EventArgs args) {
                    btn.hide();
                    // noAdsButton is null when ads are already disabled; otherwise it slides into
                    // the slot the hidden gift button leaves, left of the undo button.
                    if (noAdsButton != null) {
                        noAdsButton.setX(undoButton.getLeft() - undoButton.getWidth() - PADDING_X);
                    }
                    // Consuming the gift returns the new undo total, which is logged, and the undo
                    // button is refreshed to show it.
                    int totalUndos = getStatus().getUndoStatus().consumeUndoGift();
                    getController().getAnalyticsController().trackEvent(Event.builder("play", "free_undo").setLabel("total_undos").setValue(totalUndos));
                    refreshUndoButton();
                    showOkOnlyPopUp("You've just got free undo!\n Come back tomorrow to earn more.", null);
                }
            });
            lastButton = btn;
            addControl(btn);
        }

        if (!getStatus().getPurchaseStatus().isAdsDisabled()) {
            noAdsButton = new NoAdsButton(getController(), getScreenWidth() - 350, 30, getRenderContext().getCamera());
            // Placed left of whichever button came last, the gift button when present, otherwise
            // the undo button.
            noAdsButton.setX(lastButton.getLeft() - lastButton.getWidth() - PADDING_X);
            addControl(noAdsButton);
        }
    }

    /**
     * Ignored while the renderer is still animating a move or when the board has nothing to undo.
     * The remaining-undo count is not lowered here; the board's moveUndone listener does that.
     */
    private void handleUndoClick() {
        if (!renderer.isRendering() && board.canUndo()) {
            // Out of undos means no unlimited purchase and a count of zero or less; that case
            // opens the buy popup instead of undoing.
            final boolean noUndoLeft = !getStatus().getPurchaseStatus().isHasUnlimitedUndos() && undoButton.getTotalUndos() <= 0;
            if (noUndoLeft) {
                showUndoPopUp();
            } else {
                board.undoMove();
                getController().getAnalyticsController().trackEvent(Event.builder("play", "undo").setLabel("count").setValue(undoButton.getTotalUndos()));
            }
        }
    }

    /**
     * A purchase request is passed on only when a PurchaseResolver is installed; otherwise the
     * request does nothing.
     */
    private void showUndoPopUp() {
        BuyUndoPopUp popUp = new BuyUndoPopUp(getRenderContext().getCamera(),
                0, 0, (int) getScreenWidth(), (int) getScreenHeight());
        popUp.PurchaseRequested.subscribe(new Listener<PurchaseEventArgs>() {
            @Override
            public void onEvent(Object sender, PurchaseEventArgs args) {
                if (PurchaseResolver.isInstalled()) {
                    PurchaseResolver.getInstance().requestPurchase(args.getIdentifier());
                }
            }
        });
        showPopUp(popUp);
    }

    private HistoryStatus getBoardHistory() {
        return getStatus().getBoardHistory(collage.getId(), boardSize.getColumns(), boardSize.getRows());
    }

    private void showGameOverPopUp() {
        // Skipped during a board load so restoring a saved board cannot open the popup halfway
        // through.
        if (!loading) {
            BitmapFont largeFont = GameAssetManager.getInstance().getFont("exo_700", 112);
            BitmapFont mediumFont = GameAssetManager.getInstance().getFont("exo_regular", 56);

            final GameOverPopUp popUp = new GameOverPopUp(getStatus(), hudSmallFont, mediumFont, largeFont,
                    getRenderContext().getCamera(), 0, 0, (int) getScreenWidth(), (int) getScreenHeight());

            // The mode follows the board's largest tile: MAX_VALUE picks REACHED_4096,
            // RECORD_VALUE picks REACHED_2048, and any other value gives the plain GAME_OVER mode.
            boolean reached4096 = board.getMaxValue() == Collage.MAX_VALUE;
            boolean reached2048 = board.getMaxValue() == Collage.RECORD_VALUE;

            GameOverPopUp.Mode mode = reached4096 ? GameOverPopUp.Mode.REACHED_4096 :
                    reached2048 ? GameOverPopUp.Mode.REACHED_2048 : GameOverPopUp.Mode.GAME_OVER;

            popUp.setMode(mode);

            popUp.setScore(board.getScore());
            popUp.TryAgainClicked.subscribe(new Listener<EventArgs>() {
                @Override
                public void onEvent(Object sender, EventArgs args) {
                    restartGame(false);
                }
            });

            popUp.ShareScoreClicked.subscribe(new Listener<EventArgs>() {
                @Override
                public void onEvent(Object sender, EventArgs args) {
                    // Sharing only sets a flag; the capture happens in render after a frame has
                    // been drawn in the share layout.
                    scheduleShareScore = true;
                }
            });

            popUp.UndoClicked.subscribe(new Listener<EventArgs>() {
                @Override
                public void onEvent(Object sender, EventArgs args) {
                    handleUndoClick();
                }
            });

            showPopUp(popUp);
        }
    }

    /**
     * Captures the HUD band plus the board from the framebuffer and passes the pixels and a score
     * message to the app's share dialog.
     */
    private void shareGameScore() {
        // Scale factors convert the 1080×1920 virtual layout into real display pixels for the
        // framebuffer read.
        float scaleX = getRenderContext().getDisplayWidth() / getScreenWidth();
        float scaleY = getRenderContext().getDisplayHeight() / getScreenHeight();

        float x = 0 * scaleX;
        // The GL framebuffer counts y from the bottom, so the bottom of the region is the screen
        // height minus the board's bottom edge.
        float y = (getRenderContext().getScreenHeight() - renderer.getBottom()) * scaleY;
        float w = getScreenWidth() * scaleX;
        // The region height is the board height plus the 220-unit HUD band above it, so the
        // capture covers both.
        float h = (renderer.getHeight() + HUD_HEIGHT) * scaleY;

        Rectangle region = new Rectangle(x, y, w, h);
        // The final true flips the rows, giving a top-down image.
        byte[] pixels = ScreenUtils.getFrameBufferPixels((int) region.x,
                (int) region.y,
                (int) region.width,
                (int) region.height,
                true);
        String message = "I got " + UiUtils.getFormattedNumber(board.getScore()) + " points in Collages 2048!";
        getController().getApp().openShareDialog(message, region.getWidth(), region.getHeight(), pixels);
        getController().getAnalyticsController().trackEvent(
                Event.builder("play", "share_score")
                        .setLabel(getCollageLabel())
                        .setValue((int) board.getScore())
        );
    }

    /**
     * Starts the theme's background track, looping at the volume the asset defines; releaseAssets
     * stops it.
     */
    private void initializeMusic() {
        MusicAsset asset = theme.getSoundTheme().getBackgroundMusic();
        backgroundMusic = GameAssetManager.getInstance().getMusic(asset);
        backgroundMusic.setLooping(true);
        backgroundMusic.setVolume(asset.getVolume());
        backgroundMusic.play();
    }

    /**
     * resuming is true from show, where a saved board may be restored, and false from retry and
     * try-again, which always start fresh.
     */
    private void restartGame(boolean resuming) {
        elapsedTime = "00:00:00";
        // A fresh board is started only when nothing was restored, and analytics records start or
        // resume to match.
        if(!restoreBoardStatus(resuming)) {
            board.restart();
            getController().getAnalyticsController().trackEvent(Event.builder("play", "start").setLabel(getCollageLabel()));
        } else {
            getController().getAnalyticsController().trackEvent(Event.builder("play", "resume").setLabel(getCollageLabel()));
        }
        // The pause button goes back to its initial state and the undo button is refreshed against
        // the new board's history.
        pauseButton.reset();
        refreshUndoButton();
    }

    private String getCollageLabel() {
        // Builds the analytics label from the collage id and the lower-cased board size name, e.g.
        // id 12 with size BIG gives "12 (big)".
        return collage.getId() + " (" + boardSize.name().toLowerCase() + ")";
    }

    /**
     * Returns whether a saved current board was loaded; when not resuming nothing is touched and
     * the result is false.
     */
    private boolean restoreBoardStatus(boolean resuming) {
        boolean loaded = false;

        if (resuming) {
            BoardStatus status = getStatus().getBoardCurrentStatus(collage.getId(),
                    boardSize.getColumns(),
                    boardSize.getRows());
            if (status != null) {
                loaded = board.load(status);
            }

            HistoryStatus historyStatus = getBoardHistory();
            // The move history is restored even when no board status was found, so undo can use
            // saved moves.
            board.restoreHistory(historyStatus.getMoves());

            // A restored board that is already over is not resumed: a fresh game is started
            // instead.
            if(board.isGameOver()) {
                restartGame(false);
            }
        }
        return loaded;
    }

    private void refreshUndoButton() {
        // Enabled only while the board has moves to undo; the displayed count comes from the
        // stored undo status.
        undoButton.setEnabled(board.canUndo());
        undoButton.setTotalUndos(getStatus().getUndoStatus().getRemainingUndos());
    }

    /**
     * The renderer and event listeners need the board, so it is built first; attachToBoardEvents
     * then links the stored status to this board's events.
     */
    private void initializeBoard() {
        board = new Board(boardSize.getColumns(), boardSize.getRows());
        initializeRenderer();
        initializeEvents();
        getStatus().attachToBoardEvents(collage.getId(), board);
    }

    private void initializeRenderer() {
        Rectangle bounds = getBoardBounds();
        StandardBoardRenderer renderer = new StandardBoardRenderer(collage,
                board,
                bounds,
                getRenderContext().getCamera());
        // Synced-move mode is turned on for this renderer; isRendering then gates undo, pans and
        // key moves until it is done.
        renderer.setSyncedMove(true);
        this.renderer = renderer;
    }

    private Rectangle getBoardBounds() {
        // Board width is the context's screen width minus PADDING_X on each side; with a 1080-wide
        // context that gives 1040 by 1386 at x 20, y 377, before init moves y for the ad state.
        int w = (int) (getRenderContext().getScreenWidth() - PADDING_X * 2);
        int h = (int) (w * BOARD_RATIO);
        return new Rectangle(BOARD_LEFT, BOARD_TOP, w, h);
    }

    /**
     * Draws one frame back to front: background, top strip, HUD, then the board or the paused
     * overlay, then animations, and last the combination and score overlays so they sit above
     * everything else.
     */
    @Override
    public void update() {
        renderBackground();

        renderTopStrip();

        renderHud();

        // While paused the board is hidden behind a "Paused" box and is not drawn.
        if (status == Status.PAUSED) {
            renderPaused();
        } else {
            renderBoard();
        }

        playAnimations();

        RenderContext renderContext = getRenderContext();
        SpriteBatch batch = renderContext.getBatch();

        // Each overlay opens its own batch pass and only draws while its visible flag is set.
        if (drawableCombination.isVisible()) {
            batch.begin();
            drawableCombination.render(renderContext);
            batch.end();
        }

        if (drawableScore.isVisible()) {
            batch.begin();
            drawableScore.render(renderContext);
            batch.end();
        }
    }

    @Override
    public void render(float delta) {
        // After the frame is drawn, a pending share resets the board y for the current ad state
        // and then reads the pixels just drawn.
        super.render(delta);

        if (scheduleShareScore) {
            scheduleShareScore = false;
            boolean adsDisabled = getStatus().getPurchaseStatus().isAdsDisabled();
            renderer.setY(adsDisabled ? BOARD_TOP_NO_ADS : BOARD_TOP);
            shareGameScore();
        }
    }

    /**
     * Clears to black, draws the cell background control, updates the progress bar and lays the
     * repeating pattern over the whole virtual screen.
     */
    private void renderBackground() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        cellBackgroundControl.render(getRenderContext());

        SpriteBatch batch = getRenderContext().getBatch();
        batch.begin();
        int maxValue = renderer.getMaxValue();
        // The bar shows the base-2 log of the largest tile, e.g. 2048 gives 11 and 2 gives 1,
        // matching the bar's 1 to 11 range.
        progressBar.setValue((int) (Math.log(maxValue) / Math.log(2)));

        batch.setColor(Color.WHITE);
        batch.draw(pattern,
                0,
                0,
                getScreenWidth(),
                getScreenHeight());
        batch.end();
    }

    /**
     * Runs the ad logic, places the board for the current ad state, takes over input and shows the
     * tutorial on the first play.
     */
    @Override
    public void init() {
        boolean adsDisabled = getStatus().getPurchaseStatus().isAdsDisabled();
        if (!adsDisabled) {
            // Uses the play count before it is incremented below: counts 1, 4, 7 show the ad,
            // while count 0 gives -1 % 3 = -1 in Java, so the very first play never does.
            boolean showFullScreenAd = ((getStatus().getGamePlays() - 1) % LAUNCHES_BEFORE_FULL_SCREEN_AD) == 0;
            if (showFullScreenAd) {
                getController().getApp().showFullscreenAd();
            }

            getController().getApp().showBannerAd();
        }

        renderer.setY(adsDisabled ? BOARD_TOP_NO_ADS : BOARD_TOP);

        // The back key is caught and delivered to the input processors, so back can be handled as
        // a key press.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(inputMultiplexer);

        // A play count of zero means this is the first game ever, so the tutorial popup opens; the
        // count is incremented only after this check.
        if (getStatus().getGamePlays() == 0) {
            TutorialPopUp popup = new TutorialPopUp(getController(),
                    null,
                    getRenderContext().getCamera(),
                    0, 0, (int) getScreenWidth(), (int) getScreenHeight());
            showPopUp(popup);
        }

        getStatus().incrementGamePlays();
    }

    @Override
    public void loadAssets() {
        // The theme passed in the parameters is replaced two lines below by the collage's own
        // theme, which is the value the rest of the screen uses.
        theme = (CollageTheme)getParameters().get("theme");
        collage = (Collage)getParameters().get("collage");
        boardSize = (BoardSize)getParameters().get("board_size");
        theme = collage.getTheme();

        initializeAssets();
    }

    @Override
    public void unloadAssets() {
        releaseAssets();
    }

    /**
     * Covers the board area across the full screen width with the translucent box and centers
     * "Paused" vertically within it.
     */
    private void renderPaused() {
        RenderContext renderContext = getRenderContext();
        UiUtils.renderBox(HUD_BACK_COLOR,
                renderContext,
                0,
                renderer.getTop(),
                getScreenWidth(),
                renderer.getHeight());

        SpriteBatch batch = renderContext.getBatch();
        batch.begin();

        float y = renderer.getTop() + (renderer.getHeight() - hudBigFont.getCapHeight()) / 2;
        headerFont.setColor(Color.WHITE);
        headerFont.draw(batch, "Paused", 0, y, getScreenWidth(), Align.center, false);
        batch.end();
    }

    private void playAnimations() {
        animationPlayer.play(getRenderContext());
    }

    private void renderBoard() {
        // While a share is pending the board is drawn at BOARD_TOP whatever the ad state, so the
        // captured image has the same layout either way.
        if(scheduleShareScore) {
            renderer.setY(BOARD_TOP);
        }
        renderer.render(getRenderContext());
    }

    /**
     * Draws the score, time and best columns at x 20, 400 and 800 plus padding; titles sit at
     * HUD_TITLE_OFFSET and values below them.
     */
    private void renderHud() {
        RenderContext renderContext = getRenderContext();
        // The HUD band starts below the header strip, at y HEADER_HEIGHT (150), and is HUD_HEIGHT
        // (220) units tall.
        UiUtils.renderBox(HUD_BACK_COLOR, renderContext, 0, HEADER_HEIGHT, getScreenWidth(), HUD_HEIGHT);

        SpriteBatch batch = renderContext.getBatch();
        batch.begin();

        batch.setColor(HUD_TEXT_COLOR);
        hudSmallFont.setColor(HUD_TEXT_COLOR);
        hudSmallFont.draw(batch, TITLE_SCORE, BOARD_LEFT + PADDING_X, HEADER_HEIGHT + HUD_TITLE_OFFSET);
        batch.draw(timeTexture, TIME_LEFT + PADDING_X, HEADER_HEIGHT + HUD_TITLE_OFFSET, ICON_SIZE, ICON_SIZE);
        hudSmallFont.draw(batch, TITLE_TIME, TIME_LEFT + PADDING_X + ICON_SIZE + 5, HEADER_HEIGHT + HUD_TITLE_OFFSET);

        hudSmallFont.setColor(Color.WHITE);
        batch.setColor(Color.WHITE);
        // The best-score icon, title and value are left out while a share is pending, so the
        // shared image shows only score and time.
        if(!scheduleShareScore) {
            batch.draw(starTexture, BEST_LEFT + PADDING_X, HEADER_HEIGHT + HUD_TITLE_OFFSET, ICON_SIZE, ICON_SIZE);
            hudSmallFont.draw(batch, TITLE_BEST, BEST_LEFT + PADDING_X + ICON_SIZE + 5, HEADER_HEIGHT + HUD_TITLE_OFFSET);
        }

        hudBigFont.setColor(Color.WHITE);
        // Value y is title offset plus the small font's cap height plus HUD_VALUE_OFFSET, which
        // puts the values just below the titles.
        float y = HUD_TITLE_OFFSET + hudSmallFont.getCapHeight() + HUD_VALUE_OFFSET;
        hudBigFont.draw(batch, drawableScore.getScoreString(), SCORE_LEFT + PADDING_X, HEADER_HEIGHT + y);
        hudBigFont.draw(batch, elapsedTime, TIME_LEFT + PADDING_X, HEADER_HEIGHT + y);
        hudBigFont.setColor(HUD_TEXT_COLOR);

        if(!scheduleShareScore) {
            hudBigFont.draw(batch, bestScoreString, BEST_LEFT + PADDING_X, HEADER_HEIGHT + y);
        }

        batch.end();
    }

    /**
     * Formats seconds as hours, minutes and seconds with two-digit padding, e.g. 3725 gives
     * 01:02:05. Negative input is taken as its absolute value, and hours of 100 or more simply
     * print more digits.
     */
    private String formatDuration(long seconds) {
        long elapsedSeconds = Math.abs(seconds);
        StringBuilder sb = new StringBuilder(8);
        long hours = elapsedSeconds / 3600;
        appendFixedTime(sb, hours).append(TIME_SEPARATOR);
        appendFixedTime(sb, elapsedSeconds % 3600 / 60).append(TIME_SEPARATOR);
        appendFixedTime(sb, elapsedSeconds % 60);
        return sb.toString();
    }

    private StringBuilder appendFixedTime(StringBuilder sb, long num){
        // Only values below 10 get a leading zero, so 7 becomes "07" and 42 stays "42".
        if (num < 10){
            sb.append(TIME_ZERO_PADDING);
        }
        return sb.append(num);
    }

    /**
     * The collage is loaded before restartGame(true) so a restored board can be drawn with it; the
     * animation player starts from the context's current run time.
     */
    @Override
    public void show() {
        super.show();
        collage.load();
        restartGame(true);
        getController().getAnalyticsController().trackScreenView("game_play");
        animationPlayer.start(getRenderContext().getRunTime());
    }

    /**
     * Queues every font, texture, atlas and sound, blocks until they are loaded, then builds the
     * board, drawables, music and controls that depend on them.
     */
    @Override
    public void initializeAssets() {
        super.initializeAssets();
        theme.getSoundTheme().load();
        GameAssetManager.getInstance().loadFont("knewav_regular", new int[]{56, 128});
        GameAssetManager.getInstance().loadFont("exo_regular", new int[]{40, 56});
        GameAssetManager.getInstance().loadFont("exo_700", new int[]{24, 32, 112, 192});
        GameAssetManager.getInstance().loadFont("FoXE-Bold", new int[]{32});
        GameAssetManager.getInstance().loadTexture(TextureAsset.BOARD_BACK);
        GameAssetManager.getInstance().loadTextureAtlas("data/buttons.atlas");
        GameAssetManager.getInstance().loadSound(SoundAsset.BUTTON_CLICK);
        // Blocking here guarantees the getFont and getTexture calls below find their assets.
        GameAssetManager.getInstance().finishLoading();

        headerFont = GameAssetManager.getInstance().getFont("knewav_regular", 56);
        hudSmallFont = GameAssetManager.getInstance().getFont("exo_regular", 40);
        hudBigFont = GameAssetManager.getInstance().getFont("exo_700", 72);
        timeTexture = GameAssetManager.getInstance().getTexture(TextureAsset.TIME);
        starTexture = GameAssetManager.getInstance().getTexture(TextureAsset.STAR);
        pattern = GameAssetManager.getInstance().getTexture(TextureAsset.BACK_PATTERN);

        cellBackgroundControl = new DoubleCellBackgroundControl(collage,
                getRenderContext().getCamera(),
                0, 0, (int) getScreenWidth(), (int) getScreenHeight());

        // Order matters: the board creates the renderer, whose bounds the combination drawable
        // copies, and the undo button must exist before restartGame refreshes it.
        initializeBoard();
        initializeDrawableScore();
        initializeDrawableCombination();
        initializeMusic();
        initializeButtons();
        initializeProgressBar();
        generateBestScoreString();
    }

    @Override
    protected void attachToPurchaseEvents() {
        super.attachToPurchaseEvents();
        if(PurchaseResolver.isInstalled()) {
            PurchaseObserver observer = PurchaseResolver.getInstance().getPurchaseObserver();
            observer.AdsDisabled.subscribe(new Listener<EventArgs>() {
                @Override
                public void onEvent(Object sender, EventArgs args) {
                    getController().getApp().hideBannerAd();
                    renderer.setY(BOARD_TOP_NO_ADS);
                }
            });
        }
    }

    /**
     * Full-width bar between the HUD and the board whose 1 to 11 range matches the log2 values set
     * in renderBackground.
     */
    private void initializeProgressBar() {
        progressBar = new ProgressBar(getRenderContext().getCamera(),
                PADDING_X,
                PROGRESS_BAR_TOP,
                (int) (getScreenWidth() - 2 * PADDING_X),
                20);

        progressBar.setMinValue(1);
        progressBar.setMaxValue(11);

        addControl(progressBar);
    }

    /**
     * Unloads in reverse of initializeAssets with the same font sizes, then disposes the renderer
     * and board.
     */
    @Override
    public void releaseAssets() {
        super.releaseAssets();

        backgroundMusic.stop();

        theme.getSoundTheme().unload();
        GameAssetManager.getInstance().unloadFont("knewav_regular", 56, 128);
        GameAssetManager.getInstance().unloadFont("exo_regular", 40, 56);
        GameAssetManager.getInstance().unloadFont("exo_700", 24, 32, 112, 192);
        GameAssetManager.getInstance().unloadFont("FoXE-Bold", 32);
        GameAssetManager.getInstance().unloadTextureAtlas("data/buttons.atlas");
        GameAssetManager.getInstance().unloadTexture(TextureAsset.BOARD_BACK);
        GameAssetManager.getInstance().unloadSound(SoundAsset.BUTTON_CLICK);

        collage.unload();
        renderer.dispose();

        board.dispose();
        // Clearing the board lets pause, resume and the timer listener see, through their null
        // checks, that the screen is released.
        board = null;
    }

    /**
     * Unused gestures return false so the multiplexer offers them to other processors.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    /**
     * Records a direction only for a pan that starts below the board's top edge, while nothing is
     * animating and the pan is not diagonal; the move itself waits for panStop.
     */
    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        boolean consume = true;
        // a diagonal pan gives no clear direction
        boolean inconclusive = Math.abs(deltaX) > MIN_PAN_DELTA && Math.abs(deltaY) > MIN_PAN_DELTA;
        if (!renderer.isRendering() && boardIntersects(x, y) && !inconclusive) {
            // Horizontal is tested first, so deltaX 30 with deltaY 10 gives RIGHT; deltaX 30 with
            // deltaY 30 is diagonal and rejected above.
            if (deltaX > MIN_PAN_DELTA) {
                direction = Board.Direction.RIGHT;
            } else if (deltaX < -MIN_PAN_DELTA) {
                direction = Board.Direction.LEFT;
            } else if (deltaY < -MIN_PAN_DELTA) {
                direction = Board.Direction.UP;
            } else if (deltaY > MIN_PAN_DELTA) {
                direction = Board.Direction.DOWN;
            }
            // The pan is consumed only if a direction is now set; small deltas leave direction
            // unchanged and report whatever it already was.
            consume = direction != null;
        } else {
            consume = false;
        }
        return consume;
    }

    /**
     * Unprojects the touch into world space and accepts any point whose y exceeds the board's top,
     * so touches anywhere below that edge count, not only inside the board.
     */
    private boolean boardIntersects(float x, float y) {
        intersectionVectorHelper.x = x;
        intersectionVectorHelper.y = y;
        Vector3 point = getRenderContext().getCamera().unproject(intersectionVectorHelper);
        return point.y > renderer.getTop();
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        boolean handled = false;
        // A move happens only while PLAYING; the direction is cleared only when the move is made,
        // so it stays set otherwise.
        if (direction != null && status == Status.PLAYING) {
            board.move(direction);
            direction = null;
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
        // do nothing
    }

    /**
     * The base class sees each key first. P toggles pause, arrows move the board while playing and
     * idle, and G ends the game through board.setGameOver.
     */
    @Override
    public boolean keyDown(int keyCode) {
        boolean handled = true;
        if(!super.keyDown(keyCode)) {
            if (keyCode == Input.Keys.P) {
                // onClick updates the button itself and the dispatch runs the same pause listener
                // a tap would.
                pauseButton.onClick();
                pauseButton.Clicked.dispatch(pauseButton, EventArgs.Empty);
            } else if (!renderer.isRendering() && status == Status.PLAYING) {
                if (keyCode == Input.Keys.DPAD_RIGHT) {
                    board.move(Board.Direction.RIGHT);
                } else if (keyCode == Input.Keys.DPAD_LEFT) {
                    board.move(Board.Direction.LEFT);
                } else if (keyCode == Input.Keys.DPAD_UP) {
                    board.move(Board.Direction.UP);
                } else if (keyCode == Input.Keys.DPAD_DOWN) {
                    board.move(Board.Direction.DOWN);
                } else if (keyCode == Input.Keys.G) {
                    board.setGameOver();
                } else {
                    handled = false;
                }
            } else {
                handled = false;
            }
        }
        return handled;
    }

    private void initializeDrawableScore() {
        // Starts hidden at the origin; the scoreIncreased listener sets its position, values and
        // visibility through animations.
        drawableScore = new DrawableScore(0, 0, getRenderContext().getCamera());
        drawableScore.setIsVisible(false);
    }

    private void initializeDrawableCombination() {
        // Spans the board's bounds, so the combination text is laid over the board and scaled from
        // its height.
        BitmapFont font = GameAssetManager.getInstance().getFont("exo_700", 192);
        drawableCombination = new DrawableCombination(font,
                renderer.getLeft(),
                renderer.getTop(),
                renderer.getWidth(), renderer.getHeight(),
                getRenderContext().getCamera());
        drawableCombination.setIsVisible(false);
    }

    /**
     * Wires board events to the HUD, undo state, cell background and animations; called once per
     * board from initializeBoard.
     */
    private void initializeEvents() {
        board.gameOver.subscribe(new Listener<GameOverEventArgs>() {
            @Override
            public void onEvent(Object sender, GameOverEventArgs args) {
                gameOver();
            }
        });
        board.oneSecondPassed.subscribe(new Listener<OneSecondPassedEventArgs>() {
            @Override
            public void onEvent(Object sender, OneSecondPassedEventArgs args) {
                // The board may already be released when a tick arrives, so the time text is only
                // updated while it exists.
                if (board != null) {
                    elapsedTime = formatDuration(board.getElapsedSeconds());
                }
            }
        });
        board.boardCleared.subscribe(new Listener<BoardEventArgs>() {
            @Override
            public void onEvent(Object sender, BoardEventArgs args) {
                // A cleared board gets fresh score and combination drawables, any queued
                // animations are dropped, and play resumes.
                initializeDrawableScore();
                initializeDrawableCombination();
                animationPlayer.clearAnimations();
                status = Status.PLAYING;
            }
        });

        board.restarted.subscribe(new Listener<BoardEventArgs>() {
            @Override
            public void onEvent(Object sender, BoardEventArgs args) {
                // After restart or load both background values jump straight to the board's
                // largest tile, so no change animation plays from the old value.
                cellBackgroundControl.getCurrentValue().setValue(board.getMaxValue());
                cellBackgroundControl.getNextValueControl().setValue(board.getMaxValue());
            }
        });

        board.beforeLoad.subscribe(new Listener<BoardEventArgs>() {
            @Override
            public void onEvent(Object sender, BoardEventArgs args) {
                loading = true;
            }
        });

        board.loaded.subscribe(new Listener<BoardLoadEventArgs>() {
            @Override
            public void onEvent(Object sender, BoardLoadEventArgs args) {
                cellBackgroundControl.getCurrentValue().setValue(board.getMaxValue());
                cellBackgroundControl.getNextValueControl().setValue(board.getMaxValue());
                loading = false;
            }
        });

        board.cellMerged.subscribe(new Listener<CellMergedEventArgs>() {
            @Override
            public void onEvent(Object sender, CellMergedEventArgs args) {
                // Reaching RECORD_VALUE as a new value opens the popup in its REACHED_2048 mode
                // mid-game, without setting GAME_OVER.
                if (args.isNewValue() && board.getMaxValue() == Collage.RECORD_VALUE) {
                    showGameOverPopUp();
                }
            }
        });
        board.scoreIncreased.subscribe(new Listener<ScoreIncreasedEventArgs>() {
            @Override
            public void onEvent(Object sender, ScoreIncreasedEventArgs args) {
                int combinations = args.getMerges();

                // This is the same y as the HUD score value: HEADER_HEIGHT (150) + HUD_TITLE_OFFSET
                // (30) + cap height + HUD_VALUE_OFFSET (20).
                drawableScore.setY(HEADER_HEIGHT + HUD_TITLE_OFFSET + hudSmallFont.getCapHeight() + HUD_VALUE_OFFSET);
                drawableScore.setDeltaAndMultiplier(args.getDelta(), combinations);
                // More than one merge in a move plays the combination animation. The scale is 0.55
                // × width/height × (board height / font cap height); for a 1040×1386 board the
                // ratio is 0.75.
                if (combinations > 1) {
                    drawableCombination.setCombinations(combinations);
                    float ratio = (float) renderer.getWidth() / renderer.getHeight();
                    float scaleModifier = 0.55f * ratio * (renderer.getHeight() / drawableCombination.getFont().getCapHeight());
                    animationPlayer.addAnimation(new MadeCombinationAnimation(theme,
                            drawableCombination,
                            scaleModifier), getRenderContext(), false);
                }
                // Only a positive delta animates the score; otherwise the new score is set
                // directly with no animation.
                if (args.getDelta() > 0) {
                    GlyphLayout scoreLayout = new GlyphLayout(hudBigFont, String.valueOf(args.getNewScore()));
                    GlyphLayout deltaLayout = new GlyphLayout(hudSmallFont, drawableScore.getDeltaString());
                    // x0 is just past the new score text in the score column, x1 is the delta's
                    // width left of the time column; both go to the score animation.
                    float x0 = PADDING_X + SCORE_LEFT + scoreLayout.width + hudBigFont.getSpaceXadvance();
                    float x1 = TIME_LEFT - deltaLayout.width + hudBigFont.getSpaceXadvance();

                    animationPlayer.addAnimation(new ScoreAddedAnimation(theme,
                            drawableScore,
                            args.getNewScore(),
                            args.isDeltaNewRecord(),
                            x1,
                            x0), getRenderContext(), false);
                } else {
                    drawableScore.setScore(args.getNewScore());
                }
                // Refreshed on every increase so the best-score text follows a run that beats the
                // stored record.
                generateBestScoreString();
                // The background change animation is queued only once the board reports it is
                // ready.
                if (board.isReady()) {
                    enqueueCellChangeAnimation(args.getDirection());
                }
            }
        });
        board.historySaved.subscribe(new Listener<BoardLoadEventArgs>() {
            @Override
            public void onEvent(Object sender, BoardLoadEventArgs args) {
                refreshUndoButton();
            }
        });
        board.moveUndone.subscribe(new Listener<BoardLoadEventArgs>() {
            @Override
            public void onEvent(Object sender, BoardLoadEventArgs args) {
                // Without unlimited undos each undone move lowers the stored count by one, never
                // below zero.
                if (!getStatus().getPurchaseStatus().isHasUnlimitedUndos()) {
                    int totalUndos = Math.max(undoButton.getTotalUndos() - 1, 0);
                    getStatus().getUndoStatus().setRemainingUndos(totalUndos);
                }
                refreshUndoButton();
                // The full-screen undo animation is added with the final flag true, as the cell
                // background change is, unlike the combination and score animations.
                animationPlayer.addAnimation(new UndoneAnimation(theme,
                        Color.WHITE,
                        0,
                        0,
                        (int) getScreenWidth(),
                        (int) getScreenHeight()), getRenderContext(), true);
            }
        });
    }

    /**
     * Queues a background change from the shown tile value to the board's largest tile, both
     * raised to at least Collage.MIN_VALUE.
     */
    public void enqueueCellChangeAnimation(Board.Direction direction) {
        int currentValue = Math.max(cellBackgroundControl.getCurrentValue().getValue(), Collage.MIN_VALUE);
        int nextValue = Math.max(board.getMaxValue(), Collage.MIN_VALUE);
        // Skipped when nothing changed or when that value is already the next value, so repeated
        // score events queue it only once; e.g. current 64 and max 128, with next not yet 128,
        // animates.
        if (currentValue != nextValue && nextValue != cellBackgroundControl.getNextValueControl().getValue()) {
            CellBackgroundChangedAnimation animation = new CellBackgroundChangedAnimation(direction, cellBackgroundControl, currentValue, nextValue, theme);
            animationPlayer.addAnimation(animation, getRenderContext(), true);
        }
    }

    /**
     * Marks the session over, refreshes the best text and logs the game; the best-score and
     * duration events are sent only when there is no stored best or this score equals it.
     */
    private void gameOver() {
        status = Status.GAME_OVER;
        generateBestScoreString();
        getController().getAnalyticsController().trackEvent(
                Event.builder("play", "game_over")
                        .setLabel(getCollageLabel())
                        .setValue((int) board.getScore())
        );
        BoardStatus boardStatus = getStatus().getBoardBestStatus(collage.getId(), boardSize.getColumns(), boardSize.getRows());
        if (boardStatus == null || board.getScore() == boardStatus.getScore()) {
            getController().getAnalyticsController().trackEvent(
                    Event.builder("play", "best_score")
                            .setLabel(getCollageLabel())
                            .setValue((int) board.getScore())
            );
            getController().getAnalyticsController().trackEvent(
                    Event.builder("play", "duration")
                            .setLabel(getCollageLabel())
                            .setValue((int) board.getElapsedSeconds())
            );
        }
        showGameOverPopUp();
    }

    @Override
    public float getScreenWidth() {
        return 1080f;
    }

    @Override
    public float getScreenHeight() {
        return 1920f;
    }

    @Override
    public void onBack() {
        getController().switchScreen("pick");
    }

    @Override
    public void pause() {
        super.pause();
        // Pause and resume can arrive after releaseAssets has cleared the board, hence the null
        // checks.
        if (board != null) {
            board.pause();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (board != null) {
            board.resume();
        }
    }
}
