/*
 * Serves as the libGDX entry point that wires the app together from an AppConfiguration. create
 * builds preferences, initializes ads, chooses either real analytics or a logging stub, counts the
 * launch, lets the FlowController set up, and switches to the start screen. Ad calls are gated by
 * the same configuration checks. Sharing flows from an image file, to raw RGBA bytes, to a
 * write-permission request whose callback is posted to the render thread, to a PNG in external
 * storage, and finally to the device share dialog. pause saves the preferences.
 */
package com.torvivia.apps.core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.torvivia.apps.core.ads.AdsController;
import com.torvivia.apps.core.analytics.AnalyticsController;
import com.torvivia.apps.core.analytics.Event;
import com.torvivia.apps.core.analytics.GoogleAnalyticsController;
import com.torvivia.apps.core.analytics.Item;
import com.torvivia.apps.core.analytics.Transaction;
import com.torvivia.apps.core.devices.DeviceController;
import com.torvivia.apps.core.devices.ShareImageCallback;
import com.torvivia.apps.core.preferences.AppPreferences;
import com.torvivia.apps.core.preferences.AppStatusBase;

import java.nio.ByteBuffer;

public class CommonApp extends Game {

    /**
     * Used as the share link when no download URL is set, and as the target of openHomepage.
     */
    private static final String HOMEPAGE = "http://www.gamestudio.example";

    private AdsController adsController;
    private DeviceController deviceController;
    private AppConfiguration appConfiguration;
    private AppPreferences preferences;

    public CommonApp(AdsController adsController, DeviceController deviceController,
                     AppConfiguration appConfiguration) {
        this.adsController = adsController;
        this.deviceController = deviceController;
        this.appConfiguration = appConfiguration;
    }

    /**
     * Preferences must exist before initializeAnalytics, which reads the user identifier from
     * them. The status that is incremented below comes from the same preferences object.
     */
    @Override
    public void create() {

        preferences = new AppPreferences(appConfiguration.getAppName(),
                appConfiguration.getDefaultStatus(),
                appConfiguration.isEncryptGameStatus());
        initializeAds();

        FlowController flowController = appConfiguration.getFlowController();

        AnalyticsController analyticsController = initializeAnalytics();
        AppStatusBase status = preferences.getAppStatus();
        // The launch count is raised in memory on each create and is written out only when pause
        // calls preferences.save.
        status.setLaunches(status.getLaunches() + 1L);

        AppController controller = new AppController(flowController, this, status, analyticsController);
        // initialize runs before the first switchScreen, so the flow controller is set up before
        // the start screen is built.
        flowController.initialize(controller, appConfiguration);
        controller.switchScreen(flowController.getStartScreenName());
    }

    /**
     * Each ad type is initialized only when ads are enabled and its own unit id is non-empty; with
     * a banner id set and an empty fullscreen id, only the banner is initialized.
     */
    private void initializeAds() {
        if (!appConfiguration.isDisableAds()) {
            if (appConfiguration.bannerAdConfigured()) {
                adsController.initializeBannerAd();
            }

            if (appConfiguration.fullScreenAdConfigured()) {
                adsController.initializeFullScreenAd();
            }
        }
    }

    /**
     * With analytics disabled, this returns a stub that only logs each call, so callers always get
     * a non-null controller.
     */
    private AnalyticsController initializeAnalytics() {
        AnalyticsController analyticsController;
        if (appConfiguration.isDisableAnalytics()) {
            analyticsController = new AnalyticsController() {
                @Override
                public void trackScreenView(String screenName) {
                    Gdx.app.log("Analytics", "Simulating screen view. Screen = " + screenName);
                }

                @Override
                public void trackEvent(Event event) {
                    Gdx.app.log("Analytics", "Simulating event. Event = " + event);
                }

                @Override
                public void trackTransaction(Transaction transaction) {
                    Gdx.app.log("Analytics", "Simulating transaction. Transaction = " + transaction);
                }

                @Override
                public void trackItem(Item item) {
                    Gdx.app.log("Analytics", "Simulating item. Item = " + item);
                }
            };
        } else {

            // The client id is the stored user identifier, so tracking keeps the same id across
            // launches.
            String clientId = preferences.getAppStatus().getUserIdentifier();
            GoogleAnalyticsController gac = new GoogleAnalyticsController("1",
                    appConfiguration.getTrackingId(), clientId);
            analyticsController = gac;
            gac.setApplicationName(appConfiguration.getAppName());
            gac.setApplicationId(deviceController.getApplicationId());
            gac.setApplicationInstallerId(deviceController.getApplicationInstallerId());
            gac.setApplicationVersion(deviceController.getApplicationVersion());
        }
        return analyticsController;
    }

    /**
     * This is the only place in this class where preferences are saved.
     */
    @Override
    public void pause() {
        super.pause();
        preferences.save();
    }

    /**
     * Uses the same checks as initializeAds, so show and hide calls reach only an ad that was
     * initialized.
     */
    public void showBannerAd() {
        if (!appConfiguration.isDisableAds() && appConfiguration.bannerAdConfigured()) {
            Gdx.app.log("CommonApp", "Showing banner ad");
            adsController.showBannerAd();
        }
    }

    public void hideBannerAd() {
        if (!appConfiguration.isDisableAds() && appConfiguration.bannerAdConfigured()) {
            Gdx.app.log("CommonApp", "Hiding banner ad");
            adsController.hideBannerAd();
        }
    }

    public void showFullscreenAd() {
        if (!appConfiguration.isDisableAds() && appConfiguration.fullScreenAdConfigured()) {
            Gdx.app.log("CommonApp", "Showing full screen ad");
            adsController.showFullScreenAd();
        }
    }

    /**
     * With no image, width and height are 0 and bytes are null, so the permission request is
     * skipped and the dialog opens directly.
     */
    public void openShareDialog(final String subject) {
        openShareDialog(subject, 0, 0, null);
    }

    /**
     * Decodes the image into raw RGBA8888 pixels before sharing; any failure is only logged and no
     * dialog opens.
     */
    public void openShareDialog(String subject, FileHandle imageFile) {
        byte[] bytes = null;
        float width = 0, height = 0;
        try {
            if (imageFile != null) {
                Pixmap pixmap = new Pixmap(imageFile);
                // The bytes are read back as RGBA8888, so any other format is converted first.
                if (pixmap.getFormat() != Pixmap.Format.RGBA8888) {
                    Pixmap rgba = new Pixmap(pixmap.getWidth(), pixmap.getHeight(), Pixmap.Format.RGBA8888);
                    rgba.drawPixmap(pixmap, 0, 0);
                    pixmap.dispose();
                    pixmap = rgba;
                }
                width = pixmap.getWidth();
                height = pixmap.getHeight();
                // remaining gives the pixel byte count, for example 100 x 50 x 4 = 20000 bytes for
                // a 100 by 50 RGBA image.
                ByteBuffer buffer = pixmap.getPixels();
                int size = buffer.remaining();
                bytes = new byte[size];
                buffer.get(bytes);
                pixmap.dispose();
            }

            openShareDialog(subject, width, height, bytes);

        } catch (Exception e) {
            Gdx.app.log("ShareDialog", "Failed to share screen rect");
        }
    }

    /**
     * When there are image bytes, the share waits for the device write-permission callback, and
     * the work is posted with postRunnable so it runs on the libGDX render thread.
     */
    public void openShareDialog(final String subject, final float width, final float height,
                                final byte[] screenBytes) {
        try {
            if (screenBytes != null) {
                deviceController.requestWritePermission(new ShareImageCallback() {
                    @Override
                    public void share() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                openShareDialogInternal(subject, width, height, screenBytes);
                            }
                        });
                    }
                });
            } else {
                openShareDialogInternal(subject, width, height, screenBytes);
            }
        } catch (Throwable e) {
            Gdx.app.error("ShareDialog", "Failed to open share dialog", e);
        }
    }

    private void openShareDialogInternal(String subject, float width, float height, byte[] screenBytes) {
        try {
            String appName = appConfiguration.getAppName();

            if (subject == null || subject.isEmpty()) {
                subject = "I would like to share " + appName + " with you.";
            }

            String url = appConfiguration.getDownloadUrl();
            if (url == null || url.isEmpty()) {
                url = HOMEPAGE;
            }
            FileHandle imagePath = null;

            if (screenBytes != null) {
                // The screenshot goes into an external folder named after the app, under a fixed
                // file name, so each share overwrites the previous one.
                FileHandle baseDir = Gdx.files.external(appName);
                if (!baseDir.exists()) {
                    baseDir.mkdirs();
                }

                imagePath = baseDir.child("_shared_screenshot.png");

                // The bytes are copied directly into a new RGBA8888 pixmap of the given size,
                // which matches the layout produced by the FileHandle overload; the float sizes
                // are cast back to int here.
                Pixmap pixmap = new Pixmap((int) width, (int) height, Pixmap.Format.RGBA8888);
                BufferUtils.copy(screenBytes, 0, pixmap.getPixels(), screenBytes.length);

                PixmapIO.writePNG(imagePath, pixmap);
                pixmap.dispose();
            }

            deviceController.openShareDialog("Share " + appName, subject,
                    "Hey, " + subject + " Get it now, it's free!", url, imagePath != null ? imagePath.file() : null);

        } catch (Throwable e) {
            Gdx.app.error("ShareDialog", "Failed to open share dialog", e);
        }
    }

    public void openRateAppDialog() {
        deviceController.openRateAppDialog();
    }

    /**
     * Always opens the fixed homepage, even when a download URL is configured.
     */
    public void openHomepage() {
        Gdx.net.openURI(HOMEPAGE);
    }

    public String getAppName() {
        return appConfiguration.getAppName();
    }

    public boolean isDisableAds() {
        return appConfiguration.isDisableAds();
    }

    public boolean isDisableAnalytics() {
        return appConfiguration.isDisableAnalytics();
    }
}
