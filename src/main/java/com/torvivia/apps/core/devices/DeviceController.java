/*
 * Declares the device services the app needs: reading its version, id and installer id, requesting
 * write permission before sharing, and opening share and rate dialogs.
 */
package com.torvivia.apps.core.devices;

import java.io.File;

public interface DeviceController {
    public String getApplicationVersion();

    public String getApplicationId();

    public String getApplicationInstallerId();

    public void requestWritePermission(ShareImageCallback callback);

    public void openShareDialog(String title, String subject, String message, String url, File image);

    public void openRateAppDialog();
}
