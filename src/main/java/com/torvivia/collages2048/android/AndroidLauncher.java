/*
 * Supplies the Android launcher's app configuration by filling an AppConfigurationBuilder with ad
 * unit identifiers, auto-restore, a store name and a store parameter, then returning the built
 * AppConfiguration.
 */
package com.torvivia.collages2048.android;

import com.torvivia.apps.core.AppConfiguration;
import com.torvivia.apps.core.android.AndroidLauncherBase;
import com.torvivia.collages2048.AppConfigurationBuilder;

public class AndroidLauncher extends AndroidLauncherBase {
    public AppConfiguration getAppConfiguration () {
        AppConfigurationBuilder builder = new AppConfigurationBuilder();
        builder.setFullScreenAdUnit("YOUR_FULLSCREEN_AD_UNIT_ID");
        builder.setBannerAdUnit("YOUR_BANNER_AD_UNIT_ID");
        builder.setUseAutoRestore(true);
        builder.setStoreName("GooglePlay");
        builder.setStoreParam("YOUR_GOOGLE_PLAY_LICENSE_KEY");
        return builder.build();
    }

}
