/*
 * Builds a 90-by-90 share button with the caller's colors and the id share_app.
 */
package com.torvivia.collages2048.ui.button;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;

public class ShareButton extends FlatButton {
    public ShareButton (Color buttonColor, Color textColor, int x, int y, Camera cam) {
        super(buttonColor, textColor, 90, 90, GameAssetManager.getInstance ().getTexture (TextureAsset.SHARE),
                null, null, new Vector2 (x, y), cam);

        // At scale 0.9, a region 64 wide draws 57.6 wide and stays centred in the button, which is
        // 90 wide.
        setImageScale (0.9f);

        setId ("share_app");
    }
}
