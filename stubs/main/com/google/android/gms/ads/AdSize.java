/*
 * STAND-IN for the Google Mobile Ads SDK (an ad service, not reachable here): only the members
 * that AndroidLauncherBase calls. Nothing is fetched or shown; loading an ad just marks it loaded.
 */
package com.google.android.gms.ads;

public class AdSize {

    /** Full screen width, height chosen by the screen: -1 and -2 as in the SDK. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
