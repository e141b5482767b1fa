/*
 * Base payload type for events; Empty is one shared instance that carries no data.
 */
package com.torvivia.collages2048.events;

public class EventArgs {

	public static final EventArgs Empty = new EventArgs();
	
	
}
