package com.torvivia.collages2048.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.torvivia.apps.core.CommonApp;
import com.torvivia.apps.core.ads.NullAdsController;
import com.torvivia.apps.core.devices.DeviceController;
import com.torvivia.apps.core.devices.NullDeviceController;
import com.torvivia.collages2048.AppConfigurationBuilder;
import com.torvivia.collages2048.payments.PaymentsAppConfiguration;

/**
 * Desktop start: no ads and no device services, the same store as on Android, in a portrait
 * window at half the 1080x1920 layout.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        launch(createBuilder(), new NullDeviceController(), new Lwjgl3ApplicationConfiguration());
    }

    /**
     * Set up as AndroidLauncher's is, less the ad units.
     */
    public static AppConfigurationBuilder createBuilder() {
        AppConfigurationBuilder builder = new AppConfigurationBuilder();
        builder.setUseAutoRestore(true);
        builder.setStoreName("GooglePlay");
        builder.setStoreParam("YOUR_GOOGLE_PLAY_LICENSE_KEY");
        return builder;
    }

    /**
     * Runs the game in a window titled with the app's name; returns when the window closes.
     */
    public static void launch(AppConfigurationBuilder builder, DeviceController deviceController,
                              Lwjgl3ApplicationConfiguration config) {
        PaymentsAppConfiguration appConfiguration = builder.build();
        config.setTitle(appConfiguration.getAppName());
        config.setWindowedMode(540, 960);
        new Lwjgl3Application(new CommonApp(new NullAdsController(), deviceController, appConfiguration), config);
    }
}
