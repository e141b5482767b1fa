/*
 * Rating pop-up on the base panel: a prompt label fills the panel area before the dark strip, and
 * a RateUsControl is centered in the strip. When the stars are confirmed it may open the app's
 * rating dialog, records the rating in analytics, marks the app as rated and hides itself.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.torvivia.apps.core.AppController;
import com.torvivia.apps.core.analytics.Event;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.status.GameStatus;

public class RateUsPopUp extends PopUpControlBase {
    private static final int MIN_RATING_STARS = 4;

    public RateUsPopUp(final AppController appController, final BitmapFont textFont, final Camera cam, final float x,
            final float y, final int width, final int height) {
        super(cam, x, y, width, height);

        // Label starts 100 units past popUpY and, with default sizes, is 700 - 250 - 200 = 250
        // tall, ending 100 units before the strip.
        final Label helpText = new Label(textFont, cam, 0,
                getPopUpY() + 100, getWidth(), getPopUpHeight() - getPopUpControlsHeight() - 200);
        helpText.setText("Enjoying our game?\nrate us!");
        helpText.setColor(Color.BLACK);
        addControl(helpText);

        final int rateControlWidth = 600;
        final int rateControlHeight = 200;
        // Centered in the strip; with defaults its y is popUpY + 450 + (250 - 200) / 2 = popUpY +
        // 475.
        final RateUsControl rateUsControl = new RateUsControl(cam, (getWidth() - rateControlWidth) / 2,
                getPopUpY() + getPopUpHeight() - getPopUpControlsHeight()
                        + (getPopUpControlsHeight() - rateControlHeight) / 2,
                rateControlWidth, rateControlHeight);
        rateUsControl.StarsClicked.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(Object sender, EventArgs args) {
                final int stars = rateUsControl.getStars();
                // Only ratings of MIN_RATING_STARS or more open the rating dialog, but every
                // rating is tracked, marked as rated and followed by hiding.
                if (stars >= MIN_RATING_STARS) {
                    appController.getApp().openRateAppDialog();
                }
                appController.getAnalyticsController().trackEvent(
                        Event.builder("home", "rate").setLabel("stars")
                                .setValue(stars));
                ((GameStatus) appController.getAppStatus()).getRateAppStatus().setRated(true);
                hide();
            }
        });
        addControl(rateUsControl);

        // Set last; setId also names the close button, which the base constructor has already
        // created.
        setId("rate_app_popup");
    }
}
