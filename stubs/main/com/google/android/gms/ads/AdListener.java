/*
 * STAND-IN for the Google Mobile Ads SDK (an ad service, not reachable here): only the members
 * that AndroidLauncherBase calls. Nothing is fetched or shown; loading an ad just marks it loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
