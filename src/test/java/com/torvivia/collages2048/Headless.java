package com.torvivia.collages2048;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

/**
 * Sets Gdx.app (and Gdx.files) to a headless application for the rule tests, with its
 * preferences under target/.
 */
public final class Headless {

    private Headless() {
    }

    public static synchronized void start() {
        if (Gdx.app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            config.preferencesDirectory = "target/headless-prefs/" + System.nanoTime() + "/";
            new HeadlessApplication(new ApplicationAdapter() {
            }, config);
        }
    }
}
