/*
 * Shows a message over a translucent black box that covers the control's bounds. The text is
 * white, wrapped to the control width, centred horizontally and shifted vertically by messageY.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.torvivia.apps.core.screens.RenderContext;

public class MessagePopUp extends Control {
	
	private static final Color BACK_COLOR = new Color(0.0f, 0.0f, 0.0f, 0.8f);
	
	private final BitmapFont font;
	private String message;
	
	private float messageY;

	public MessagePopUp(BitmapFont font, String message, Camera cam, float x, float y, int width, int height) {
		super(cam, x, y, width, height);
		
		this.font = font;
		this.message = message;
		
		// Offset from the top, computed once at construction from the text wrapped to the width.
		// Later size changes do not update it.
		this.messageY = (getHeight() - new GlyphLayout(font, message, Color.WHITE, getWidth(), Align.center, true).height) / 2.0f;
	}

	@Override
	public void render(RenderContext renderContext) {
		if(!isVisible())
			return; 
		
		UiUtils.renderBox(BACK_COLOR, renderContext, getAbsoluteX(), getAbsoluteY(), getWidth(), getHeight());
		
		SpriteBatch batch = renderContext.getBatch();
		
		batch.begin();
		
    	font.setColor(Color.WHITE);
    	// Wrapping at getWidth with Align.center matches the layout measured in the constructor.
    	// For example, height 400 and a wrapped text height of 100 give messageY 150.
    	font.draw(batch, message, getAbsoluteX(), getAbsoluteY() + messageY, getWidth(), Align.center, true);
		
		batch.end();
	}

}
