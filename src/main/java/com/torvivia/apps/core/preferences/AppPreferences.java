/*
 * Persists one AppStatusBase object as JSON in a libGDX Preferences store, optionally encrypted
 * and Base64-encoded. The constructor derives the store name from the app name, sets up the key if
 * asked, then loads at once, so getAppStatus is usable right after construction. load and save
 * catch and log their exceptions, so callers never see a failure. The instance passed as default
 * supplies the concrete class that load instantiates or deserializes.
 */
package com.torvivia.apps.core.preferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.torvivia.apps.core.utils.CryptoUtils;

import javax.crypto.SecretKey;

public class AppPreferences {
    public static final String PREFERENCE_GENERAL = "general";
    public static final String CATEGORY_STATUS = "status";
    /**
     * Starts as the caller's default, whose runtime class drives load; it is replaced on each
     * successful load.
     */
    private AppStatusBase appStatus;
    private Preferences preferences;
    private Json json;
    /**
     * Null when encryption is off or key setup failed; encrypt and decrypt then pass strings
     * through unchanged.
     */
    private SecretKey keySpec;

    public AppPreferences(String appName, AppStatusBase defaultStatus, boolean encryptData) {
        this.appStatus = defaultStatus;
        this.json = new Json();
        // Example: "Collages 2048" becomes "collages_2048", so the store is named
        // "collages_2048_general".
        String fixedAppName = appName.toLowerCase().replace(" ", "_");

        // The key must exist before load runs below, otherwise an encrypted stored value would be
        // parsed as plain JSON.
        if (encryptData) {
            this.initSecretKey(fixedAppName);
        }

        this.preferences = Gdx.app.getPreferences(fixedAppName + "_" + PREFERENCE_GENERAL);
        this.load();
    }

    private void initSecretKey(String fixedAppName) {

        try {
            String secret = "__!@#$" + fixedAppName + "$#@!__";
            this.keySpec = CryptoUtils.getKey(secret);
        } catch (Exception ex) {
            // Failure is logged, not thrown, and the app continues with encryption off.
            Gdx.app.error("preferences", "Failed to initialized secret key");
            this.keySpec = null;
        }
    }

    public void save() {
        try {
            String gameStatusString = this.json.toJson(this.appStatus);
            // Encrypting after serializing and before putString means the stored string is Base64
            // text whenever a key is set.
            gameStatusString = this.encrypt(gameStatusString);

            this.preferences.putString(CATEGORY_STATUS, gameStatusString);
            // putString only stages the value; flush writes it to the backing storage.
            this.preferences.flush();
        } catch (Exception ex) {
            Gdx.app.error("preferences", "Failed to save preferences", ex);
        }
    }

    public void load() {
        try {
            // getString without a default yields an empty string for a missing key, the case on a
            // first launch without encryption.
            String preferencesString = this.preferences.getString(CATEGORY_STATUS);
            preferencesString = this.decrypt(preferencesString);

            Class<? extends AppStatusBase> appStatusClass = this.appStatus.getClass();
            // Empty means nothing was saved: a fresh instance is built through the class's
            // no-argument constructor, so each AppStatusBase subclass needs an accessible one.
            if (preferencesString.isEmpty()) {
                this.appStatus = appStatusClass.newInstance();
            } else {
                this.appStatus = this.json.fromJson(appStatusClass, preferencesString);
            }
        } catch (Exception ex) {
            // Any failure in reading, decrypting or parsing leaves appStatus as it was, which on
            // the first load is the caller's default.
            try {
                Gdx.app.error("preferences", "Failed to load preferences", ex);
            } catch (Throwable e) {
                Gdx.app.error("preferences", "Failed to initialize status object", ex);
            }
        }
    }

    private String encrypt(String s) throws Exception {
        if (this.keySpec != null) {
            // getBytes here and new String in decrypt both use the platform default charset, so
            // stored data round-trips on the same platform.
            byte[] encrypted = CryptoUtils.encrypt(this.keySpec, s.getBytes());
            s = new String(Base64Coder.encode(encrypted));
        }

        return s;
    }

    private String decrypt(String s) throws Exception {
        if (this.keySpec != null) {
            byte[] encrypted = Base64Coder.decode(s);
            byte[] decrypt = CryptoUtils.decrypt(this.keySpec, encrypted);
            s = new String(decrypt);
        }

        return s;
    }

    public AppStatusBase getAppStatus() {
        return this.appStatus;
    }

}
