/*
 * Combines device and ad services with access to the app configuration.
 */
package com.torvivia.apps.core;

import com.torvivia.apps.core.ads.AdsController;
import com.torvivia.apps.core.devices.DeviceController;

public interface Launcher extends DeviceController, AdsController {
    AppConfiguration getAppConfiguration();
}
