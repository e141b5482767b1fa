/*
 * A carousel variant that neither scales nor centres controls vertically: its refresh only puts
 * each control back at its original y. Releasing a drag moves at most one step from the current
 * selection, toward the drag direction, and only when the drag is longer than a fraction of the
 * width.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

public class ControlSwipeSelector extends ControlSelector {

	/**
	 * Fraction of the selector width a drag must exceed to change the selection. Example: a width
	 * of 1000 needs more than 50 units.
	 */
	private float dragSensitivity = 0.05f;
	
	public ControlSwipeSelector(Camera cam, float x, float y, int width,
			int height) {
		super(cam, x, y, width, height);
	}


	@Override
	protected void refreshControls() {
		List<Control> controls = getControls();
		
		for (Control control : controls) {
			Vector2 originalPosition = getControlOriginalPosition(control); 
			control.setY(originalPosition.y);
		}
	}
	
	@Override
	protected int getControlIndexAfterDrag() {
		float dragDiff = getDragDiff();
		
		if (Math.abs(dragDiff) > getWidth() * dragSensitivity) {
			if (dragDiff < 0) { //Dragged to left
				// Clamped, so a swipe past either end keeps the end control.
				return Math.min(getSelectedIndex() + 1, getCount() - 1);
			} else {
				return Math.max(getSelectedIndex() - 1, 0);
			}
		} else {			
			return getSelectedIndex();
		}
	}

}
