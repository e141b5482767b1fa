/*
 * Collects named values for a screen with chained add calls, where a repeated name overwrites the
 * earlier value.
 */
package com.torvivia.apps.core.screens;

import java.util.HashMap;

public class ScreenParametersBuilder {
    HashMap<String, Object> parameters;

    public ScreenParametersBuilder() {
        this.parameters = new HashMap<String, Object>();
    }

    public ScreenParametersBuilder add(String name, Object value) {
        this.parameters.put(name, value);

        return this;
    }

    public ScreenParameters build() {
        // The built object holds this same map, so adds made after build also show up in it.
        return new ScreenParameters(this.parameters);
    }
}
