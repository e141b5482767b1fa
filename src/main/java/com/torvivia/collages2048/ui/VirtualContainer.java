package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;

//reports its own parent's parent as its parent
public class VirtualContainer extends Container {

    public VirtualContainer(Camera cam, float x, float y, int width, int height) {
        super(cam, x, y, width, height);
    }

    @Override
    public Control getParent() {
        // Skips one level, so this container must have a parent when it is called.
        return super.getParent().getParent();
    }
}
