/*
 * Draws one texture region, either stretched over the control's bounds or at its native pixel size
 * centred within them. The container's own rendering runs first, so the image is drawn on top in a
 * separate begin and end of the shared batch. Nothing is drawn, children included, while the
 * control is hidden or has no region.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torvivia.apps.core.screens.RenderContext;

public class ImageControl extends Container {

	private TextureRegion textureRegion;
	private boolean center;

	public ImageControl(TextureRegion textureRegion, Camera cam, float x, float y, int width, int height) {
		super(cam, x, y, width, height);
		this.textureRegion = textureRegion;
		center = false;
	}
	
	@Override
	public void render(RenderContext renderContext) {
		if (!isVisible() || textureRegion == null) {
			return;
		}

		super.render(renderContext);
		
		SpriteBatch spriteBatch = renderContext.getBatch();		
		spriteBatch.begin();		
	
		// Resets the batch tint, so a colour left by earlier drawing does not tint the image.
		spriteBatch.setColor(Color.WHITE);
		
		// Example: a width of 300 and a region 100 wide place the image 100 in from the left edge.
		float x = center ? (getAbsoluteX()  + (getWidth() - textureRegion.getRegionWidth()) / 2 ) :  getAbsoluteX();
		float y = center ? (getAbsoluteY()  + (getHeight() - textureRegion.getRegionHeight()) / 2 ) : getAbsoluteY();
		
		int width  = center ? textureRegion.getRegionWidth() : getWidth();
		int height = center ? textureRegion.getRegionHeight() : getHeight();
		
		spriteBatch.draw(textureRegion, x, y,  width, height);
		
		spriteBatch.end();
	}

	public void setTextureRegion(TextureRegion textureRegion) {
		this.textureRegion = textureRegion;		
	}	
	
	public boolean isCenter() {
		return center;
	}

	public void setCenter(boolean center) {
		this.center = center;
	}
	
	
}
