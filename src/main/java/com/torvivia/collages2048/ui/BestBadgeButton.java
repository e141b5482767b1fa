/*
 * Builds a FlatButton that shows the buy-pack badge texture with the text "BEST!" in the 32-size
 * bold Exo font. The button is BADGE_RADIUS wide and high and is placed at the given position.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;
import com.torvivia.collages2048.themes.DefaultTheme;
import com.torvivia.collages2048.ui.button.FlatButton;

public class BestBadgeButton extends FlatButton {
    /**
     * Used both as the button's width and height and by BuyPackPopUp to centre the badge
     * vertically on the pack button.
     */
    public static final int BADGE_RADIUS = 150;

    public BestBadgeButton(float x, float y, Camera cam) {
        super(
            Color.WHITE,
            Color.WHITE,
            BADGE_RADIUS,
            BADGE_RADIUS,
            GameAssetManager.getInstance().getTexture(TextureAsset.BUY_PACK_BADGE),
            GameAssetManager.getInstance().getFont(DefaultTheme.FONT_EXO_700, 32),
            "BEST!",
            new Vector2(x, y),
            cam);
        // Fits the texture's width into BADGE_RADIUS; a 300-wide region gives scale 0.5. The float
        // cast prevents integer division, which would give 0 for any region wider than 150.
        setImageScale((float)BADGE_RADIUS / currentTexture.getRegionWidth());
        setAlignControls(false);
    }
}
