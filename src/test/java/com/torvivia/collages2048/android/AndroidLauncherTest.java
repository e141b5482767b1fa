/*
 * Runs AndroidLauncher under Robolectric and checks several things: the view layout, the banner
 * and interstitial ads with and without a network, the permission path of sharing, the share
 * chooser intent, and the rate link with its web fallback. It also checks the version, id and
 * installer the launcher reports. Each test gets a freshly built activity. The helpers reach into
 * the view tree, and by reflection into the superclass's interstitialAd field, to inspect the ads.
 */
package com.torvivia.collages2048.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.torvivia.apps.core.devices.ShareImageCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    /**
     * The application id, used by both the store links and the app info assertions.
     */
    private static final String PACKAGE = "com.torvivia.collages2048.android";

    private AndroidLauncher launcher;
    /**
     * Bumped by countShares. JUnit makes a new test instance for each test, so the count starts at
     * 0 every time.
     */
    private int shares;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // layout exists before any test runs.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
    }

    /**
     * The content's first child is a RelativeLayout, with the game view at index 0 and the banner
     * at index 1. Asserting exactly two children makes a layout change fail here rather than hand
     * back the wrong view.
     */
    private View banner() {
        ViewGroup content = launcher.findViewById(android.R.id.content);
        RelativeLayout layout = (RelativeLayout) content.getChildAt(0);
        assertEquals(2, layout.getChildCount());
        return layout.getChildAt(1);
    }

    private InterstitialAd interstitial() throws Exception {
        // The field is declared on AndroidLauncher's superclass, so getDeclaredField on the
        // launcher's own class would not find it. setAccessible lets the test read it whatever its
        // access.
        Field field = launcher.getClass().getSuperclass().getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(launcher);
    }

    private void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device looks offline. The offline tests set this up
        // after setUp, so the launch itself still ran online.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private final ShareImageCallback countShares = new ShareImageCallback() {
        @Override
        public void share() {
            shares++;
        }
    };

    @Test
    public void launchBuildsTheGameViewAndAHiddenBanner() {
        ViewGroup content = launcher.findViewById(android.R.id.content);
        RelativeLayout layout = (RelativeLayout) content.getChildAt(0);
        // The game view fills the full height, and the banner sits over it at the bottom.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getChildAt(0).getLayoutParams().height);
        assertTrue(banner() instanceof AdView);
        // The banner starts INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, banner().getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner().getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }

    @Test
    public void bannerShowsAndHidesOnlyWhenConnected() {
        launcher.showBannerAd();
        assertEquals(View.VISIBLE, banner().getVisibility());
        launcher.hideBannerAd();
        assertEquals(View.INVISIBLE, banner().getVisibility());

        goOffline();
        launcher.showBannerAd();
        // Offline, a show request leaves the hidden banner hidden.
        assertEquals(View.INVISIBLE, banner().getVisibility());
    }

    @Test
    public void closedInterstitialLoadsTheNext() throws Exception {
        launcher.initializeFullScreenAd();
        assertTrue(interstitial().isLoaded());

        launcher.showFullScreenAd();
        // shown, closed at once, and the next one loaded
        assertTrue(interstitial().isLoaded());
    }

    @Test
    public void interstitialIsNotLoadedOffline() throws Exception {
        goOffline();
        launcher.initializeFullScreenAd();
        launcher.showFullScreenAd();
        // Offline, neither the setup call nor the show call gets an ad loaded.
        assertFalse(interstitial().isLoaded());
    }

    @Test
    public void shareAsksForWritePermissionAndSharesOnlyWhenGranted() {
        launcher.requestWritePermission(countShares);
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        // The request code is 1, and the same code must be passed back to
        // onRequestPermissionsResult below for the result to be matched.
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // A denied result must not run the callback given to requestWritePermission; the granted
        // result that follows runs it exactly once.
        launcher.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, shares);
        launcher.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shares);
    }

    @Test
    public void shareDialogCarriesSubjectTextAndImage() {
        // The file need not exist; only the Uri built from its path is compared.
        File image = new File("/tmp/Collages 2048/_shared_screenshot.png");
        launcher.openShareDialog("Share Collages 2048", "subject", "message", "http://url", image);

        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Collages 2048", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals("subject", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("message http://url", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Without an image the share falls back to text/plain and carries no stream extra.
        launcher.openShareDialog("Share", "subject", "message", "http://url", null);
        share = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rateOpensTheStorePage() {
        launcher.openRateAppDialog();

        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // With no resolution checks, the market intent is started as it is.
        assertEquals("market://details?id=" + PACKAGE, intent.getDataString());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStoreApp() {
        String web = "http://play.google.com/store/apps/details?id=" + PACKAGE;
        // checkActivities(true) makes starting an intent that no activity resolves fail. The
        // market link then cannot start, and only the web link, registered below with a browser
        // ResolveInfo, resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);

        launcher.openRateAppDialog();

        assertEquals(web, shadowOf(launcher).getNextStartedActivity().getDataString());
    }

    @Test
    public void appInfoComesFromTheManifestAndPackageManager() {
        // Records an installer for the package, so that getApplicationInstallerId has one to read
        // back.
        launcher.getPackageManager().setInstallerPackageName(PACKAGE, "com.android.vending");

        assertEquals("1.0.0", launcher.getApplicationVersion());
        assertEquals(PACKAGE, launcher.getApplicationId());
        assertEquals("com.android.vending", launcher.getApplicationInstallerId());
    }
}
