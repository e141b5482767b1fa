/*
 * Supplies the reference palette as fixed colors, mostly from RGBA hex literals, and attaches a
 * DefaultSoundTheme. It also holds the font name constants that other classes pass, with a size,
 * to GameAssetManager.getFont.
 */
package com.torvivia.collages2048.themes;

import com.badlogic.gdx.graphics.Color;

public class DefaultTheme extends CollageTheme {

    /**
     * Font names, combined with a size when fonts are requested, as in getFont(FONT_EXO_700, 32).
     */
    public static final String FONT_FOXE_BOLD = "FoXE-Bold";
    public static final String FONT_EXO_700 = "exo_700";
    public static final String FONT_EXO_REGULAR = "exo_regular";
    public static final String FONT_KNEWAV_REGULAR = "knewav_regular";

    public DefaultTheme() {

        // backgroundColor and buttonColor hold the shared Color.WHITE instance itself, so editing
        // either in place would change that constant everywhere it is used.
        backgroundColor = Color.WHITE;
        boardColor = new Color(0xD9D9D9FF);
        cellColor = new Color(0xB3B3B3FF);
        popupColor = new Color(.7f, .7f, .7f, 1);
        textColor = new Color(0x333333FF);
        emptyCellColor = new Color(0x999999FF);
        textHighlight = new Color(0x6D6D6DFF);
        buttonColor = Color.WHITE;

        soundTheme = new DefaultSoundTheme();
    }

}
