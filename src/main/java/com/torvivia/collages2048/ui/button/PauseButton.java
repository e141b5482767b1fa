/*
 * Builds a 90-by-90 toggle button that switches between the pause and play icons on each click and
 * reports its state through isPlaying. It starts in the playing state with the pause icon shown.
 * reset returns it to that state without a click or sound.
 */
package com.torvivia.collages2048.ui.button;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;

public class PauseButton extends FlatButton {
    private boolean playing;

    private TextureRegion playButtonTexture;
    private TextureRegion pauseButtonTexture;

    public PauseButton (Color buttonColor, Color textColor, int x, int y, Camera cam) {
        super(buttonColor, textColor, 90, 90, GameAssetManager.getInstance ().getTexture (TextureAsset.PAUSE),
                null, null, new Vector2 (x, y), cam);

        setId ("pause");

        playing = true;
        playButtonTexture = GameAssetManager.getInstance ().getTexture (TextureAsset.PLAY);
        pauseButtonTexture = GameAssetManager.getInstance ().getTexture (TextureAsset.PAUSE);
    }

    @Override
    public void onClick () {
        // super.onClick runs before the flip, so anything it triggers still sees the state from
        // before this click.
        super.onClick ();

        // While playing, the pause icon shows. A click switches to the play icon and stops, and
        // the next click restores both.
        if (playing) {
            currentTexture = playButtonTexture;
            playing = false;
        } else {
            currentTexture = pauseButtonTexture;
            playing = true;
        }
    }

    public boolean isPlaying () {
        return playing;
    }

    public void reset () {
        playing = true;
        currentTexture = pauseButtonTexture;
    }
}
