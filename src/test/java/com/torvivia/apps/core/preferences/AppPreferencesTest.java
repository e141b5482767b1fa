/*
 * Checks three cases of AppPreferences: a first load gives a fresh GameStatus, an encrypted status
 * round-trips through libGDX preferences, and plainly saved data is not read back by an encrypted
 * reader. Headless.start gives the tests a Gdx.app to save preferences through.
 */
package com.torvivia.apps.core.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.torvivia.collages2048.Headless;
import com.torvivia.collages2048.status.GameStatus;

import org.junit.Before;
import org.junit.Test;

public class AppPreferencesTest {

    private String appName;

    @Before
    public void setUp() {
        Headless.start();
        // Adding System.nanoTime gives each test its own preferences, so a status saved by one
        // test never turns up in another.
        appName = "Prefs Test " + System.nanoTime();
    }

    @Test
    public void firstLoadGivesAFreshStatus() {
        AppPreferences preferences = new AppPreferences(appName, new GameStatus(), true);

        GameStatus status = (GameStatus) preferences.getAppStatus();
        assertEquals(10, status.getUndoStatus().getRemainingUndos());
        assertEquals(0L, status.getLaunches());
    }

    @Test
    public void encryptedStatusIsSavedAndReadBack() {
        AppPreferences preferences = new AppPreferences(appName, new GameStatus(), true);
        GameStatus status = (GameStatus) preferences.getAppStatus();
        status.setCurrentPackId("animals");
        status.getUndoStatus().setRemainingUndos(3);
        status.getPurchaseStatus().addCollage("com.torvivia.collages2048.paid.collage.cats");
        preferences.save();

        // The store name is the app name lowercased, with spaces made underscores, plus
        // "_general". For example, "Prefs Test 42" becomes "prefs_test_42_general".
        String stored = Gdx.app.getPreferences(appName.toLowerCase().replace(" ", "_") + "_general")
                .getString(AppPreferences.CATEGORY_STATUS);
        assertFalse(stored.isEmpty());
        // The stored text must not hold the pack id in plain form, which shows the status was
        // encrypted before it was saved.
        assertFalse(stored.contains("animals"));

        GameStatus loaded = (GameStatus) new AppPreferences(appName, new GameStatus(), true).getAppStatus();
        assertEquals("animals", loaded.getCurrentPackId());
        assertEquals(3, loaded.getUndoStatus().getRemainingUndos());
        assertTrue(loaded.getPurchaseStatus().getCollages().contains("com.torvivia.collages2048.paid.collage.cats"));
    }

    @Test
    public void plainStatusCannotBeReadAsEncrypted() {
        AppPreferences plain = new AppPreferences(appName, new GameStatus(), false);
        ((GameStatus) plain.getAppStatus()).setCurrentPackId("sweets");
        plain.save();

        GameStatus loaded = (GameStatus) new AppPreferences(appName, new GameStatus(), true).getAppStatus();
        // A status saved without encryption and read with it yields no pack id.
        assertEquals(null, loaded.getCurrentPackId());
    }
}
