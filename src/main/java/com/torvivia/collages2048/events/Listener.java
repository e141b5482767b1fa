/*
 * Callback that an Event calls with the sender and the event's payload object.
 */
package com.torvivia.collages2048.events;

public interface Listener<E extends EventArgs> {
	void onEvent(Object sender, E eventArgs);
}
