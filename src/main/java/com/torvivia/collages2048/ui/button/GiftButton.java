/*
 * Builds a white 90-by-90 gift icon button that plays its own sound asset in place of the default
 * click. It also shakes sideways on a timer driven by the render context's run time. startX holds
 * the resting x, so each frame's offset is computed from it and does not build up.
 */
package com.torvivia.collages2048.ui.button;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.SoundAsset;
import com.torvivia.collages2048.assets.TextureAsset;

public class GiftButton extends FlatButton{
    private float startX;

    public GiftButton (float x, float y, Camera cam) {
        super(Color.WHITE, Color.WHITE, 90, 90, GameAssetManager.getInstance ().getTexture (TextureAsset.GIFT_ICON),
                null, null, new Vector2 (x, y), cam);
        this.startX = x;
        soundAsset = new SoundAsset ("data/sfx/rings.mp3", 0.8f);
        this.clickSound = GameAssetManager.getInstance ().getSound (soundAsset);
    }

    @Override
    public void render (RenderContext renderContext) {
        super.render (renderContext);

        float runTime = renderContext.getRunTime ();

        // Shake horizontally during the first second of every two-second cycle
        if (runTime % 2 <= 1.0) {
            // The amplitude is 4 px and the period 4/14 s. At runTime 0.5 the angle is 3.5π and
            // the sine is -1, so x = startX - 4. Because x changes after super.render, the new
            // position appears on the next frame.
            float k = (float) (Math.sin ((Math.PI/2)*runTime*14)*4);
            setX (startX + k);
        } else {
            setX (startX);
        }
    }
}
