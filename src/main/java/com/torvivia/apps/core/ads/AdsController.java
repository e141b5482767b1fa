/*
 * Calls for preparing, showing and hiding banner and full-screen ads.
 */
package com.torvivia.apps.core.ads;

public interface AdsController {

    void initializeBannerAd();

    void initializeFullScreenAd();

    void showBannerAd();

    void hideBannerAd();

    void showFullScreenAd();
}
