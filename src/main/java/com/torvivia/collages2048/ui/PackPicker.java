/*
 * Lets the user browse packs and pick one: each added pack gets a PackBox inside a
 * ControlSelector, between previous and next arrow buttons that step the selector. When the
 * selector reports a selection, only the matching box is marked selected. The arrows are then
 * enabled or dimmed for the new index, and SelectionChanged is raised with that box's pack. Packs
 * are loaded when added and unloaded in dispose, which also empties both lists.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;
import com.torvivia.collages2048.collages.Pack;
import com.torvivia.collages2048.events.Event;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.renderer.collage.events.PackEventArgs;
import com.torvivia.collages2048.ui.button.FlatButton;

import java.util.ArrayList;
import java.util.List;

public class PackPicker extends Container {

	private static final int BUTTON_HEIGHT = 150;
	private static final int BUTTON_WIDTH = 150; 
	private static final Color DISABLED_COLOR = new Color(1.0f, 1.0f, 1.0f, 0.25f); 
	
	public final Event<PackEventArgs> SelectionChanged = new Event<>();
	
	/**
	 * addPack appends to packs and packBoxes together, so the same index refers to a pack and its
	 * box.
	 */
	private List<Pack> packs;
	private List<PackBox> packBoxes;
	
	private ControlSelector packsSelector;
	private FlatButton previousButton; 
	private FlatButton nextButton;
	
	public PackPicker(Camera cam, float x, float y, int width, int height) {
		super(cam, x, y, width, height);
		
		packs = new ArrayList<>();
		packBoxes = new ArrayList<>(); 
		
		packsSelector = new ControlSelector(cam, 0.0f, 0.0f, getWidth(), getHeight());
		packsSelector.ControlSelected.subscribe(new Listener<EventArgs>() {
			
			@Override
			public void onEvent(Object sender, EventArgs eventArgs) {
				// The sender is cast to PackBox, so packsSelector must hold only PackBox controls.
				PackBox selectedPackBox = (PackBox)sender; 
				
				for(PackBox packBox : packBoxes)
					packBox.setSelected(packBox == selectedPackBox);
				
				refreshButtons();
				
				SelectionChanged.dispatch(this, new PackEventArgs(selectedPackBox.getPack()));
			}
		});
		packsSelector.setMinHeightRatio(0.4f);
		packsSelector.setSizeAmplifier(6.0f);
		addControl(packsSelector);
		
		TextureRegion previousButtonTexture = GameAssetManager.getInstance().getTexture(TextureAsset.PLAY_FLIPPED); 
		// Both arrows are vertically centred, so with height 300 they sit at y 75. The next button
		// is placed at the width minus 150.
		Vector2 previousPosition = new Vector2(0, (getHeight() - BUTTON_HEIGHT) / 2);
		previousButton = new FlatButton(Color.WHITE, Color.WHITE, BUTTON_WIDTH, BUTTON_HEIGHT, previousButtonTexture, null, null, previousPosition, cam);
		previousButton.setId("prev_pack");
		previousButton.Clicked.subscribe(new Listener<EventArgs>() {
			
			@Override
			public void onEvent(Object sender, EventArgs eventArgs) {
				packsSelector.previous();
			}
		});
		addControl(previousButton);
		
		TextureRegion nextButtonTexture = GameAssetManager.getInstance().getTexture(TextureAsset.PLAY);
		Vector2 nextPosition = new Vector2(getWidth() - BUTTON_WIDTH, (getHeight() - BUTTON_HEIGHT) / 2);
		nextButton = new FlatButton(Color.WHITE, Color.WHITE, BUTTON_WIDTH, BUTTON_HEIGHT, nextButtonTexture, null, null, nextPosition, cam);
		nextButton.setId("next_pack");
		nextButton.Clicked.subscribe(new Listener<EventArgs>() {
			
			@Override
			public void onEvent(Object sender, EventArgs eventArgs) {
				packsSelector.next();
			}
		});
		addControl(nextButton);
	}
	
	public void selectPack(Pack selectedPack){
		for(PackBox packBox : packBoxes){
			// This matches by reference, unlike hasPack, which uses equals. A pack that was never
			// added leaves the selection and buttons unchanged.
			if(packBox.getPack() == selectedPack){
				packsSelector.selectControl(packBox);
				refreshButtons();
				break;
			}
		}
	}
	
	public void addPack(Pack pack){
		if(!hasPack(pack)){
			// The pack is loaded before its box is built. A pack already present by equals is
			// neither loaded nor added again.
			pack.load();
			PackBox packBox = generatePackBox(pack);
			packBoxes.add(packBox);
			packsSelector.addControl(packBox);
			packs.add(pack);
		}
	}
	
	private PackBox generatePackBox(Pack pack){
		// Boxes are 80% of the height and laid side by side. For height 200 each box is 160 square
		// at y 20, and the third pack, added while packs holds two, starts at x 320.
		int packSize = (int) (getHeight() * .80f);
		return new PackBox(pack, cam, packs.size() * packSize, (getHeight() - packSize) / 2, packSize, packSize);
	}
	
	private boolean hasPack(Pack newPack){
		for(Pack pack : packs)
			if(pack.equals(newPack))
				return true;
		return false; 
	}
	
	private void refreshButtons(){
		int selectedIndex = packsSelector.getSelectedIndex();
		
		// With three packs, index 0 disables only previous and index 2 disables only next. With
		// one pack, both arrows are disabled and dimmed.
		boolean previousButtonEnabled = selectedIndex > 0;
		previousButton.setButtonColor(previousButtonEnabled ? Color.WHITE : DISABLED_COLOR);
		previousButton.setEnabled(previousButtonEnabled);
		
		boolean nextButtonEnabled = selectedIndex < packsSelector.getCount() - 1; 
		nextButton.setButtonColor(nextButtonEnabled ? Color.WHITE : DISABLED_COLOR);
		nextButton.setEnabled(nextButtonEnabled);
	}
	
	@Override
	public void dispose() {
		for(Pack pack : packs)
			pack.unload();
		packBoxes.clear();
		packs.clear();
		
		super.dispose();
	}
}
