/*
 * Builds a white 90-by-90 settings button at a position the caller supplies and gives it the id
 * settings. A white tint leaves the icon's own colors unchanged.
 */
package com.torvivia.collages2048.ui.button;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;

public class SettingsButton extends FlatButton{
    public SettingsButton (Vector2 position, Camera cam) {
        super(Color.WHITE, Color.WHITE, 90, 90, GameAssetManager.getInstance ().getTexture (TextureAsset.SETTINGS),
                null, null, position, cam);

        setId ("settings");
    }
}
