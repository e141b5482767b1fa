/*
 * Single-method callback through which a permission request hands control back to run the image
 * share.
 */
package com.torvivia.apps.core.devices;

public interface ShareImageCallback {
    void share();
}
