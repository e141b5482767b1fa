/*
 * Builds a checkbox as a container with two children: a square FlatButton whose side equals the
 * container height, and a label that fills the remaining width. Clicking either child flips the
 * checked flag through setChecked. That method also swaps the button texture between the checked
 * and unchecked images, so the flag and the picture change together. A new box starts unchecked.
 */
package com.torvivia.collages2048.ui.button;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.ui.Container;
import com.torvivia.collages2048.ui.Label;

public class CheckBox extends Container {
    /**
     * Starts as false, which matches the unchecked texture the button receives in the constructor.
     */
    private boolean checked;
    private FlatButton checkButton;

    public CheckBox (Color color, BitmapFont textFont, String text, Camera cam, float x, float y, int width, int height) {
        super(cam, x, y, width, height);

        TextureRegion unchecked = GameAssetManager.getInstance ().getTexture (TextureAsset.CHECKBOX_UNCHECKED);

        Vector2 position = new Vector2 (0, 0);
        // The button and text colors are the same value. For example, width 300 and height 60 give
        // a 60x60 button at (0,0) and a label 240 wide at x 60.
        checkButton = new FlatButton (color, color, (int) getHeight (), (int) getHeight (), unchecked, null, null, position, cam);
        checkButton.Clicked.subscribe (new Listener<EventArgs> () {
            @Override
            public void onEvent (Object sender, EventArgs eventArgs) {
                setChecked (!checked);
            }
        });
        addControl (checkButton);

        Label label = new Label (textFont, cam, getHeight (), 0, (int) (getWidth () - getHeight ()), (int) getHeight ());
        label.setColor (color);
        label.setText (text);
        label.setHorizontalAlign (Label.HorizontalAlign.Center);
        label.setVerticalAlign (Label.VerticalAlign.Middle);
        // The label toggles the state just as the button does, so the whole row acts as one click
        // target.
        label.Clicked.subscribe (new Listener<EventArgs> () {
            @Override
            public void onEvent (Object sender, EventArgs eventArgs) {
                setChecked (!checked);
            }
        });
        addControl (label);
    }

    public boolean isChecked () {
        return checked;
    }

    /**
     * Raises no click event; it only stores the flag and picks the matching texture, so calling it
     * directly sets a state without going through a click.
     */
    public void setChecked (boolean checked) {
        this.checked = checked;

        checkButton.setCurrentTexture (checked ?
                GameAssetManager.getInstance ().getTexture (TextureAsset.CHECKBOX_CHECKED) :
                GameAssetManager.getInstance ().getTexture (TextureAsset.CHECKBOX_UNCHECKED));
    }
}
