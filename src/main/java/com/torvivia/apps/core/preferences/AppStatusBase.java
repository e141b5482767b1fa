/*
 * Base for the persisted app status: each new instance gets a random UUID identifier and a launch
 * count of zero, and subclasses add their own data.
 */
package com.torvivia.apps.core.preferences;

import java.util.UUID;

public abstract class AppStatusBase {
    // identification
    private String userIdentifier;

    // app launches
    private long launches;

    public AppStatusBase() {
        this.userIdentifier = generateUserIdentifier();
        this.launches = 0;
    }

    private String generateUserIdentifier() {
        return UUID.randomUUID().toString();
    }

    public String getUserIdentifier() {
        return this.userIdentifier;
    }

    public long getLaunches() {
        return this.launches;
    }

    public void setLaunches(long value) {
        this.launches = value;
    }
}
