/*
 * Disposable board renderer contract: draw through a RenderContext, report whether rendering is
 * active, and expose a maximum value.
 */
package com.torvivia.collages2048.renderer.board;

import com.badlogic.gdx.utils.Disposable;
import com.torvivia.apps.core.screens.RenderContext;

public interface BoardRenderer extends Disposable {

    boolean isRendering();

    void render(RenderContext renderContext);

    int getMaxValue();
}
