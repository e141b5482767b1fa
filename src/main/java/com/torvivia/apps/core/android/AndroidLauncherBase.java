/*
 * Android activity that hosts the libGDX game and acts as its platform Launcher: it builds
 * CommonApp, lays the game view over the full screen and places an optional banner ad along the
 * bottom. Ad objects are created in onCreate from the AppConfiguration and are later driven by the
 * ad methods, which move view and ad work onto the UI thread with runOnUiThread. It also supplies
 * the app version, package id and installer id, and opens share and store-rating screens. Before
 * an image share it asks for the write-storage permission and resumes through a stored callback
 * when the system answers.
 */
package com.torvivia.apps.core.android;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.torvivia.apps.core.AppConfiguration;
import com.torvivia.apps.core.CommonApp;
import com.torvivia.apps.core.Launcher;
import com.torvivia.apps.core.devices.ShareImageCallback;

import java.io.File;

/**
 * Abstract; subclasses can change the libGDX settings and the store fallback page through the
 * protected hooks.
 */
public abstract class AndroidLauncherBase extends AndroidApplication implements Launcher {

    /**
     * Request code that links onRequestPermissionsResult back to requestWritePermission.
     */
    private static final int REQUEST_CODE_SHARE_IMAGE = 1;

    /**
     * Set in onCreate before setupAds reads it.
     */
    private AppConfiguration appConfiguration;

    /**
     * Held from requestWritePermission until the system delivers the permission result.
     */
    private ShareImageCallback callback;
    /**
     * Both stay null unless AppConfiguration reports that ad as configured.
     */
    private AdView bannerAd;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Activity superclass must run its own onCreate before any views are set up.
        super.onCreate(savedInstanceState);

        final AndroidApplicationConfiguration config = getAndroidApplicationConfiguration();
        // The configuration must be read before setupAds creates ad objects from it, and both must
        // come before the layout so bannerAd exists when it is added.
        appConfiguration = getAppConfiguration();
        setupAds();

        // initializeForView returns the game's View instead of setting it as content, so it can be
        // wrapped in a RelativeLayout together with the banner.
        View gameView = initializeForView(new CommonApp(this, this, appConfiguration), config);
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(gameView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Added after the game view, the banner draws on top of it at the bottom edge, spanning
        // the full width at its own height.
        if (bannerAd != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addView(bannerAd, params);
        }

        setContentView(layout);
    }

    /**
     * Returns libGDX's default settings; subclasses override it to change them.
     */
    protected AndroidApplicationConfiguration getAndroidApplicationConfiguration() {

        return new AndroidApplicationConfiguration();
    }

    private void setupAds() {

        if( appConfiguration.bannerAdConfigured() ) {
            // Starts invisible and without an ad request; showBannerAd loads it on the first show.
            bannerAd = new AdView(this);
            bannerAd.setVisibility(View.INVISIBLE);
            bannerAd.setBackgroundColor(Color.BLACK);
            bannerAd.setAdUnitId(appConfiguration.getBannerAdUnit());
            // SMART_BANNER sizes the ad to the screen width.
            bannerAd.setAdSize(AdSize.SMART_BANNER);
        }

        if( appConfiguration.fullScreenAdConfigured() ) {

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(appConfiguration.getFullscreenAdUnit());
            // Closing a shown interstitial starts loading the next one, so it is ready for a later
            // showFullScreenAd.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadFullScreenAdsAsync();
                }
            });
        }
    }

    @Override
    public void initializeBannerAd() {

    }

    @Override
    public void initializeFullScreenAd() {

        // Game code calls in from the libGDX render thread, so the ad load is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadFullScreenAdsAsync();
            }
        });
    }

    protected void loadFullScreenAdsAsync() {

        // Skips the request while one is already loading or while offline, so repeated calls do
        // not stack loads.
        if( !interstitialAd.isLoading() && isConnected() ) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            builder.addTestDevice("FDFFBEAA8801401E3B071A3FC1B43AA7");
            builder.addTestDevice("132CD2A3AD908D4C54C49C64B6DF06CF");
            builder.addTestDevice("8D6336AB590B00140A6A3BD75724396A");
            builder.addTestDevice("62FE24F189AD2F936D18D0FA0E6EF8DD");
            AdRequest adRequest = builder.build();
            // Loading is asynchronous; isLoaded turns true only once the ad arrives.
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void showBannerAd() {

        // Connectivity and visibility are checked on the caller's thread; a new ad is requested
        // only when the banner changes to visible, so show calls while it is already visible send
        // nothing.
        if (isConnected()) {
            if(bannerAd.getVisibility() != View.VISIBLE){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerAd.setVisibility(View.VISIBLE);
                        AdRequest.Builder builder = new AdRequest.Builder();
                        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                        builder.addTestDevice("FDFFBEAA8801401E3B071A3FC1B43AA7");
                        builder.addTestDevice("132CD2A3AD908D4C54C49C64B6DF06CF");
                        builder.addTestDevice("8D6336AB590B00140A6A3BD75724396A");
                        builder.addTestDevice("62FE24F189AD2F936D18D0FA0E6EF8DD");
                        AdRequest adRequest = builder.build();
                        bannerAd.loadAd(adRequest);
                    }
                });
            }
        }
    }

    @Override
    public void hideBannerAd() {

        // Only hides the view; the next showBannerAd finds it not VISIBLE and requests a fresh ad.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerAd.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void showFullScreenAd() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no ad is ready, this call starts a load and shows nothing; a later call shows
                // the ad once it has loaded.
                if (!interstitialAd.isLoaded()) {

                    if( isConnected() ) {
                        loadFullScreenAdsAsync();
                    }

                    return;
                }

                interstitialAd.show();
            }
        });
    }

    protected boolean isConnected() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, which counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public String getApplicationVersion() {

        // Stays null when the package lookup throws, as the exception is swallowed.
        String versionName = null;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e){}

        return versionName;
    }

    @Override
    public String getApplicationId() {

        return getPackageName();
    }

    @Override
    public String getApplicationInstallerId() {

        return getPackageManager().getInstallerPackageName(getApplicationId());
    }

    @Override
    public void openShareDialog(String title, String subject, String message, String url, File image) {

        // Starts as a text share of message and url joined by one space, e.g. "Hi" and "u" give
        // "Hi u"; a null url appends "null".
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, message + " " + url);

        // With an image, the type switches to image/png and the file goes out as a file Uri with
        // read access granted to the receiver; the text extras are kept.
        if( image != null ) {
            share.setType("image/png");
            Uri pictureUri = Uri.fromFile(image);
            Gdx.app.log("share", pictureUri.getPath());
            share.putExtra(Intent.EXTRA_STREAM, pictureUri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // A failure to launch the chooser is logged, not rethrown.
        try {
            startActivity(Intent.createChooser(share, title));
        }
        catch (Exception e) {
            Gdx.app.error("share", "Failed to open share dialog. Error: " + e.getMessage());
        }
    }

    @Override
    public void openRateAppDialog() {

        // Tries the store app through the market scheme first; if no activity handles it, the
        // catch falls back to the web page from getProductPageUrl.
        Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY drops the store screen once the user leaves it; NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            startActivity(goToMarket);
        }
        catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getProductPageUrl())));
        }
    }

    /**
     * Protected so subclasses can point the fallback at another page.
     */
    protected String getProductPageUrl() {

        return "http://play.google.com/store/apps/details?id=" + getContext().getPackageName();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the share-image request code is handled; other codes are ignored.
        switch (requestCode) {
            case REQUEST_CODE_SHARE_IMAGE:{
                // Walks the parallel permission and result arrays and calls the stored callback
                // only when write access was granted; a denial or an empty result, as from a
                // dismissed dialog, calls nothing.
                for (int i = 0; i < permissions.length; i++) {
                    if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            callback.share();
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public void requestWritePermission(ShareImageCallback callback) {
        // Runtime permission prompts exist from Android 6.0 (API 23); older versions grant the
        // permission at install, so the share runs at once without storing the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.callback = callback;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_SHARE_IMAGE);
        }
        else {
            callback.share();
        }
    }
}
