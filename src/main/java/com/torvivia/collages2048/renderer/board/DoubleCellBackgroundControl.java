/*
 * Container that stacks two CellBackgroundControls over the same bounds: one holds the current
 * value, and the other starts hidden to hold the next value.
 */
package com.torvivia.collages2048.renderer.board;

import com.badlogic.gdx.graphics.Camera;
import com.torvivia.collages2048.collages.Collage;
import com.torvivia.collages2048.ui.Container;

public class DoubleCellBackgroundControl extends Container {

    private CellBackgroundControl currentValue;
    private CellBackgroundControl nextValueControl;

    public DoubleCellBackgroundControl(Collage collage, Camera cam, float x, float y, int width, int height) {

        super(cam, x, y, width, height);

        // Both children get the same x and y and the container's own width and height, so they
        // overlap exactly.
        currentValue = new CellBackgroundControl(collage, cam, x, y, getWidth(), getHeight());
        addControl(currentValue);

        nextValueControl = new CellBackgroundControl(collage, cam, x, y, getWidth(), getHeight());
        nextValueControl.hide();

        addControl(nextValueControl);
    }

    public CellBackgroundControl getCurrentValue() {
        return currentValue;
    }

    public CellBackgroundControl getNextValueControl() {
        return nextValueControl;
    }
}
