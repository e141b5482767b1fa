/*
 * Funnels the clicks of every FlatButton, and each time a PopUpControlBase becomes visible, into
 * two static events, ControlClicked and ControlShown. Control's constructor calls register, and
 * the instanceof checks already see the runtime subclass at that point. One shared listener per
 * kind re-dispatches each event with the sender as the control.
 */
package com.torvivia.collages2048.ui;

import com.torvivia.collages2048.events.Event;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.renderer.VisibilityEventArgs;
import com.torvivia.collages2048.ui.button.FlatButton;

public class ControlRegister {

	public static final Event<ControlEventArgs> ControlClicked = new Event<ControlEventArgs>();
	public static final Event<ControlEventArgs> ControlShown = new Event<ControlEventArgs>();

	private static Listener<EventArgs> clickListener = initializeClickListener();
	private static Listener<VisibilityEventArgs> visibilityListener = initializeVisibilityListener();
	
	public static void register(Control control) {
		if(control instanceof FlatButton){
			control.Clicked.subscribe(clickListener);
		}
		
		if(control instanceof PopUpControlBase)
			control.VisibilityChanged.subscribe(visibilityListener);
	}
	
	
	private static Listener<EventArgs> initializeClickListener() {
		return new Listener<EventArgs>() {
			
			@Override
			public void onEvent(Object sender, EventArgs eventArgs) {
				ControlClicked.dispatch(this, new ControlEventArgs((Control)sender));
			}
		};
	}
	
	private static Listener<VisibilityEventArgs> initializeVisibilityListener() {
		return new Listener<VisibilityEventArgs>() {
			
			@Override
			public void onEvent(Object sender, VisibilityEventArgs eventArgs) {
				// Hiding is ignored; only changes to visible raise ControlShown.
				if(eventArgs.isVisible())
					ControlShown.dispatch(this, new ControlEventArgs((Control)sender));
			}
		};
	}
}
