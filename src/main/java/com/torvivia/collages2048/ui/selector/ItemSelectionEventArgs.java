package com.torvivia.collages2048.ui.selector;

import com.torvivia.collages2048.events.EventArgs;

/**
 * Represents a user selection of an option
 * via one of the item selectors in the game.
 *
 * Raised by {@link ItemSelector#handleSelectionChanged()}.
 */
public class ItemSelectionEventArgs extends EventArgs {
    /**
     * The item chosen by the selection; the reference is stored as given.
     */
    private SelectorItem item;

    public ItemSelectionEventArgs(SelectorItem item) {
        this.item = item;
    }

    public SelectorItem getItem() {
        return item;
    }
}
