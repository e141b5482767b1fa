package com.torvivia.collages2048.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.torvivia.apps.core.CommonApp;
import com.torvivia.apps.core.ads.NullAdsController;
import com.torvivia.apps.core.devices.NullDeviceController;
import com.torvivia.collages2048.AppConfigurationBuilder;
import com.torvivia.collages2048.payments.PaymentsAppConfiguration;

/**
 * Desktop start: no ads and no device services, the same store as on Android, in a portrait
 * window at half the 1080x1920 layout.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(540, 960);
        new Lwjgl3Application(createApp(config), config);
    }

    /**
     * Builds the app as AndroidLauncher does, less the ad units, and titles the window with its
     * name.
     */
    public static CommonApp createApp(Lwjgl3ApplicationConfiguration config) {
        AppConfigurationBuilder builder = new AppConfigurationBuilder();
        builder.setUseAutoRestore(true);
        builder.setStoreName("GooglePlay");
        builder.setStoreParam("YOUR_GOOGLE_PLAY_LICENSE_KEY");
        PaymentsAppConfiguration appConfiguration = builder.build();
        config.setTitle(appConfiguration.getAppName());
        return new CommonApp(new NullAdsController(), new NullDeviceController(), appConfiguration);
    }
}
