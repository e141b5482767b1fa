/*
 * Builds a 90-by-90 flat button that shows the left-arrow texture with no text at the given
 * position and sets its id to back_button. Colors come from the caller, and buttonColor also tints
 * the arrow because image tinting is on by default.
 */
package com.torvivia.collages2048.ui.button;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;

public class BackButton extends FlatButton {
    public BackButton (Color buttonColor, Color textColor, final int x, int y, Camera cam) {
        super(buttonColor, textColor, 90, 90, GameAssetManager.getInstance ().getTexture (TextureAsset.LEFT),
                null, null, new Vector2 (x, y), cam);

        setId ("back_button");
    }
}
