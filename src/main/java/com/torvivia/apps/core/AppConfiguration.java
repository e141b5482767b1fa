/*
 * Holds the settings that CommonApp reads when it starts: app name, flow controller, ad unit ids,
 * analytics tracking id, default stored status, share link and the encryption flag for stored
 * status. It is a plain mutable object with no defaults beyond Java's own, so every value should
 * be set before CommonApp.create runs.
 */
package com.torvivia.apps.core;

import com.torvivia.apps.core.preferences.AppStatusBase;

public class AppConfiguration {

    /**
     * Defaults to false, so ads stay on unless this is set; CommonApp checks it before
     * initializing or showing any ad.
     */
    private boolean disableAds;
    private boolean disableAnalytics;
    private String appName;
    /**
     * CommonApp.create calls initialize and getStartScreenName on this, so leaving it null makes
     * startup throw a NullPointerException.
     */
    private FlowController flowController;
    private String trackingId;
    private String bannerAdUnit;
    private String fullscreenAdUnit;
    /**
     * Handed to AppPreferences at startup, together with the app name and the encryption flag.
     */
    private AppStatusBase defaultStatus;
    /**
     * Used as the link in share messages; a null or empty value falls back to CommonApp's fixed
     * homepage.
     */
    private String downloadUrl;
    private boolean encryptGameStatus;

    public boolean isDisableAds() {
        return disableAds;
    }

    public void setDisableAds(boolean disableAds) {
        this.disableAds = disableAds;
    }

    public boolean isDisableAnalytics() {
        return disableAnalytics;
    }

    public void setDisableAnalytics(boolean disableAnalytics) {
        this.disableAnalytics = disableAnalytics;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public FlowController getFlowController() {
        return flowController;
    }

    public void setFlowController(FlowController flowController) {
        this.flowController = flowController;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getBannerAdUnit() {
        return bannerAdUnit;
    }

    public void setBannerAdUnit(String bannerAdUnit) {
        this.bannerAdUnit = bannerAdUnit;
    }

    public String getFullscreenAdUnit() {
        return fullscreenAdUnit;
    }

    public void setFullscreenAdUnit(String fullscreenAdUnit) {
        this.fullscreenAdUnit = fullscreenAdUnit;
    }

    public AppStatusBase getDefaultStatus() {
        return defaultStatus;
    }

    public void setDefaultStatus(AppStatusBase defaultStatus) {
        this.defaultStatus = defaultStatus;
    }

    /**
     * A null id and an empty id both count as not configured, so a banner unit of "" gives false
     * and no banner is initialized or shown.
     */
    public boolean bannerAdConfigured() {
        return bannerAdUnit != null && !bannerAdUnit.isEmpty();
    }

    public boolean fullScreenAdConfigured() {
        return fullscreenAdUnit != null && !fullscreenAdUnit.isEmpty();
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isEncryptGameStatus() {
        return encryptGameStatus;
    }

    public void setEncryptGameStatus(boolean encryptGameStatus) {
        this.encryptGameStatus = encryptGameStatus;
    }
}
