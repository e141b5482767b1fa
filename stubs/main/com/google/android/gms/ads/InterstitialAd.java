/*
 * STAND-IN for the Google Mobile Ads SDK (an ad service, not reachable here): only the members
 * that AndroidLauncherBase calls. Nothing is fetched or shown; loading an ad just marks it loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Loaded as soon as loadAd is called. show() closes the ad at once through the listener.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public void show() {
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
