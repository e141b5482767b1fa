/*
 * Stands in for the device in tests by keeping each share request as one "|"-joined string plus
 * its image file, and counting calls to open the rate dialog.
 */
package com.torvivia.collages2048.screens;

import com.torvivia.apps.core.devices.NullDeviceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A desktop device that records what the game asks of it.
 */
public class RecordingDevice extends NullDeviceController {

    public final List<String> shares = new ArrayList<String>();
    public File sharedImage;
    public int rateDialogs;

    @Override
    public synchronized void openShareDialog(String title, String subject, String message, String url, File imageFile) {
        // Keeps one text entry per share, but only the latest image file.
        shares.add(title + "|" + subject + "|" + message + "|" + url);
        sharedImage = imageFile;
    }

    @Override
    public synchronized void openRateAppDialog() {
        rateDialogs++;
    }
}
