/*
 * Drives the desktop game end to end to check the settings pop-up, the tutorial, the rating
 * prompt, sharing and analytics hits. Each test starts its own game through DesktopGame, taps
 * controls found by id, class or predicate, and asserts on the saved status, on the static mute
 * flags or on what a RecordingDevice captured. restart hands back a new handle, so tests reassign
 * the field and tearDown exits whichever game is current. The shared device only sees calls in the
 * tests that pass it to start.
 */
package com.torvivia.collages2048.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Pixmap;
import com.torvivia.collages2048.AppConfigurationBuilder;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.MusicAsset;
import com.torvivia.collages2048.assets.SoundAsset;
import com.torvivia.collages2048.desktop.DesktopLauncher;
import com.torvivia.collages2048.payments.PaymentsAppConfiguration;
import com.torvivia.collages2048.status.RateAppStatus;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.ui.Control;
import com.torvivia.collages2048.ui.RateUsControl;
import com.torvivia.collages2048.ui.SettingsPopUp;
import com.torvivia.collages2048.ui.button.SettingsButton;
import com.torvivia.collages2048.ui.button.ShareButton;

import org.junit.After;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

/**
 * Jobs 11 and 12 and 15 to 17: settings, tutorial, rating, sharing and analytics.
 */
public class HomeJobsTest {

    /**
     * Reassigned on every restart so tearDown exits the running instance; tearDown calls exit with
     * no null check, so it relies on each test having started a game.
     */
    private DesktopGame game;
    /**
     * JUnit builds a new test instance per method, so the share list and the rate dialog count
     * start empty and at zero in each test.
     */
    private final RecordingDevice device = new RecordingDevice();

    @After
    public void tearDown() {
        game.exit();
    }

    /**
     * Later taps look up the pop-up's switches and buttons by id, so the pop-up is asserted
     * present before the helper returns.
     */
    private void openSettings() {
        game.tap(game.find(SettingsButton.class));
        assertNotNull(game.find("settings_popup"));
    }

    @Test
    public void settingsMuteMusicAndSoundAtOnceAndKeepIt() {
        game = DesktopGame.start();
        openSettings();

        // One tap sets the static MusicAsset.MUTED flag, and the intro music's volume is already 0
        // when read right after the tap.
        game.tap(game.find("switch_music"));
        assertTrue(MusicAsset.MUTED);
        assertEquals(0f, game.call(() -> GameAssetManager.getInstance().getMusic(MusicAsset.INTRO_MUSIC).getVolume()), 0f);
        game.tap(game.find("switch_sound"));
        assertTrue(SoundAsset.MUTED);
        assertTrue(game.status().isMusicMuted());
        assertTrue(game.status().isSoundMuted());

        // After the restart the status still reports music muted and both static flags are set, so
        // the choice outlives the program run.
        game = game.restart();
        assertTrue(game.status().isMusicMuted());
        assertTrue(MusicAsset.MUTED && SoundAsset.MUTED);
        openSettings();
        // Only music comes back on; the sound switch is not touched, so sound stays muted.
        game.tap(game.find("switch_music"));
        assertFalse(MusicAsset.MUTED);
        assertFalse(game.status().isMusicMuted());
    }

    @Test
    public void settingsSwitchesSitInThePanelOfAPopUpOfAnyHeight() {
        game = DesktopGame.start();

        // Builds a separate pop-up 1400 high from the screen's private renderContext and
        // controller fields and gathers four y values: the pop-up's y, the music switch's y, the
        // top edge of the sound switch, and the y where the controls strip begins (y plus height
        // minus strip height). For a pop-up at y 100 with a 200-high strip, both switches must
        // fall between 100 and 1300.
        int[] layout = game.call(() -> {
            RenderContext renderContext = game.field(game.screen(), "renderContext");
            SettingsPopUp popUp = new SettingsPopUp(game.screen(), game.field(game.screen(), "controller"),
                    renderContext.getCamera(), 0, 0, 1080, 1400);
            int[] top = {popUp.getPopUpY(), 0, 0, popUp.getPopUpY() + popUp.getPopUpHeight() - popUp.getPopUpControlsHeight()};
            for (Control control : popUp.getControls()) {
                // A switch not found leaves its slot at 0.
                if ("switch_music".equals(control.getId())) {
                    top[1] = (int) control.getY();
                } else if ("switch_sound".equals(control.getId())) {
                    top[2] = (int) control.getY() + control.getHeight();
                }
            }
            return top;
        });

        // from the panel's top to the controls strip
        assertTrue(layout[0] <= layout[1] && layout[2] <= layout[3]);
    }

    @Test
    public void restorePurchasesWithNothingBoughtSaysSo() {
        game = DesktopGame.start();
        openSettings();

        // The restore result is not checked right after the tap; waitFor polls until the message
        // appears.
        game.tap(game.find("redeem"));

        game.waitFor(() -> "No purchases to restore".equals(game.message()));
    }

    @Test
    public void howToPlayStepsSwipeAndStartPlayingOpensDogs() {
        game = DesktopGame.start();
        openSettings();
        game.tap(game.find("how_to_play"));
        assertNotNull(game.find("tutorial_popup"));

        // Two 600-pixel left swipes starting at x 900 step the tutorial forward twice, to the page
        // that holds the play button.
        game.swipe(900, 800, -600, 0);
        game.swipe(900, 800, -600, 0);
        game.tap(game.atRest(game.find("tutorial_play")));

        assertTrue(game.screen() instanceof GamePlayScreen);
        // The opened collage is read from the play screen's private collage field; the tutorial's
        // play button must open "dogs".
        assertEquals("dogs", game.call(() -> ((com.torvivia.collages2048.collages.Collage) game.field(game.screen(), "collage")).getId()));
    }

    /**
     * Taps the stars at a fraction of their width and half their height, in absolute coordinates;
     * for stars at x 100 that are 500 wide, 0.3 taps x 250 and 0.95 taps x 575.
     */
    private void rate(float starFraction) {
        RateUsControl stars = game.find(RateUsControl.class);
        float[] at = game.call(() -> new float[]{stars.getAbsoluteX() + stars.getWidth() * starFraction,
                stars.getAbsoluteY() + stars.getHeight() / 2f});
        game.tap(at[0], at[1]);
    }

    @Test
    public void rateUsFromSettingsOpensTheStoreOnlyForFourStarsOrMore() {
        game = DesktopGame.start(DesktopLauncher.createBuilder(), device);
        openSettings();
        game.tap(game.find("rate_app"));
        // A rating near the left end marks the rate status as rated (a private field read by
        // reflection) but opens no store dialog.
        rate(0.3f);
        assertEquals(0, device.rateDialogs);
        assertTrue((Boolean) game.field(game.status().getRateAppStatus(), "rated"));

        // The same flow runs again after the low rating; a tap near the right end must add exactly
        // one rate dialog on the device.
        openSettings();
        game.tap(game.find("rate_app"));
        rate(0.95f);
        assertEquals(1, device.rateDialogs);
    }

    @Test
    public void rateUsPromptComesAfterThreeDaysAndThreeLaunches() {
        game = DesktopGame.start();
        assertNull(game.find(c -> "rate_app_popup".equals(c.getId())));
        RateAppStatus rateStatus = game.status().getRateAppStatus();
        // Moves the last prompt back four days (4 × 24 × 60 × 60 × 1000 = 345,600,000 ms) and sets
        // three launches, so the next start meets both conditions the test name names.
        game.setField(rateStatus, "lastRatePromptMs", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000);
        game.setField(rateStatus, "launchesSincePrompt", 3);

        game = game.restart();

        assertNotNull(game.find("rate_app_popup"));
        // The prompt shown once on the previous launch is not shown again on the next one.
        game = game.restart();
        assertNull(game.find(c -> "rate_app_popup".equals(c.getId())));
    }

    @Test
    public void shareFromThePickScreenWritesTheShareImage() {
        game = DesktopGame.start(DesktopLauncher.createBuilder(), device);

        game.tap(game.find(ShareButton.class));
        game.waitFor(() -> !device.shares.isEmpty());

        // The device joins title, subject, message and url with "|", so a single entry carries all
        // four and one equality check covers them.
        assertEquals(Collections.singletonList("Share Collages 2048|I would like to share Collages 2048 with you."
                + "|Hey, I would like to share Collages 2048 with you. Get it now, it's free!"
                + "|http://www.studio.example/collages2048"), device.shares);
        // Compared as absolute paths, so the file must sit under target/desktop-home relative to
        // the working directory.
        assertEquals(new java.io.File("target/desktop-home/Collages 2048/_shared_screenshot.png").getAbsolutePath(),
                device.sharedImage.getAbsolutePath());
        // the share image has no alpha channel; the shared copy keeps its pixels
        int[] pixels = game.call(() -> {
            // Both images are decoded inside game.call, and only plain ints leave it after the two
            // Pixmaps are disposed; for a 512-wide image, 256,256 is the centre and 511,511 the
            // last pixel.
            Pixmap shared = new Pixmap(Gdx.files.absolute(device.sharedImage.getPath()));
            Pixmap original = new Pixmap(Gdx.files.internal("data/general_share.png"));
            int[] both = {shared.getWidth(), shared.getPixel(256, 256), original.getPixel(256, 256),
                    shared.getPixel(511, 511), original.getPixel(511, 511)};
            shared.dispose();
            original.dispose();
            return both;
        });
        assertEquals(512, pixels[0]);
        assertEquals(pixels[2], pixels[1]);
        assertEquals(pixels[4], pixels[3]);
    }

    @Test
    public void shareFromGameOverSendsTheCapturedBoard() {
        game = DesktopGame.start(DesktopLauncher.createBuilder(), device);
        game.openFirstGame();
        game.key(Input.Keys.BACK);
        // Checkerboard rows of 8 and 16 never merge; a right swipe turns the last row into 0, 64,
        // 128, 32, and the new 2 or 4 in that corner matches neither the 8 above nor the 64 beside
        // it, so the board is stuck.
        game.setBoard("summer", new int[][]{{8, 16, 8, 16}, {16, 8, 16, 8}, {8, 16, 8, 16}, {64, 128, 32, 0}});
        game.tap(game.preview("summer"));
        game.waitFor(() -> !game.animating());
        game.swipe(200, 1200, 400, 0);
        game.waitFor(() -> game.find(c -> "share_score".equals(c.getId())) != null);
        // The score is read before the share so the sent text can be matched against it.
        long score = game.board("summer").getScore();

        game.tap(game.find("share_score"));
        game.waitFor(() -> !device.shares.isEmpty());

        assertEquals(1, device.shares.size());
        // The score sits between two "|" separators, in the subject part of the recorded entry.
        assertTrue(device.shares.get(0).contains("|I got " + score + " points in Collages 2048!|"));
        int[] size = game.call(() -> {
            Pixmap pixmap = new Pixmap(Gdx.files.absolute(device.sharedImage.getPath()));
            int[] wh = {pixmap.getWidth(), pixmap.getHeight()};
            pixmap.dispose();
            return wh;
        });
        // the whole width of the window, and the board with the HUD above it
        assertEquals(Gdx.graphics.getWidth(), size[0]);
        assertTrue(size[1] > Gdx.graphics.getHeight() / 2);
    }

    @Test
    public void analyticsHitsCarryScreensClicksAndPlays() {
        game = DesktopGame.start();
        // The list is read only after the taps, so it has to collect hits sent after this call.
        List<String> hits = game.recordHits();

        game.tap(game.find("next_pack"));
        game.tap(game.preview("goldfish"));

        String all = String.join("\n", hits);
        // Joining all hits with newlines lets one contains call search every hit, and the joined
        // text is the failure message.
        assertTrue(all, all.contains("POST https://ssl.google-analytics.com/collect "));
        assertTrue(all, all.contains("t=event") && all.contains("ec=button") && all.contains("ea=click") && all.contains("el=next_pack"));
        assertTrue(all, all.contains("t=screenview") && all.contains("cd=game_play"));
        // The label is form-encoded: "+" is a space and %28 and %29 are parentheses, giving
        // "goldfish (regular)".
        assertTrue(all, all.contains("ec=play") && all.contains("ea=start") && all.contains("el=goldfish+%28regular%29"));
        assertTrue(all, all.contains("tid=UA-00000000-0") && all.contains("cid="));
    }

    @Test
    public void disabledAnalyticsSendsNothing() {
        // Subclasses the builder to turn analytics off after the normal build; this builder does
        // not come from DesktopLauncher.createBuilder, so the store name is set by hand.
        AppConfigurationBuilder builder = new AppConfigurationBuilder() {
            @Override
            public PaymentsAppConfiguration build() {
                PaymentsAppConfiguration configuration = super.build();
                configuration.setDisableAnalytics(true);
                return configuration;
            }
        };
        builder.setStoreName("GooglePlay");
        game = DesktopGame.start(builder, device);
        List<String> hits = game.recordHits();

        game.tap(game.find("next_pack"));
        game.tap(game.preview("goldfish"));

        assertTrue(game.screen() instanceof GamePlayScreen);
        // The move to the play screen is confirmed first, so the empty list covers both a screen
        // change and a button click.
        assertTrue(hits.isEmpty());
    }
}
