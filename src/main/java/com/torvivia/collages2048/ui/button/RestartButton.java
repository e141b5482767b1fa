/*
 * Builds a 90-by-90 button showing the retry texture at the given position, with the caller's
 * colors and the id restart. Its dispose only delegates to FlatButton.
 */
package com.torvivia.collages2048.ui.button;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;

public class RestartButton extends FlatButton {
    public RestartButton (Color buttonColor, Color textColor, final int x, int y, Camera cam) {
        super(buttonColor, textColor, 90, 90, GameAssetManager.getInstance ().getTexture (TextureAsset.RETRY),
                null, null, new Vector2 (x, y), cam);

        setId ("restart");
    }

    @Override public void dispose () {
        super.dispose ();
    }
}
