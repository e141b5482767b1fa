/*
 * Implements DeviceController with no device behind it. The three id getters return null, the
 * permission request calls the callback's share at once, and both dialogs only write a log line.
 */
package com.torvivia.apps.core.devices;

import com.badlogic.gdx.Gdx;

import java.io.File;

public class NullDeviceController implements DeviceController {

    public String getApplicationVersion() {
        return null;
    }

    public String getApplicationId() {
        return null;
    }

    public String getApplicationInstallerId() {
        return null;
    }

    public void requestWritePermission(ShareImageCallback callback) {
        // Runs the share step synchronously, as if permission were already granted, so callers
        // must tolerate share running inside this call.
        callback.share();
    }

    public void openShareDialog(String title, String subject, String message, String url, File imageFile) {
        Gdx.app.log("Null Device", "Simulating open share app dialog.");
    }

    public void openRateAppDialog() {
        Gdx.app.log("Null Device", "Simulating rate app dialog.");
    }
}
