/*
 * Settings pop-up built on an OK-only ScreenPopUp that has no message label. It places three
 * action buttons in the left half of the panel and the music and sound checkboxes in the right
 * half. The action buttons hide this pop-up before starting a purchase restore or showing a
 * rate-us or tutorial pop-up through the parent screen. Each checkbox writes its muted state to
 * the asset manager and to the game status. The constructor builds the buttons first and then the
 * checkboxes.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.torvivia.apps.core.AppController;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.payments.PurchaseResolver;
import com.torvivia.collages2048.screens.GameScreen;
import com.torvivia.collages2048.status.GameStatus;
import com.torvivia.collages2048.ui.button.CheckBox;
import com.torvivia.collages2048.ui.button.FlatButton;

public class SettingsPopUp extends ScreenPopUp {
    
    private final GameScreen parentScreen;

    private final AppController appController;

    public SettingsPopUp(GameScreen parentScreen, AppController appController, Camera cam, float x, float y, int width, int height) {
        // Passing null as the text font means no message label is created, so setMessage must not
        // be called on this pop-up.
        super(ScreenPopUp.Mode.OK_ONLY, GameAssetManager.getInstance().getFont("exo_regular", 40), null, cam, x, y, width, height);
        this.parentScreen = parentScreen;
        this.appController = appController;
        initializeGeneralButtons(cam);
        initializeSoundButtons(cam);
    }

    private void initializeGeneralButtons(Camera cam) {
        BitmapFont font = GameAssetManager.getInstance().getFont("exo_regular", 40);
        TextureRegion buttonTexture = GameAssetManager.getInstance().getTexture(TextureAsset.SHORT_BUTTON);
        int buttonWidth = buttonTexture.getRegionWidth();
        int buttonHeight = buttonTexture.getRegionHeight();
        int paddingY = 20;
        // Centres a stack of three buttons, each followed by 20 units of padding, in the panel
        // above the controls strip. With popUpY 100, popUpHeight 1200, controls 300 and button
        // height 120, this is 100 + (900 - 420) / 2 + 20 = 360, which puts the buttons at 360, 500
        // and 640.
        int buttonsTop = getPopUpY() + (getPopUpHeight() - getPopUpControlsHeight() - (buttonHeight + paddingY) * 3) / 2 + paddingY;
        int centerX = getWidth() / 2;
        // Centres the button in the left half of the pop-up. With width 1080 and a button width of
        // 400, the left edge is (540 - 400) / 2 = 70.
        int buttonLeft = (centerX - buttonWidth) / 2;

        Vector2 position = new Vector2(buttonLeft, buttonsTop);
        FlatButton redeemButton = new FlatButton(
                Color.BLACK, Color.BLACK, buttonWidth, buttonHeight, buttonTexture, font, "Restore Purchases", position,
                cam);
        redeemButton.setId("redeem");
        redeemButton.setAlignControls(false);
        // The restore button is shown only when the purchase service is installed and its observer
        // reports ready. This is checked once, at construction.
        redeemButton.setIsVisible(PurchaseResolver.isInstalled() && PurchaseResolver.getInstance().getPurchaseObserver().isReady());
        redeemButton.Clicked.subscribe(new Listener<EventArgs>() {

            @Override
            public void onEvent(Object sender, EventArgs eventArgs) {
                // Each action hides this pop-up before it acts, so a follow-up pop-up replaces it
                // rather than stacking on top.
                hide();
                PurchaseResolver.getInstance().requestPurchaseRestore(false);
            }
        });
        addControl(redeemButton);

        position = new Vector2(buttonLeft, buttonHeight + paddingY + buttonsTop);
        FlatButton rateButton = new FlatButton(
                Color.BLACK, Color.BLACK, buttonWidth, buttonHeight, buttonTexture, font, "Rate Us", position,
                cam);
        rateButton.setId("rate_app");
        final BitmapFont popUpTextFont = GameAssetManager.getInstance().getFont("exo_regular", 56);
        rateButton.Clicked.subscribe(new Listener<EventArgs>() {

            @Override
            public void onEvent(Object sender, EventArgs eventArgs) {
                hide();
                // The rate-us pop-up gets the full size of this pop-up, with its origin at 0, 0.
                RateUsPopUp rateUsPopUp = new RateUsPopUp(appController, popUpTextFont, cam, 0, 0, getWidth(), getHeight());
                parentScreen.showPopUp(rateUsPopUp);
            }
        });
        rateButton.setAlignControls(false);
        addControl(rateButton);

        position = new Vector2(buttonLeft, (buttonHeight + paddingY) * 2 + buttonsTop);
        FlatButton howToPlayButton = new FlatButton(
                Color.BLACK, Color.BLACK, buttonWidth, buttonHeight, buttonTexture, font, "How To Play?", position,
                cam);
        howToPlayButton.setId("how_to_play");
        howToPlayButton.setAlignControls(false);
        howToPlayButton.Clicked.subscribe(new Listener<EventArgs>() {

            @Override
            public void onEvent(Object sender, EventArgs eventArgs) {
                hide();
                TutorialPopUp tutorialPopUp = new TutorialPopUp(appController, "dogs", cam, 0, 0, getWidth(), getHeight());
                parentScreen.showPopUp(tutorialPopUp);
            }
        });
        addControl(howToPlayButton);

        // ScreenPopUp.setId also gives the OK button the id "settings_popup_left_button".
        setId("settings_popup");
    }

    public void initializeSoundButtons(Camera cam) {

        // The cast assumes the app status is a GameStatus, and the click handlers write to it.
        final GameStatus gameStatus = (GameStatus) appController.getAppStatus();
        BitmapFont font = GameAssetManager.getInstance().getFont("exo_regular", 56);
        int checkBoxWidth = 300;
        int checkBoxHeight = 96;
        int centerX = getWidth() / 2;
        // Centres each checkbox in the right half of the pop-up. With width 1080, this is 540 +
        // (540 - 300) / 2 = 660.
        int musicLeft = centerX + (centerX - checkBoxWidth) / 2;
        int paddingY = 0;
        // Centres both checkboxes, stacked, in the panel above the controls strip, beside the
        // buttons. With popUpY 100, popUpHeight 1200 and controls 300: 100 + (900 - 192) / 2 = 454.
        int musicTop = getPopUpY() + (getPopUpHeight() - getPopUpControlsHeight() - (2 * checkBoxHeight + paddingY)) / 2;

        final CheckBox musicCheckbox = new CheckBox(Color.BLACK, font, "Music", cam,
                musicLeft, musicTop, checkBoxWidth, checkBoxHeight);
        musicCheckbox.setId("switch_music");
        musicCheckbox.Clicked.subscribe(new Listener<EventArgs>() {

            @Override
            public void onEvent(Object sender, EventArgs eventArgs) {
                // A checked box means the audio is on, so muted is the opposite of the box's state
                // at the time Clicked fires. The value goes to the asset manager for playback and
                // to the game status.
                boolean muted = !musicCheckbox.isChecked();
                GameAssetManager.getInstance().setMusicMuted(muted);
                gameStatus.setMusicMuted(muted);
            }
        });
        // The starting checked state comes from the asset manager's current mute flag, not from
        // the game status.
        boolean isMusicMuted = GameAssetManager.getInstance().isMusicMuted();
        musicCheckbox.setChecked(!isMusicMuted);
        addControl(musicCheckbox);

        final CheckBox soundCheckbox = new CheckBox(Color.BLACK, font, "Sound", cam,
                musicLeft, musicTop + checkBoxHeight + paddingY, checkBoxWidth, checkBoxHeight);
        soundCheckbox.setId("switch_sound");
        soundCheckbox.Clicked.subscribe(new Listener<EventArgs>() {

            @Override
            public void onEvent(Object sender, EventArgs eventArgs) {
                // This mirrors the music handler for sound effects.
                boolean muted = !soundCheckbox.isChecked();
                GameAssetManager.getInstance().setSoundMuted(muted);
                gameStatus.setSoundMuted(muted);
            }
        });
        boolean isSoundMuted = GameAssetManager.getInstance().isSoundMuted();
        soundCheckbox.setChecked(!isSoundMuted);
        addControl(soundCheckbox);
    }
}
