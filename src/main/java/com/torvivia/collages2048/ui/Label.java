/*
 * Draws a single string with a caller-supplied BitmapFont. Horizontal alignment is mapped to
 * libGDX Align and applied over the label's width by font.draw. The vertical offset is computed
 * ahead of time in calculateLocation from a GlyphLayout whenever the text, alignment or wrap
 * changes, and render adds it to the absolute y. Changing the colour does not trigger a
 * recalculation.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.torvivia.apps.core.screens.RenderContext;

public class Label extends Control {

	public enum HorizontalAlign {
		Left,
		Center,
		Right
	}
	
	public enum VerticalAlign {
		Top,
		Middle,
		Bottom
	}
		
	private String text;	
	private BitmapFont font;
	private VerticalAlign verticalAlign;
	private HorizontalAlign horizontalAlign;
	private Color color;
	
	/**
	 * Cached vertical offset from calculateLocation; it is 0 for Top alignment.
	 */
	private float labelY;
	
	private boolean wrap;
	
	public Label(BitmapFont font, Camera cam, float x, float y, int width, int height) {
		super(cam, x, y, width, height);
		
		this.font = font;		
		this.verticalAlign = VerticalAlign.Middle;
		this.horizontalAlign = HorizontalAlign.Center;
		
		color = Color.WHITE;
		labelY = 0;
		wrap = false;
	}
	
	@Override
	public void render(RenderContext renderContext) {
		// A null or empty text draws nothing.
		if (!isVisible() || text == null || text.isEmpty()) {
			return;
		}
		
		SpriteBatch spriteBatch = renderContext.getBatch();		
		spriteBatch.begin();		
	
		// The colour is set on the font at every render, because the colour is state kept on the
		// BitmapFont object passed in.
		font.setColor(color);
		
		float x = getAbsoluteX();
		float y = getAbsoluteY() + labelY ;
				
		// Passing the label width as the target width makes the horizontal alignment and wrapping
		// apply inside the label.
		font.draw(spriteBatch, text, x, y, getWidth(), getGdxHorizontalAlign(), wrap );
		
		spriteBatch.end();
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
		
		calculateLocation();
	}

	/**
	 * Null or empty text keeps the previous offset. Example for Middle: height 100 and a glyph
	 * height of 40 give (100 − 40) / 2 = 30.
	 */
	protected void calculateLocation() {
		if (text != null && !text.isEmpty()) {
			int align = getGdxHorizontalAlign();
			
			GlyphLayout glyphLayout = new GlyphLayout(font, text, color, getWidth(),
					align, wrap);
			
			switch (verticalAlign) {
			case Top:
				labelY = 0;
				break;
			case Middle:
				labelY = (getHeight() - glyphLayout.height) / 2;
				break;
			case Bottom:
				labelY = (getHeight() - glyphLayout.height);
				break;
			}
		}
	}
	
	
	/**
	 * Center, and any value not listed, maps to Align.center.
	 */
	private int getGdxHorizontalAlign() {
		int align = Align.center;
		
		switch (horizontalAlign) {
		case Left:
			align = Align.left;
			break;
		case Right:
			align = Align.right;
			break;
		default:
			break;
		}
		return align;
	}
	
	
	public VerticalAlign getVerticalAlign() {
		return verticalAlign;
	}
	
	public void setVerticalAlign(VerticalAlign verticalAlign) {
		this.verticalAlign = verticalAlign;		
		calculateLocation();
	}

	public HorizontalAlign getHorizontalAlign() {
		return horizontalAlign;
	}
	
	public void setHorizontalAlign(HorizontalAlign horizontalAlign) {
		this.horizontalAlign = horizontalAlign;		
		calculateLocation();
	}

	public boolean isWrap() {
		return wrap;
	}

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
		calculateLocation();
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	
}
