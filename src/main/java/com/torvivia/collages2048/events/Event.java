package com.torvivia.collages2048.events;

import java.util.LinkedList;
import java.util.List;

/**
 * Listeners run in subscription order on the thread that calls dispatch.
 */
public class Event<E extends EventArgs> {
	private List<Listener<E>> listeners = new LinkedList<Listener<E>>();

	/**
	 * Duplicates are kept, so a listener added twice is called twice.
	 */
	public void subscribe(Listener<E> listener) {
		listeners.add(listener);
	}

	public void unsubscribe(Listener<E> listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	public void unsubscribeAll() {
		listeners.clear();
	}

	public void dispatch(Object sender, E eventArgs) {
		// Size is re-read each pass, so listeners added during a dispatch run in that same
		// dispatch. A listener that unsubscribes itself or an earlier one shifts the rest down by
		// one, so the index steps back to reach the next listener.
		for (int i = 0; i < listeners.size(); i++) {
			Listener<E> listener = listeners.get(i);
			listener.onEvent(sender, eventArgs);
			if (i < listeners.size() && listeners.get(i) != listener) {
				i--;
			}
		}
	}

}
