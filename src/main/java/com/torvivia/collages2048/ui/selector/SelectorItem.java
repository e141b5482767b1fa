package com.torvivia.collages2048.ui.selector;

/**
 * An entry of an ItemSelector: the caption it shows and the hint under it.
 */
public interface SelectorItem {

    String getCaption();

    String getHint();
}
