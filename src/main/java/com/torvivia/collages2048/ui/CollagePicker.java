/*
 * Holds one SingleCollagePicker per pack in a horizontal swipe selector and re-raises their
 * collage picks and the selector's page choice as its own events. Pages sit side by side at
 * multiples of the width given at construction. An optional hint animation, started by
 * startAnimateHintPopUp and stopped by any touch or by selectPack, swings the strip sideways and
 * back to show that it can be swiped.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.collages.Pack;
import com.torvivia.collages2048.events.Event;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.renderer.collage.events.CollageEventArgs;
import com.torvivia.collages2048.renderer.collage.events.PackEventArgs;
import com.torvivia.collages2048.status.GameStatus;

public class CollagePicker extends ControlSwipeSelector{

	public Event<CollageEventArgs> CollagePicked = new Event<CollageEventArgs>();
	public Event<PackEventArgs> PackPicked = new Event<PackEventArgs>();
	
	/**
	 * Set only when ControlSelected fires, so it stays null until the first selection.
	 */
	private SingleCollagePicker selectedPicker;
	
	private BitmapFont packTitleFont;
	
	private GameStatus status;
	
	private float popUpStartX;
	private boolean animateHintPopUp;
	private float hintPopUpStartTime;
	private float hintPopUpDuration;
	private float hintPopUpSuspendTime;
	/**
	 * Maximum sideways shift, a quarter of the width at construction; e.g. width 1080 gives 270.
	 */
	private int hintPopUpLength;

	/**
	 * Kept from construction and used as the page spacing in addPack.
	 */
	private int originalWidth;

	
	public CollagePicker(BitmapFont packTitleFont, Camera cam, float x, float y,
			int width, int height, GameStatus status) {
		super(cam, x, y, width, height);
		this.packTitleFont = packTitleFont;

		this.status = status;
		
		this.originalWidth = width;
		
		animateHintPopUp = false;
		
		hintPopUpStartTime = 0f;
		hintPopUpDuration = 1;
		hintPopUpSuspendTime = 1;
		hintPopUpLength = (int)(0.25 * this.getWidth());
		
		ControlSelected.subscribe(new Listener<EventArgs>() {

			@Override
			public void onEvent(Object sender, EventArgs eventArgs) {

				// Assumes the sender is a SingleCollagePicker, which holds because addPack adds
				// only those.
				selectedPicker = (SingleCollagePicker)sender;
				PackPicked.dispatch(this, new PackEventArgs(selectedPicker.getPack()));
			}
		});
	}

	
	@Override
	public void render(RenderContext renderContext) {

		// The offset is applied before super.render so this frame already draws at the new
		// position.
		if(animateHintPopUp)
			animateHintPopUp(renderContext);
		
		super.render(renderContext);
	}
	

	private void animateHintPopUp(RenderContext renderContext) {
		
		float runTime = renderContext.getRunTime();
		
		// Zero marks a fresh cycle: the first frame only records the start time and moves nothing.
		if(hintPopUpStartTime == 0)
			hintPopUpStartTime = runTime;
		else {
			
			float duration = runTime - hintPopUpStartTime;
			
			// Nothing moves for hintPopUpSuspendTime seconds, then one swing takes
			// hintPopUpDuration seconds. Past its end the start time resets so pause and swing
			// repeat, and progress 1 puts the strip back at popUpStartX.
			if(duration > hintPopUpSuspendTime) {
				
				duration -= hintPopUpSuspendTime;
				float progress;
				if(duration > hintPopUpDuration)
				{
					hintPopUpStartTime = runTime;
					progress = 1;
				}
				else
					progress = duration / hintPopUpDuration;
				
				// Shifts left by up to hintPopUpLength; e.g. progress 0.5 gives factor 1 and the
				// full shift, while progress 0 or 1 gives no shift.
				setVirtualX((float)(popUpStartX -  getFixedProgress(progress) * hintPopUpLength));
			}
		}
		
	}
	
	// Rises from 0 to 1 and back to 0 as progress goes from 0 to 1
	private double getFixedProgress(float progress) {
		return Math.sin((Math.PI / 2) * Math.sin(Math.PI * progress));
	}

	public void addPack(Pack pack)
	{
		// Page n goes at x = originalWidth * n, so with width 1080 the third pack lands at 2160.
		SingleCollagePicker collagePicker = new SingleCollagePicker(packTitleFont, cam, originalWidth  * getCount(), 0, getWidth(), getHeight(), status);
		collagePicker.setPlayRandomMoves(false);
		collagePicker.setPack(pack);
		collagePicker.CollagePicked.subscribe(new Listener<CollageEventArgs>() {
			
			@Override
			public void onEvent(Object sender, CollageEventArgs eventArgs) {
				CollagePicked.dispatch(this, eventArgs);
			}
		});

		addControl(collagePicker);
	}
	
	public void selectPack(Pack pack) {
		
		// Matches by identity; if no page holds the pack nothing is selected, yet the hint
		// animation still stops.
		for(Control control : getControls()) {
			SingleCollagePicker collagePicker = (SingleCollagePicker)control;
			if(collagePicker.getPack() == pack)
			{
				selectControl(collagePicker);
				break;
			}
		}
		
		animateHintPopUp = false;
	}
	
	public SingleCollagePicker getSelectedPicker() {
		return selectedPicker;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		
		animateHintPopUp = false;
		
		return super.touchDown(screenX, screenY, pointer, button);
	}


	public void startAnimateHintPopUp() {
		animateHintPopUp = true;
		hintPopUpStartTime = 0f;
		// Remembers the current scroll position so each swing returns to it.
		popUpStartX = getVirtualX();
	}

	
	
}
