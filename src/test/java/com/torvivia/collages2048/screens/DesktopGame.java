/*
 * Test harness that launches the whole game in a desktop window on a background thread and acts on
 * it from the test thread. Reads and inputs go through call, which posts work to the render thread
 * and waits up to 20 seconds for the result, and frames waits out turns of the game loop the same
 * way. On top of that sit reflection helpers for private fields, a search of visible controls from
 * the top layer down, taps, swipes and keys scaled from the layout to window pixels, and restart,
 * which exits and relaunches on the same preferences file.
 */
package com.torvivia.collages2048.screens;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.torvivia.apps.core.CommonApp;
import com.torvivia.apps.core.devices.DeviceController;
import com.torvivia.apps.core.devices.NullDeviceController;
import com.torvivia.collages2048.AppConfigurationBuilder;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.desktop.DesktopLauncher;
import com.torvivia.collages2048.renderer.board.StandardBoardRenderer;
import com.torvivia.collages2048.renderer.collage.DrawableCollagePreview;
import com.torvivia.collages2048.status.BoardStatus;
import com.torvivia.collages2048.status.GameStatus;
import com.torvivia.collages2048.ui.Container;
import com.torvivia.collages2048.ui.Control;
import com.torvivia.collages2048.ui.Label;
import com.torvivia.collages2048.ui.ScreenPopUp;
import com.torvivia.collages2048.ui.button.FlatButton;

import com.badlogic.gdx.Net;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Runs the real game through DesktopLauncher on LWJGL3 (under Xvfb in CI) on its own thread, and
 * drives it as a person does: input events to the screen's input processor, on the render thread.
 */
public class DesktopGame {

    static {
        // Share images go to external storage, which is the home folder on the desktop.
        System.setProperty("user.home", new File("target/desktop-home").getAbsolutePath());
    }

    /**
     * The launcher's thread; call and exit check whether it is alive to tell an ended program from
     * a slow one.
     */
    private final Thread thread;
    /**
     * Kept so restart can hand the same preferences file to the second launch.
     */
    public final File preferences;

    private DesktopGame(final AppConfigurationBuilder builder, final DeviceController device, File preferences) {
        this.preferences = preferences;
        // Assets of an earlier run in this JVM died with its GL context: start without them.
        try {
            // Sets the static instance field to null by reflection so the new launch builds its
            // own asset manager.
            Field instance = GameAssetManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setPreferencesConfig(preferences.getAbsolutePath(), Files.FileType.Absolute);
        thread = new Thread(() -> DesktopLauncher.launch(builder, device, config), "desktop-game");
        thread.start();
        // app() gives null until the window exists, so this polls until the application, a running
        // thread and a shown screen are all present, then lets three loop turns pass.
        waitFor(() -> Gdx.app != null && thread.isAlive() && app() != null && app().getScreen() != null);
        frames(3);
    }

    public static DesktopGame start() {
        return start(DesktopLauncher.createBuilder(), new NullDeviceController());
    }

    public static DesktopGame start(AppConfigurationBuilder builder, DeviceController device) {
        // System.nanoTime names a fresh preferences file for each start, so one game does not read
        // another's saved state unless restart reuses it.
        return new DesktopGame(builder, device, new File("target/desktop-prefs/" + System.nanoTime()));
    }

    /**
     * A second start of the program, reading what the first one saved.
     */
    public DesktopGame restart() {
        // exit runs first so the old thread has ended and Gdx.app is cleared before the new launch
        // waits for its own application.
        exit();
        return new DesktopGame(DesktopLauncher.createBuilder(), new NullDeviceController(), preferences);
    }

    public CommonApp app() {
        try {
            // Before the window opens Gdx.app can be null; the NullPointerException becomes a null
            // result so waitFor keeps polling.
            return (CommonApp) Gdx.app.getApplicationListener();
        } catch (NullPointerException windowNotOpenYet) {
            return null;
        }
    }

    /**
     * Posts the callable to the render thread and polls its future every 50 ms for up to 20
     * seconds. On each timed-out poll it checks the game thread: if it has ended the call can
     * never run and ProgramEnded is thrown, otherwise the assertion fails once the deadline
     * passes. Anything the callable threw reaches the test as an AssertionError with it as the
     * cause.
     */
    public <T> T call(final Callable<T> callable) {
        final CompletableFuture<T> future = new CompletableFuture<T>();
        Gdx.app.postRunnable(() -> {
            try {
                future.complete(callable.call());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            try {
                return future.get(50, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                if (!thread.isAlive()) {
                    throw new ProgramEnded();
                }
                assertTrue("the render thread did not answer", System.currentTimeMillis() < end);
            } catch (Exception e) {
                throw new AssertionError("render thread call failed", e);
            }
        }
    }

    /**
     * The program ended before the render thread ran the call.
     */
    public static class ProgramEnded extends RuntimeException {
    }

    /**
     * Wraps the runnable as a call returning null, so it blocks until the render thread has run
     * it.
     */
    public void run(final Runnable runnable) {
        call(() -> {
            runnable.run();
            return null;
        });
    }

    /**
     * Each empty runnable must wait for a loop turn that runs posted work, so count posts let
     * about count frames pass; if the program ends meanwhile the rest are skipped instead of
     * failing.
     */
    public void frames(int count) {
        try {
            for (int i = 0; i < count; i++) {
                run(() -> { });
            }
        } catch (ProgramEnded e) {
            // nothing more is drawn
        }
    }

    /**
     * Polls every 20 ms on the test thread and fails after 20 seconds; the condition itself
     * decides whether its reads go through call.
     */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public GameScreen screen() {
        return (GameScreen) app().getScreen();
    }

    public GameStatus status() {
        return call(() -> screen().getStatus());
    }

    /**
     * Reads a private field by name from the owner's class or a superclass; the cast to T is
     * unchecked, so a wrong type only shows where the value is used.
     */
    public <T> T field(Object owner, String name) {
        try {
            @SuppressWarnings("unchecked")
            T value = (T) declared(owner, name).get(owner);
            return value;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public void setField(Object owner, String name, Object value) {
        try {
            declared(owner, name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Walks up from the runtime class because getDeclaredField sees only fields declared on that
     * exact class; when the superclass becomes null the last NoSuchFieldException is rethrown.
     */
    private static Field declared(Object owner, String name) throws NoSuchFieldException {
        Class<?> type = owner.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }

    /**
     * Records the analytics hits the game sends through Gdx.net from now on, instead of sending
     * them.
     */
    public List<String> recordHits() {
        // Synchronized because hits are added on the game's thread while the test thread reads the
        // list.
        final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
        run(() -> {
            // The current Net is kept so every other method of the proxy passes through to it.
            final Net net = Gdx.net;
            Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[]{Net.class}, (proxy, method, args) -> {
                // Only sendHttpRequest is caught: the request is logged as method, URL and
                // content, and it is neither sent nor answered.
                if (method.getName().equals("sendHttpRequest")) {
                    Net.HttpRequest request = (Net.HttpRequest) args[0];
                    hits.add(request.getMethod() + " " + request.getUrl() + " " + request.getContent());
                    return null;
                }
                return method.invoke(net, args);
            });
        });
        return hits;
    }

    /**
     * The text of the shown message pop-up.
     */
    public String message() {
        // Finds the pop-up first, then reads its label on the render thread; null when no pop-up
        // is shown.
        Control popUp = find(c -> c instanceof ScreenPopUp);
        return popUp == null ? null : call(() -> ((Label) field(popUp, "questionLabel")).getText());
    }

    /**
     * The first visible control of the shown screen, pop-ups first, that matches.
     */
    public Control find(final Predicate<Control> predicate) {
        return call(() -> {
            // The screen's input multiplexer holds the root container of controls as its second
            // processor.
            Container root = (Container) screen().inputMultiplexer.getProcessors().get(1);
            return find(root, predicate);
        });
    }

    public Control find(final String id) {
        Control control = find(c -> id.equals(c.getId()));
        assertTrue("no visible control " + id, control != null);
        return control;
    }

    /**
     * Walks children from the last index down, so controls added later, such as pop-ups, are tried
     * before earlier ones. An invisible control is skipped with its whole subtree, and a matching
     * container is returned before its children are searched.
     */
    private static Control find(Container container, Predicate<Control> predicate) {
        for (int i = container.getCount() - 1; i >= 0; i--) {
            Control control = container.getControl(i);
            if (!control.isVisible()) {
                continue;
            }
            if (predicate.test(control)) {
                return control;
            }
            if (control instanceof Container) {
                Control found = find((Container) control, predicate);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Window pixels per layout unit: with a window 540 wide and a layout 1080 wide it is 0.5, so a
     * layout point at x 540 is sent as pixel 270.
     */
    private float scale() {
        return Gdx.graphics.getWidth() / screen().getScreenWidth();
    }

    /**
     * A tap at a point of the 1080x1920 layout.
     */
    public void tap(final float x, final float y) {
        run(() -> {
            // Events go straight to the current input processor on the render thread, as pointer 0
            // and button 0.
            InputProcessor input = Gdx.input.getInputProcessor();
            int sx = Math.round(x * scale());
            int sy = Math.round(y * scale());
            input.touchDown(sx, sy, 0, 0);
            input.touchUp(sx, sy, 0, 0);
        });
        // Two frames let the game react to the tap before the next step.
        frames(2);
    }

    public void tap(Control control) {
        // The centre is computed on the render thread from the control's absolute position and
        // size, in layout units.
        float[] center = call(() -> new float[]{
                control.getAbsoluteX() + control.getWidth() / 2f, control.getAbsoluteY() + control.getHeight() / 2f});
        tap(center[0], center[1]);
    }

    /**
     * A drag from a point of the layout by (dx, dy) layout units, in a few steps.
     */
    public void swipe(final float x, final float y, final float dx, final float dy) {
        run(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            float s = scale();
            input.touchDown(Math.round(x * s), Math.round(y * s), 0, 0);
            // Four drag points at a quarter, half, three quarters and the whole of (dx, dy); from
            // x 540 with dx -300 they fall at 465, 390, 315 and 240 layout units before scaling,
            // and touchUp lands on the last one.
            for (int i = 1; i <= 4; i++) {
                input.touchDragged(Math.round((x + dx * i / 4) * s), Math.round((y + dy * i / 4) * s), 0);
            }
            input.touchUp(Math.round((x + dx) * s), Math.round((y + dy) * s), 0, 0);
        });
        frames(2);
    }

    public <T extends Control> T find(Class<T> type) {
        // type.cast passes null through, so this gives null when no visible control of the type is
        // found.
        return type.cast(find(type::isInstance));
    }

    /**
     * The visible button that shows the text.
     */
    public FlatButton button(String text) {
        // Null when no visible FlatButton shows exactly this text.
        return (FlatButton) find(c -> c instanceof FlatButton && text.equals(((FlatButton) c).getText()));
    }

    /**
     * Opens Summer, a free collage, and closes the tutorial that the first game ever shows.
     */
    public void openFirstGame() {
        // preview waits until the pager has stopped, so the tap hits where the preview rests.
        tap(preview("summer"));
        close("tutorial_popup");
    }

    /**
     * Lays the tiles of a collage's saved board (rows from the top), as a saved game holds them.
     */
    public void setBoard(String collageId, int[][] rows) {
        // Writes straight into the collage's current board in the status and empties its move
        // history, so the history holds no move from before this layout.
        run(() -> {
            BoardStatus board = screen().getStatus().getBoardCurrentStatus(collageId, 4, 4);
            for (int y = 0; y < 4; y++) {
                for (int x = 0; x < 4; x++) {
                    board.setCell(x, y, rows[y][x]);
                }
            }
            screen().getStatus().getBoardHistory(collageId, 4, 4).getMoves().clear();
        });
    }

    /**
     * The preview of a collage, once a pager has brought it to rest on the screen.
     */
    public DrawableCollagePreview preview(String collageId) {
        // Fails the test when no visible preview of the collage exists, and otherwise waits for it
        // to come to rest.
        DrawableCollagePreview preview = (DrawableCollagePreview) find(c -> c instanceof DrawableCollagePreview
                && ((DrawableCollagePreview) c).getCollage().getId().equals(collageId));
        assertTrue("no preview of " + collageId, preview != null);
        return atRest(preview);
    }

    /**
     * Waits until the control stands still, wholly inside the screen's width.
     */
    public <T extends Control> T atRest(T control) {
        // Starts from NaN, which equals nothing, so at least two polls are needed: the control
        // counts as still only when two readings 20 ms apart give the same x and it lies within
        // the screen's width.
        final float[] last = {Float.NaN};
        waitFor(() -> {
            float x = call(control::getAbsoluteX);
            boolean still = x == last[0];
            last[0] = x;
            return still && x >= 0 && x + control.getWidth() <= screen().getScreenWidth();
        });
        return control;
    }

    /**
     * Taps the pop-up's close button.
     */
    public void close(String popUpId) {
        // closeButton is read by reflection from the visible pop-up with the given id.
        tap((Control) field(find(popUpId), "closeButton"));
    }

    public boolean animating() {
        // Reads the screen's private renderer and reports whether it is rendering; swipeUntilMoved
        // waits for false before each swipe.
        return call(() -> ((StandardBoardRenderer) field(screen(), "renderer")).isRendering());
    }

    public BoardStatus board(String collageId) {
        return call(() -> screen().getStatus().getBoardCurrentStatus(collageId, 4, 4));
    }

    /**
     * Adds all 16 cells of a BoardStatus that has already been fetched.
     */
    public static int sum(BoardStatus board) {
        int sum = 0;
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                sum += board.getCell(x, y);
            }
        }
        return sum;
    }

    /**
     * Swipes on the board in each direction until one moves the tiles; returns that direction's
     * drag, or fails.
     */
    public float[] swipeUntilMoved(String collageId) {
        // Keeps the step count, then tries drags of 300 layout units along -x, +x, -y and +y from
        // (540, 1200), waiting for the renderer to stop before each; the first drag after which
        // the steps grew is returned.
        long steps = board(collageId).getSteps();
        for (float[] drag : new float[][]{{-300, 0}, {300, 0}, {0, -300}, {0, 300}}) {
            waitFor(() -> !animating());
            swipe(540, 1200, drag[0], drag[1]);
            if (board(collageId).getSteps() > steps) {
                return drag;
            }
        }
        throw new AssertionError("no swipe moved the tiles");
    }

    public void key(final int keycode) {
        // Key down and up are sent in one render-thread run, then two frames pass.
        run(() -> {
            Gdx.input.getInputProcessor().keyDown(keycode);
            Gdx.input.getInputProcessor().keyUp(keycode);
        });
        frames(2);
    }

    public void exit() {
        // Asks the application to exit, then waits up to 20 seconds for the game thread and fails
        // if it still runs.
        Gdx.app.exit();
        try {
            thread.join(20000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue("the program did not end", !thread.isAlive());
        // Clearing Gdx.app makes the next start's waitFor wait for the new application instead of
        // passing at once on the old one.
        Gdx.app = null;
    }
}
