/*
 * Carries one control, such as a child added or removed, a new parent, or a clicked or shown
 * control.
 */
package com.torvivia.collages2048.ui;

import com.torvivia.collages2048.events.EventArgs;

public class ControlEventArgs extends EventArgs {

	private Control control;

	public ControlEventArgs(Control control) {
		this.control = control;
	}
	
	public Control getControl() {
		return control;
	}
}
