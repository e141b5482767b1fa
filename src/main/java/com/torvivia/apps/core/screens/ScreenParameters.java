/*
 * Read-only lookup over a name-to-value map handed in by ScreenParametersBuilder; get returns null
 * for an unknown name.
 */
package com.torvivia.apps.core.screens;

import java.util.HashMap;

public class ScreenParameters {
    HashMap<String, Object> parameters;

    public ScreenParameters(HashMap<String, Object> parameters) {
        this.parameters = parameters;
    }

    public Object get(String name) {
        return this.parameters.get(name);
    }
}
