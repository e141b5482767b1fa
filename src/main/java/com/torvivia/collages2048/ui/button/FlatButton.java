/*
 * Base button for the UI: a control that draws an optional background box, an optional texture
 * region and an optional line of text, and plays a click sound. While the button is pressed, all
 * three parts shift by a small offset. render works out the layout, then calls renderBackground,
 * renderImage and renderText. Subclasses override renderImage or onClick to add drawing or toggle
 * state. Appearance lives in protected fields that the constructor and setters write and every
 * frame reads, so a setter change shows on the next render.
 */
package com.torvivia.collages2048.ui.button;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.SoundAsset;
import com.torvivia.collages2048.ui.Control;
import com.torvivia.collages2048.ui.UiUtils;

public class FlatButton extends Control implements InputProcessor, Disposable {

    /**
     * Pixels added to x for the background, image and text while isDown() is true; setDownOffsetX
     * changes it per button.
     */
    private static final int DEFAULT_DOWN_OFFSET_X = 4;

    private static final int DEFAULT_DOWN_OFFSET_Y = 4;

    private static final float DEFAULT_IMAGE_SCALE = 1f;

    /**
     * Used as the background box color and, when tinting is on, as the image tint.
     */
    protected Color buttonColor;

    protected Color textColor;

    protected TextureRegion currentTexture;

    protected BitmapFont textFont;

    protected String text;

    protected int downOffsetX;

    protected int downOffsetY;

    protected float imageScale;

    /**
     * soundAsset supplies the playback volume, but clickSound is fetched from it only once, in the
     * constructor. A subclass that replaces soundAsset must fetch clickSound again, as GiftButton
     * does.
     */
    protected SoundAsset soundAsset;

    protected Sound clickSound;

    protected boolean enableImageTinting;

    /**
     * The constructor does not set it, so it starts false and no background box is drawn until
     * setDrawBackground(true) is called.
     */
    protected boolean drawBackground;

    /**
     * When true and both image and text are present, render splits the height between them. When
     * false, both are laid over the full bounds.
     */
    protected boolean alignControls;

    protected boolean playSound;

    public FlatButton (Color buttonColor, Color textColor, int width, int height, TextureRegion currentTexture, BitmapFont textFont, String text, Vector2 position, Camera cam) {
        super (cam, position.x, position.y, width, height);

        this.buttonColor = buttonColor;
        this.textColor = textColor;
        this.currentTexture = currentTexture;
        this.textFont = textFont;
        this.text = text;

        this.downOffsetX = DEFAULT_DOWN_OFFSET_X;
        this.downOffsetY = DEFAULT_DOWN_OFFSET_Y;

        this.imageScale = DEFAULT_IMAGE_SCALE;
        this.soundAsset = SoundAsset.BUTTON_CLICK;
        this.clickSound = GameAssetManager.getInstance ().getSound (soundAsset);
        this.enableImageTinting = true;
        this.alignControls = true;
        this.playSound = true;
    }

    @Override
    public void render (RenderContext renderContext) {
        if (isVisible ()) {
            // The background is drawn before batch.begin, outside the sprite batch's begin/end
            // pair.
            renderBackground (renderContext);

            SpriteBatch batch = renderContext.getBatch ();

            batch.begin ();

            boolean hasImage = currentTexture != null;
            // Text counts only with a font and a non-empty string, and a null texture skips the
            // image, so either part can be left out.
            boolean hasText = textFont != null && text != null && !text.isEmpty ();

            // With both image and text, the image takes the lower half and the text the rest
            int imageHeight = alignControls && hasText ? (int) (getHeight () / 2) : (int) getHeight ();
            // Example: height 90 with image and text gives imageHeight 45 and text drawn from y+45
            // in a band 45 high. With an image only, imageHeight is 90 and the text offset is 0.
            int textTopOffset = alignControls && hasImage ? imageHeight : 0;

            if (hasImage) {
                renderImage (renderContext, getAbsoluteX (), getAbsoluteY (), (int) getWidth (), imageHeight);
            }

            if (hasText) {
                renderText (batch, getAbsoluteX (), getAbsoluteY () + textTopOffset, (int) getWidth (), (int) getHeight () - textTopOffset);
            }

            batch.end ();
        }
    }

    private void renderBackground (RenderContext renderContext) {
        if (isDrawBackground ()) {
            float x = getAbsoluteX () + (isDown () ? downOffsetX : 0);
            float y = getAbsoluteY () + (isDown () ? downOffsetY : 0);
            UiUtils.renderBox (buttonColor, renderContext, x, y, getWidth (), getHeight ());
        }
    }

    protected void renderImage (RenderContext renderContext, float x, float y, int width, int height) {
        int imageWidth = currentTexture.getRegionWidth ();
        // Centres the scaled region in the given box. For example, width 90, region 64 and scale
        // 0.9 give x + (90 - 57.6) / 2 = x + 16.2, plus downOffsetX while pressed.
        float imageX = x + (isDown () ? downOffsetX : 0) + (width - imageWidth * imageScale) / 2;

        int imageHeight = currentTexture.getRegionHeight ();
        float imageY = y + (isDown () ? downOffsetY : 0) + (height - imageHeight * imageScale) / 2;

        SpriteBatch batch = renderContext.getBatch ();

        // With tinting on, the image is tinted by buttonColor; a white buttonColor leaves its
        // colors unchanged.
        batch.setColor (isEnableImageTinting () ? buttonColor : Color.WHITE);
        // Origin 0,0 scales from the region's corner at (imageX, imageY), which matches centring
        // by the scaled size above. The batch color set above stays in effect for later draws in
        // this batch.
        batch.draw (currentTexture, imageX, imageY, 0f, 0f, imageWidth, imageHeight, imageScale, imageScale, 0f);
    }

    protected void renderText (SpriteBatch batch, float x, float y, int width, int height) {
        float textHeight = textFont.getCapHeight ();
        // Moves the text down by half of the height left after the font's cap height. downOffsetY
        // is added at draw time while pressed. The text is centred across width and does not wrap.
        float textY = y + (height - textHeight) / 2;
        float textX = x + (isDown () ? downOffsetX : 0);

        textFont.setColor (textColor);
        textFont.draw (batch, text, textX, textY + (isDown () ? downOffsetY : 0), width, Align.center, false);
    }

    @Override
    public void onClick () {
        // Base click handling runs first. The sound plays afterwards only when playSound is true,
        // at the volume carried by soundAsset.
        super.onClick ();

        if (playSound) {
            clickSound.play (soundAsset.getVolume ());
        }
    }

    public String getText () {
        return text;
    }

    public void setText (String text) {
        this.text = text;
    }

    public void setTextFont (BitmapFont textFont) {
        this.textFont = textFont;
    }

    public float getImageScale () {
        return imageScale;
    }

    public void setImageScale (float imageScale) {
        this.imageScale = imageScale;
    }

    public void setDownOffsetX (int downOffsetX) {
        this.downOffsetX = downOffsetX;
    }

    public void setDownOffsetY (int downOffsetY) {
        this.downOffsetY = downOffsetY;
    }

    public void setButtonColor (Color buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void setTextColor (Color textColor) {
        this.textColor = textColor;
    }

    /**
     * Null is allowed and makes render skip the image.
     */
    public void setCurrentTexture (TextureRegion currentTexture) {
        this.currentTexture = currentTexture;
    }

    public boolean isEnableImageTinting () {
        return enableImageTinting;
    }

    public void setEnableImageTinting (boolean enableImageTinting) {
        this.enableImageTinting = enableImageTinting;
    }

    public void setDrawBackground (boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

    public boolean isDrawBackground () {
        return drawBackground;
    }

    public boolean isAlignControls () {
        return alignControls;
    }

    public void setAlignControls (boolean alignControls) {
        this.alignControls = alignControls;
    }

    public boolean isPlaySound () {
        return playSound;
    }

    public void setPlaySound (boolean playSound) {
        this.playSound = playSound;
    }
}
