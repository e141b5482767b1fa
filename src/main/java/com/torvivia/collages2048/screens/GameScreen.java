/*
 * Provides an abstract libGDX screen base that stacks game controls and pop-ups inside one root
 * container sized to the screen. Input runs through a multiplexer that asks the screen itself
 * first and then the container, so the back key and the debug toggle are checked before any
 * control. initializeAssets must run before anything is drawn: it loads and waits for the fonts,
 * sound and texture that the pop-ups and the debug overlay fetch. When a purchase service is
 * installed, it also subscribes to purchase events, and each result replaces the current pop-up
 * with a message.
 */
package com.torvivia.collages2048.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.torvivia.apps.core.analytics.Event;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.apps.core.screens.ScreenBase;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.SoundAsset;
import com.torvivia.collages2048.assets.TextureAsset;
import com.torvivia.collages2048.collages.CollageManager;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.payments.PurchaseObserver;
import com.torvivia.collages2048.payments.PurchaseResolver;
import com.torvivia.collages2048.payments.events.PurchaseEventArgs;
import com.torvivia.collages2048.payments.events.RestoreEventArgs;
import com.torvivia.collages2048.payments.events.TransactionEventArgs;
import com.torvivia.collages2048.renderer.VisibilityEventArgs;
import com.torvivia.collages2048.status.GameStatus;
import com.torvivia.collages2048.themes.CollageTheme;
import com.torvivia.collages2048.ui.Container;
import com.torvivia.collages2048.ui.Control;
import com.torvivia.collages2048.ui.MessagePopUp;
import com.torvivia.collages2048.ui.ScreenPopUp;
import com.torvivia.collages2048.ui.SettingsPopUp;
import com.torvivia.collages2048.ui.UiUtils;

/**
 * Implements InputProcessor so the screen can sit first in its own input multiplexer; the key and
 * touch methods that return false let events pass on to the container.
 */
public abstract class GameScreen extends ScreenBase implements InputProcessor {

    /**
     * Black at 60% alpha, used for the header strip drawn by renderTopStrip.
     */
    public static final Color HEADER_COLOR = new Color(0f, 0f, 0f, 0.6f);

    protected static final int HEADER_HEIGHT = 150;

    /**
     * Flipped by the D key through switchDebugMode; while true, render draws the FPS and
     * texture-binding overlay.
     */
    private boolean debugMode = false;

    private GLProfiler glProfiler;

    /**
     * The profiler's binding counter only grows, so the last sampled total and the sample time in
     * nanoseconds are kept to get a per-second difference.
     */
    private int lastTextureBindings;
    private long lastTime;
    /**
     * Cached overlay text, rebuilt at most once a second and drawn every frame in between.
     */
    private String textureBindingsString;
    private String framesPerSecondString;

    /**
     * Protected so subclasses can add processors; the order given in the constructor decides which
     * handler sees an event first.
     */
    protected InputMultiplexer inputMultiplexer;
    private Container container;
    private Container controlsContainer;
    private Container popUpContainer;

    protected CollageTheme systemTheme;
    protected CollageTheme theme;

    private BitmapFont textFont;

    /**
     * Reads the render context's camera and screen size, so that context must already exist when a
     * subclass is built. The controls and pop-up layers both match the root container's size.
     */
    GameScreen() {
        container = new Container(
                getRenderContext().getCamera(),
                0, 0,
                (int) getRenderContext().getScreenWidth(),
                (int) getRenderContext().getScreenHeight());
        controlsContainer = new Container(
                getRenderContext().getCamera(),
                0, 0,
                container.getWidth(),
                container.getHeight());
        popUpContainer = new Container(
                getRenderContext().getCamera(),
                0, 0,
                container.getWidth(),
                container.getHeight());

        // The controls layer is added before the pop-up layer, so the two keep that order inside
        // the root container.
        container.addControl(controlsContainer);
        container.addControl(popUpContainer);

        // Putting the screen ahead of the container means keyDown runs before any control sees a
        // key.
        inputMultiplexer = new InputMultiplexer(this, container);
        systemTheme = CollageManager.DEFAULT_THEME;

        // A new libGDX GLProfiler counts nothing until enable() is called, which switchDebugMode
        // does.
        glProfiler = new GLProfiler(Gdx.graphics);
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
        // The container is rendered after the debug overlay, so controls and pop-ups are drawn on
        // top of it.
        super.render(delta);

        if (debugMode) {
            renderDebugInfo();
        }

        container.render(getRenderContext());
    }

    private void renderDebugInfo() {
        // refresh the texture binding and FPS statistics once per second
        long time = System.nanoTime();
        // 1,000,000,000 ns is one second. Example: the binding total goes from 5400 to 5700 at 60
        // FPS, so tbs is 300 and the text reads "Bindings: 300/s (5/c)". The fps > 0 check avoids
        // dividing by zero.
        if (time - lastTime >= 1000000000) {
            int tbs = glProfiler.getTextureBindings() - lastTextureBindings;
            int fps = Gdx.graphics.getFramesPerSecond();
            textureBindingsString = "Bindings: " + String.valueOf(tbs) + "/s (" + (fps > 0 ? tbs / fps : 0) + "/c)";
            lastTime = time;
            lastTextureBindings = glProfiler.getTextureBindings();
            framesPerSecondString = "FPS: " + String.valueOf(fps);
        }

        // Fills a white strip two font lines tall along the bottom edge as a backdrop for the two
        // text lines.
        ShapeRenderer shapeRenderer = getRenderContext().getShapeRenderer();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Color.WHITE);
        shapeRenderer.rect(0, 0, getRenderContext().getScreenWidth(), textFont.getLineHeight() * 2);
        // The shape renderer is ended before the sprite batch begins, so the two never draw at the
        // same time.
        shapeRenderer.end();

        SpriteBatch batch = getRenderContext().getBatch();
        batch.begin();

        textFont.setColor(Color.BLACK);
        textFont.draw(batch, textureBindingsString, 10, 10);
        textFont.draw(batch, framesPerSecondString, 10, 10 + textFont.getLineHeight());

        batch.end();
    }

    /**
     * By default the back key exits the app; subclasses override this to navigate instead.
     */
    public void onBack() {
        Gdx.app.exit();
    }

    /**
     * Yes is wired to the right button and No to the left. Both fonts must already be loaded by
     * initializeAssets, because getFont only looks them up.
     */
    protected void showYesNoPopUp(String text, Listener<EventArgs> yesClicked, Listener<EventArgs> noClicked) {
        final BitmapFont buttonFont = GameAssetManager.getInstance().getFont("exo_regular", 40);
        final BitmapFont popUpTextFont = GameAssetManager.getInstance().getFont("exo_regular", 56);

        ScreenPopUp popUpControl = new ScreenPopUp(
                ScreenPopUp.Mode.YES_NO,
                buttonFont, popUpTextFont,
                getRenderContext().getCamera(),
                0, 0,
                (int) getScreenWidth(), (int) getScreenHeight());
        popUpControl.setMessage(text);
        popUpControl.RightButtonClicked.subscribe(yesClicked);
        popUpControl.LeftButtonClicked.subscribe(noClicked);
        showPopUp(popUpControl);
    }

    protected void showOkOnlyPopUp(String text, Listener<EventArgs> okClicked) {
        final BitmapFont buttonFont = GameAssetManager.getInstance().getFont("exo_regular", 40);
        final BitmapFont popUpTextFont = GameAssetManager.getInstance().getFont("exo_regular", 56);

        ScreenPopUp popUpControl = new ScreenPopUp(
                ScreenPopUp.Mode.OK_ONLY,
                buttonFont, popUpTextFont,
                getRenderContext().getCamera(),
                0, 0,
                (int) getScreenWidth(), (int) getScreenHeight());
        popUpControl.setMessage(text);
        // A null listener is allowed; the pop-up is still shown, and closing it does nothing else.
        if (okClicked != null) {
            popUpControl.RightButtonClicked.subscribe(okClicked);
        }
        showPopUp(popUpControl);
    }

    /**
     * Loading is queued first, and finishLoading blocks until it is done; only after that can
     * textFont and the pop-up fonts be fetched.
     */
    public void initializeAssets() {
        // Catching the back key sends it to keyDown and onBack instead of letting the system leave
        // the app.
        Gdx.input.setCatchBackKey(true);

        GameAssetManager.getInstance().loadFont("exo_700", new int[]{72});
        GameAssetManager.getInstance().loadFont("exo_regular", new int[]{40, 56});
        GameAssetManager.getInstance().loadFont("knewav_regular", new int[]{96});

        GameAssetManager.getInstance().loadSound(SoundAsset.BUTTON_CLICK);

        GameAssetManager.getInstance().loadTexture(TextureAsset.BACK_PATTERN);

        GameAssetManager.getInstance().finishLoading();

        textFont = GameAssetManager.getInstance().getFont("exo_700", 72);

        attachToPurchaseEvents();
    }

    /**
     * Does nothing unless a purchase resolver is installed. Each result handler calls
     * showOkOnlyPopUp, and through showPopUp that replaces any "Please wait..." pop-up still on
     * screen.
     */
    protected void attachToPurchaseEvents() {
        if (PurchaseResolver.isInstalled()) {
            PurchaseObserver purchaseObserver = PurchaseResolver.getInstance().getPurchaseObserver();

            purchaseObserver.PurchaseCompleted
                    .subscribe(new Listener<TransactionEventArgs>() {
                        @Override
                        public void onEvent(Object sender, TransactionEventArgs eventArgs) {
                            showOkOnlyPopUp("Thank you for your purchase!", null);
                        }
                    });

            purchaseObserver.PurchaseError
                    .subscribe(new Listener<EventArgs>() {
                        @Override
                        public void onEvent(Object sender, EventArgs eventArgs) {
                            showOkOnlyPopUp("Purchase failed.\nPlease try again.", null);
                        }
                    });

            purchaseObserver.PurchaseCancelled
                    .subscribe(new Listener<EventArgs>() {
                        @Override
                        public void onEvent(Object sender, EventArgs eventArgs) {
                            showOkOnlyPopUp("Purchase cancelled.\nPlease come back later.", null);
                        }
                    });

            purchaseObserver.TransactionsRestored
                    .subscribe(new Listener<RestoreEventArgs>() {
                        @Override
                        public void onEvent(Object sender, RestoreEventArgs eventArgs) {
                            String message;
                            // Examples: a count of 1 gives "1 purchase restored", 3 gives "3
                            // purchases restored", and 0 or less gives "No purchases to restore".
                            if (eventArgs.getCount() > 0) {
                                String s = eventArgs.getCount() == 1 ? "purchase" : "purchases";
                                message = eventArgs.getCount() + " " + s + " restored";
                            } else {
                                message = "No purchases to restore";
                            }
                            showOkOnlyPopUp(message, null);
                        }
                    });

            purchaseObserver.TransactionsRestoreFailed
                    .subscribe(new Listener<RestoreEventArgs>() {
                        @Override
                        public void onEvent(Object sender, RestoreEventArgs eventArgs) {
                            showOkOnlyPopUp("Failed to restore purchases.\nPlease try again.", null);
                        }
                    });

            purchaseObserver.InstallFailed
                    .subscribe(new Listener<EventArgs>() {
                        @Override
                        public void onEvent(Object sender, EventArgs eventArgs) {
                            showOkOnlyPopUp("Failed to connect to store.\nPlease try again.", null);
                        }
                    });


            purchaseObserver.PurchaseRequest
                    .subscribe(new Listener<PurchaseEventArgs>() {
                        @Override
                        public void onEvent(Object sender, PurchaseEventArgs eventArgs) {
                            // The analytics event is labelled with the product identifier before
                            // the wait pop-up appears.
                            getController().getAnalyticsController()
                                    .trackEvent(Event
                                            .builder("in_app_purchase", "request_purchase")
                                            .setLabel(eventArgs.getIdentifier()));

                            showPleaseWaitPopUp();
                        }
                    });

            purchaseObserver.RestoreRequest
                    .subscribe(new Listener<RestoreEventArgs>() {
                        @Override
                        public void onEvent(Object sender, RestoreEventArgs eventArgs) {
                            // The label tells automatic restores apart from ones the user asked
                            // for.
                            getController().getAnalyticsController()
                                    .trackEvent(Event
                                            .builder("in_app_purchase", "request_restore")
                                            .setLabel(eventArgs.isAutoRestore() ? "auto_restore" : "manual_restore"));

                            // An automatic restore shows no wait pop-up. Its result goes to
                            // TransactionsAutoRestored or TransactionsAutoRestoreFailed instead.
                            if (!eventArgs.isAutoRestore()) {
                                showPleaseWaitPopUp();
                            }
                        }
                    });
        }
    }

    /**
     * Shows a message-only pop-up with no buttons. A later purchase or restore result pop-up
     * replaces it, because showPopUp clears the pop-up layer first.
     */
    public void showPleaseWaitPopUp() {
        showPopUp(
                new MessagePopUp(
                        GameAssetManager.getInstance().getFont("knewav_regular", 96),
                        "Please wait...",
                        getRenderContext().getCamera(),
                        0, 0,
                        (int) getScreenWidth(), (int) getScreenHeight()));
    }

    protected void showSettingsPopUp() {
        final SettingsPopUp settingsPopUp =
                new SettingsPopUp(
                        this,
                        getController(),
                        getRenderContext().getCamera(),
                        0, 0,
                        (int) getScreenWidth(), (int) getScreenHeight());

        showPopUp(settingsPopUp);
    }

    /**
     * Clears the pop-up layer first, so a layer filled only through this method holds at most one
     * pop-up at a time. When the pop-up reports itself hidden, it is disposed and removed, and the
     * layer is shown so the new pop-up appears.
     */
    public void showPopUp(final Control popUp) {
        hidePopUp();

        popUpContainer.addControl(popUp);
        popUp.VisibilityChanged.subscribe(new Listener<VisibilityEventArgs>() {
            @Override
            public void onEvent(Object sender, VisibilityEventArgs eventArgs) {
                if (!eventArgs.isVisible()) {
                    popUp.dispose();
                    popUpContainer.removeControl(popUp);
                }
            }
        });
        popUpContainer.show();
    }

    /**
     * Disposes every pop-up in the layer before clearing the list, so replaced pop-ups are both
     * released and detached.
     */
    public void hidePopUp() {
        for (Control control : popUpContainer.getControls()) {
            control.dispose();
        }
        popUpContainer.clearControls();
    }

    /**
     * Unloads the same font sizes, sound and texture that initializeAssets loaded, then disposes
     * the root container, which holds both layers.
     */
    public void releaseAssets() {
        GameAssetManager.getInstance().unloadFont("exo_700", 72);
        GameAssetManager.getInstance().unloadFont("exo_regular", 40, 56);
        GameAssetManager.getInstance().unloadFont("knewav_regular", 96);

        GameAssetManager.getInstance().unloadSound(SoundAsset.BUTTON_CLICK);
        GameAssetManager.getInstance().unloadTexture(TextureAsset.BACK_PATTERN);

        container.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        boolean handled;
        // Back is consumed. D toggles debug mode but returns false, so the container still
        // receives the key.
        if (keycode == Input.Keys.BACK) {
            onBack();
            handled = true;
        } else if (keycode == Input.Keys.D) {
            switchDebugMode();
            handled = false;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * The profiler is switched on only while the overlay is visible, so binding counts accumulate
     * only in debug mode.
     */
    protected void switchDebugMode() {
        debugMode = !debugMode;
        if (debugMode) {
            glProfiler.enable();
        } else {
            glProfiler.disable();
        }
    }

    /**
     * Each of these input handlers returns false, so the event passes on to the container and its
     * controls.
     */
    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Game controls go into the controls layer, kept apart from pop-ups, so hidePopUp never
     * removes them.
     */
    protected void addControl(Control control) {
        controlsContainer.addControl(control);
    }

    protected void removeControl(Control control) {
        controlsContainer.removeControl(control);
    }

    /**
     * Draws a full-width box in HEADER_COLOR from y 0 up to HEADER_HEIGHT (150).
     */
    protected void renderTopStrip() {
        RenderContext renderContext = getRenderContext();
        UiUtils.renderBox(HEADER_COLOR, renderContext, 0, 0, renderContext.getScreenWidth(), HEADER_HEIGHT);
    }

    /**
     * The cast assumes the controller's app status is a GameStatus; any other type throws
     * ClassCastException.
     */
    protected GameStatus getStatus() {
        return (GameStatus) getController().getAppStatus();
    }

    /**
     * After the base class's disposal, only the controls layer is disposed here; releaseAssets is
     * the method that disposes the root container.
     */
    @Override
    public void dispose() {
        super.dispose();
        controlsContainer.dispose();
    }
}
