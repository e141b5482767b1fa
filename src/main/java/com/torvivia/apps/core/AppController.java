/*
 * Switches the app between screens that the FlowController builds by name, and hands each screen
 * its parameters and this controller. It owns one AssetManager that all screens share. During a
 * switch, the new screen loads its assets before the old one unloads, then loading is finished,
 * the new screen is set, and only then is the old one disposed.
 */
package com.torvivia.apps.core;

import com.badlogic.gdx.assets.AssetManager;
import com.torvivia.apps.core.analytics.AnalyticsController;
import com.torvivia.apps.core.preferences.AppStatusBase;
import com.torvivia.apps.core.screens.ScreenBase;
import com.torvivia.apps.core.screens.ScreenParameters;

import java.util.HashMap;

/**
 * Example of use:
 *
 * to switch screen
 * appController.switchScreen("HomeScreen");
 *
 * to switch screen and pass parameters to it
 *
 * appController.switchScreen("GameScreen", new ScreenParameters(params));
 *
 */
public class AppController {

    private FlowController flowController;
    private CommonApp app;
    private AnalyticsController analyticsController;
    private AssetManager assetManager;
    private AppStatusBase appStatus;

    public AppController(FlowController flowController, CommonApp app, AppStatusBase appStatus,
                         AnalyticsController analyticsController) {
        this.flowController = flowController;
        this.app = app;
        this.analyticsController = analyticsController;
        // A single manager is created per controller and shared through getAssetManager, so every
        // screen queues its assets into the same instance.
        assetManager = new AssetManager();
        this.appStatus = appStatus;
    }

    /**
     * Passes an empty parameter map, so a screen always receives a non-null ScreenParameters.
     */
    public void switchScreen(String screenName) {

        HashMap<String, Object> parameters = new HashMap<>();
        switchScreen(screenName, new ScreenParameters(parameters));
    }

    public void switchScreen(String screenName, ScreenParameters parameters) {

        // Null on the first switch, when no screen has been set yet; otherwise it is cast to
        // ScreenBase.
        ScreenBase currentScreen = (ScreenBase) app.getScreen();

        ScreenBase screen = flowController.getScreenByName(screenName);

        // Parameters and the controller are set before loadAssets, so they are already in place
        // when loadAssets runs.
        screen.setParameters(parameters);
        screen.setController(this);
        screen.loadAssets();

        // The old screen releases its assets only after the new screen has queued its own.
        if (currentScreen != null) {
            currentScreen.unloadAssets();
        }

        // Blocks until everything queued in the shared manager is loaded, so init runs with the
        // assets ready.
        assetManager.finishLoading();
        screen.init();
        app.setScreen(screen);

        // Disposal waits until after setScreen, because Game.setScreen calls hide on the previous
        // screen and that screen must still be usable then.
        if (currentScreen != null) {
            currentScreen.dispose();
        }
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public AppStatusBase getAppStatus() {
        return appStatus;
    }

    public AnalyticsController getAnalyticsController() {
        return analyticsController;
    }

    public CommonApp getApp() {
        return app;
    }
}
