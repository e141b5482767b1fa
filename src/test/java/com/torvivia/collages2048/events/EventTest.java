/*
 * Checks that an Event keeps dispatching correctly when a listener unsubscribes itself from inside
 * its own callback: the next listener still hears that same dispatch, and the removed one hears
 * nothing after it.
 */
package com.torvivia.collages2048.events;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventTest {

    @Test
    public void listenerThatUnsubscribesItselfLetsTheNextOneHearTheEvent() {
        final Event<EventArgs> event = new Event<EventArgs>();
        final List<String> heard = new ArrayList<String>();
        event.subscribe(new Listener<EventArgs>() {
            public void onEvent(Object sender, EventArgs args) {
                heard.add("once");
                // Removing itself during dispatch must not make the loop skip the listener after
                // it.
                event.unsubscribe(this);
            }
        });
        event.subscribe(new Listener<EventArgs>() {
            public void onEvent(Object sender, EventArgs args) {
                heard.add("always");
            }
        });

        event.dispatch(this, EventArgs.Empty);
        event.dispatch(this, EventArgs.Empty);

        // The first dispatch gives once and always; the second gives only always.
        assertEquals("[once, always, always]", heard.toString());
    }
}
