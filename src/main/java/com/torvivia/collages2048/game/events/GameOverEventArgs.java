/*
 * Event payload with no data of its own beyond what EventArgs provides.
 */
package com.torvivia.collages2048.game.events;

import com.torvivia.collages2048.events.EventArgs;

public class GameOverEventArgs extends EventArgs {
}
