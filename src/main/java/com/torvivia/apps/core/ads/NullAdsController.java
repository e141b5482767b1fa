/*
 * Implements every ad call as an empty body, so code holding an AdsController can run where no ads
 * are wanted.
 */
package com.torvivia.apps.core.ads;

public class NullAdsController implements AdsController {

    @Override
    public void initializeBannerAd() {}
    @Override
    public void initializeFullScreenAd() {}
    @Override
    public void showBannerAd() {}
    @Override
    public void hideBannerAd() {}
    @Override
    public void showFullScreenAd() {}
}
