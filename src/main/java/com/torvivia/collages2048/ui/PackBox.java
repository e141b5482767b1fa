/*
 * Displays one pack's image with a border drawn over it, and turns the inherited Clicked event
 * into a PackClicked event that carries the pack. The selected flag only changes which border
 * texture is drawn and how it is tinted. It is set from outside and never changed by clicks in
 * this class.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;
import com.torvivia.collages2048.collages.Pack;
import com.torvivia.collages2048.events.Event;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.renderer.collage.events.PackEventArgs;

public class PackBox extends Control {

	private static final Color SELECTION_COLOR = new Color(0xffc000ff);
	
	private boolean selected;
	public final Event<PackEventArgs> PackClicked = new Event<PackEventArgs>();
	
	private Pack pack;
	private TextureRegion borderTexture;
	private TextureRegion selectedTexture;
	
	public PackBox(Pack pack, Camera cam, float x, float y, int width, int height) {
		super(cam, x, y, width, height);
		this.pack = pack;
		
		borderTexture = GameAssetManager.getInstance().getTexture(TextureAsset.PACK_BORDER);
		selectedTexture = GameAssetManager.getInstance().getTexture(TextureAsset.PACK_SELECTED_BORDER);
		
		Clicked.subscribe(new Listener<EventArgs>() {
			
			@Override
			public void onEvent(Object sender, EventArgs eventArgs) {
				dispatchPackClicked();
			}
		});
		
	}
	
	private void dispatchPackClicked(){
		// The pack is read when the event is dispatched, so after setPack, later clicks report the
		// new pack.
		PackClicked.dispatch(this, new PackEventArgs(pack));
	}

	@Override
	public void render(RenderContext renderContext) {
		// With no pack, or a pack that returns no image, nothing is drawn, not even the border.
		TextureRegion image = getImage(); 
		
		if(image != null){
	
			SpriteBatch batch = renderContext.getBatch();
			
			batch.begin();
	
			// The batch tint persists across begin and end, so it is reset to white here in case
			// the selection tint from an earlier draw is still set.
			batch.setColor(Color.WHITE); 
			batch.draw(image, getAbsoluteX(), getAbsoluteY(), getWidth(), getHeight());
			
			batch.setColor(selected ? SELECTION_COLOR : Color.WHITE);
			batch.draw(selected ? selectedTexture : borderTexture, getAbsoluteX(), getAbsoluteY(), getWidth(), getHeight());
			
			batch.end();
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public void setPack(Pack pack){
		this.pack = pack;
	}
	
	public Pack getPack(){
		return pack;
	}
	
	private TextureRegion getImage(){
		return pack != null
					? pack.getImage()
					: null;
	}
}
