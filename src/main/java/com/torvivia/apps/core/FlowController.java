package com.torvivia.apps.core;

import com.torvivia.apps.core.screens.ScreenBase;

/**
 * CommonApp.create() calls initialize, then getStartScreenName. AppController calls
 * getScreenByName on every switch and disposes the outgoing screen, so a cached instance returned
 * again would already be disposed.
 */
public interface FlowController {
    /**
     * The app-specific initialization of the whole program should be placed here.
     * It should allow the app to declare probable screens, inject into them the references to app-specific
     * services, and initialize any other objects that should be shared between screens
     *
     * @param appController a controller
     * @param configuration an application configuration
     */
    void initialize(AppController appController, AppConfiguration configuration);

    /**
     * Provides a name of the initial screen of the application
     *
     * @return the name of the initial screen
     */
    String getStartScreenName();

    /**
     * For the provided name of the screen creates a ScreenBase instance
     *
     * @param screenName the name of the screen
     * @return the ScreenBase instance
     */
    ScreenBase getScreenByName(String screenName);
}
