/*
 * A plain control that paints a filled box in one color over its full bounds at its absolute
 * position. It draws nothing while hidden. The final field keeps the same color object for the
 * control's whole life.
 */
package com.torvivia.collages2048.ui.button;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.ui.Control;
import com.torvivia.collages2048.ui.UiUtils;

public class ColorizedControl extends Control {

    private final Color color;

    public ColorizedControl (Color color, Camera cam, float x, float y, int width, int height) {
        super (cam, x, y, width, height);
        this.color = color;
    }

    @Override
    public void render (RenderContext renderContext) {
        if (isVisible ()) {
            UiUtils.renderBox (color, renderContext, getAbsoluteX (), getAbsoluteY (), getWidth (), getHeight ());
        }
    }
}
