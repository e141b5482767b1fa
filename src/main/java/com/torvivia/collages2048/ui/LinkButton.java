/*
 * Draws one line of text in a single colour, centred horizontally when align is Align.center.
 * While the control is not pressed, it also draws a 3-unit-tall filled bar as wide as the text.
 * The cached GlyphLayout supplies the text size for both, so it must stay in step with the text
 * through setText.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.utils.Align;
import com.torvivia.apps.core.screens.RenderContext;

public class LinkButton extends Control {

	private GlyphLayout glyphLayout;
	String text;
	Color color;
	private final BitmapFont font;
	private int align;

	public LinkButton(Color color, BitmapFont font, String text, Camera cam, float x, float y, int width, int height) {
		super(cam,x, y, width, height);
		this.color = color;
			
		this.font = font;
		this.align = Align.center;
		setText(text);
		
	}
	
	@Override
	public void render(RenderContext renderContext) {
		if(!isVisible())
			return; 
		
		SpriteBatch batch = renderContext.getBatch();
		
		batch.begin();
		
		// The vertical offset is (height minus cap height) / 2, so height 60 and cap height 20
		// give 20. Centring with width 200 and text width 120 adds 40 to x. Any other align value
		// leaves the text at the left edge.
		float x = getAbsoluteX(),
			  y = getAbsoluteY() + (getHeight() - font.getCapHeight()) / 2;
		
		if(align == Align.center)
			x += (getWidth() - glyphLayout.width) / 2;
		
		font.setColor(color);
    	font.draw(batch, text, x, y);
		
		// The batch is ended before the ShapeRenderer begins, since libGDX does not let both draw
		// at once.
		batch.end();
		
		if(!isDown()){
			ShapeRenderer shapeRenderer = renderContext.getShapeRenderer(); 
			shapeRenderer.begin(ShapeType.Filled);
			shapeRenderer.setColor(color);
			
			y += glyphLayout.height + 5.0f;
			
			shapeRenderer.rect(x, y, glyphLayout.width, 3.0f);
			shapeRenderer.end();
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		glyphLayout = new GlyphLayout(font, text);
	}

	public int getAlign() {
		return align;
	}

	public void setAlign(int align) {
		this.align = align;
	}
	
}
