/*
 * A horizontal carousel that scrolls an inner container holding the real controls and resizes each
 * one by its distance from the centre. addControl records each control's size and position when it
 * is added, and refreshControls rebuilds every control's geometry from those records after any
 * change to the scroll offset. A control can be selected by a click, by next or previous, or by
 * releasing a drag. The first selection jumps straight to its place, and later selections run an
 * ease-out animation that render advances each frame. Dragging moves the offset directly and stops
 * any animation, and on release getControlIndexAfterDrag chooses which control to centre.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.events.Event;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControlSelector extends Container {
	private static final float DEFAULT_ANIMATION_DURATION_MS = 250;
	private static final int DEFAULT_SIZE_AMPLIFIER = 1;
	private static final float DEFAULT_MIN_HEIGHT_RATIO = 0.25f;
	/**
	 * Its x coordinate is the scroll offset, and every child position is relative to it.
	 */
	private VirtualContainer virtualContainer; 
	/**
	 * Sizes and positions are recorded once, at add time, so that repeated refreshes scale from
	 * the originals and do not keep shrinking the controls.
	 */
	private Map<Control, Size> controlsOriginalSize = new HashMap<Control,Size>();
	private Map<Control, Vector2> controlsOriginalPosition = new HashMap<Control,Vector2>();
	private Control selectedControl;
	private boolean dragged;
	public final Event<EventArgs> ControlSelected = new Event<EventArgs>();
	private float dragStartX;
	private float minHeightRatio = DEFAULT_MIN_HEIGHT_RATIO;
	private Listener<EventArgs> clickListener;
	private float sizeAmplifier = DEFAULT_SIZE_AMPLIFIER;	
	private float dragDiff;
	/**
	 * Scroll offset at the moment of the press; drags are applied to this value rather than added
	 * up move by move.
	 */
	private float originalX;
	private boolean animationStarted;
	private long animationStart;
	private float animationDurationMs = DEFAULT_ANIMATION_DURATION_MS;
	private float startX;
	private float endX;

	public ControlSelector(Camera cam, float x, float y, int width,int height) {
		super(cam, x, y, width, height);

		virtualContainer = new VirtualContainer(cam,0,0,Integer.MAX_VALUE, Integer.MAX_VALUE);
		// super.addControl is called directly because this class's own addControl puts controls
		// into the virtual container.
		super.addControl(virtualContainer);
		
		// One shared listener instance, so that removeControl and clearControls can unsubscribe
		// exactly what addControl subscribed.
		clickListener = new Listener<EventArgs>() {
			
			@Override
			public void onEvent(Object sender, EventArgs eventArgs) {
				ControlSelector.this.selectControl((Control)sender);				
			}
		};
	}
	
	public void addControl(Control control) {
		control.Clicked.subscribe(clickListener);
		virtualContainer.addControl(control);
		
		// The snapshot must be taken before refreshControls resizes the control.
		controlsOriginalSize.put(control, control.cloneSize());
		controlsOriginalPosition.put(control, control.clonePosition());
		
		refreshControls();
	}
	
	public void removeControl(Control control) {
		// The index is read before removal. Example: removing the selected control at index 2 of 3
		// leaves 2 controls, and min(2, 1) selects index 1. Because selectedControl is nulled
		// first, selectControl treats this as a first selection and jumps without animating.
		int index = indexOf(control);
		control.Clicked.unsubscribe(clickListener);
		virtualContainer.removeControl(control);
		controlsOriginalSize.remove(control);
		controlsOriginalPosition.remove(control);
		// A removed selection passes to the control that takes its place, or the last one.
		if (control == selectedControl) {
			selectedControl = null;
			if (getCount() > 0) {
				selectControl(getControl(Math.min(index, getCount() - 1)));
			}
		}
		refreshControls();
	}

	
	@Override
	public void clearControls() {
		for (Control control : getControls()) {
			control.Clicked.unsubscribe(clickListener);
		}
		selectedControl = null;
		virtualContainer.clearControls();
		// Resets the scroll offset to zero. No refresh is needed because no controls remain.
		virtualContainer.setY(0);
		virtualContainer.setX(0);
		controlsOriginalSize.clear();
		controlsOriginalPosition.clear();
	}
	
	public int indexOf(Control control) {
		return virtualContainer.indexOf(control);
	}
	
	public int getCount() {
		return virtualContainer.getCount();
	}
	
	public List<Control> getControls() {
		return virtualContainer.getControls();
	}
	
	public Control getControl(int index) {
		return virtualContainer.getControl(index);
	}

	@Override
	public void sortControls(Comparator<Control> comparator) {
		virtualContainer.sortControls(comparator);
	}
		
	/**
	 * Does nothing when the control is already selected. A switch from null jumps instead of
	 * animating, because there is no previous selection to animate from. Listeners receive the
	 * control as the sender.
	 */
	public void selectControl (Control control) {
		boolean isFirstSelectedControl = false;

		if (selectedControl != control) {
			
			if ( selectedControl == null) {
				isFirstSelectedControl = true;
			}
			
			selectedControl = control;
	
			if (isFirstSelectedControl) {
				
				virtualContainer.setX(getSelectedControlTargetX());
			} else {
				
				beginSelectionAnimation();
			}
			
			refreshControls();
	
			ControlSelected.dispatch(control, EventArgs.Empty);
		}
	}
	
	public void beginSelectionAnimation() {
		animationStarted = true;
		animationStart = System.currentTimeMillis();
		// Starting from the current offset lets a new animation take over smoothly from one that
		// is still running.
		startX = virtualContainer.getX();
		endX = getSelectedControlTargetX();
	}
	
	/**
	 * Gives the offset that centres the selected control. Example: selector width 1000 and a
	 * control 200 wide at x 600 give (1000 - 200) / 2 - 600 = -200.
	 */
	public float getSelectedControlTargetX () {
		return (getWidth() - selectedControl.getWidth()) / 2 - selectedControl.getX();
	}
	
	@Override
	public void render(RenderContext renderContext) {
		if (isVisible()) {
			// The offset is advanced before drawing, so each frame shows the current position.
			updateAnimation();
			super.render(renderContext);	
		}
		
	}
	
	public void updateAnimation() {
		if (animationStarted) {
			long duration = System.currentTimeMillis() - animationStart;
			
			if (duration < animationDurationMs) {
				
				virtualContainer.setX(getAnimationX(duration));
				
				refreshControls();
			} else {
				// The last step snaps to endX exactly, because the eased value sampled at frame
				// times stops short of it.
				virtualContainer.setX(endX);
				refreshControls();
				animationStarted = false;
				animationStart = 0l;
				endX = 0;
				startX = 0;
			}
		}
	}
	
	public float getAnimationX(long duration) {
		// Sine ease-out: the fraction covered is sin(t·π/2), where t is elapsed time over
		// duration. Example: 125 of 250 ms gives sin(π/4) ≈ 0.707, so the offset is 70.7% of the
		// way from startX to endX.
		return (float) (startX + (endX - startX) * Math.sin(((duration/animationDurationMs)*Math.PI / 2)));
	}
	
	public boolean touchDown (int screenX, int screenY, int pointer, int button) {
		boolean result = false;
		if (isEnabled() && isVisible()) {
			if (!intersectsScreen(screenX, screenY)) {
				return false;
			}

			Vector3 unproject = getUnprojectedVector(screenX, screenY);
			
			// Unprojected world x, so drag distances use the same units as control positions.
			dragStartX = unproject.x;
			dragDiff = 0;
			originalX = virtualContainer.getX();
					
			this.dragged = false;
			
			result = super.touchDown(screenX, screenY, pointer, button);
		}
		
		return result;
	}	

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		boolean result = false;
		
		if (isDown() && isEnabled() && isVisible()) {
			if (!intersectsScreen(screenX, screenY)) {
				return false;
			}
			

			Vector3 unproject = getUnprojectedVector(screenX, screenY);
			// Total horizontal movement since the press, not the movement since the last event.
			dragDiff = unproject.x - dragStartX;
			
			List<Control> controls = virtualContainer.getControls();
			
			// An empty carousel has nothing to scroll.
			if (controls.isEmpty()) {
				return super.touchDragged(screenX, screenY, pointer);
			}
			Control firstControl = controls.get(0);
			Control lastControl = controls.get(controls.size() - 1);

			float newX = originalX + dragDiff;
			
			//Position of the first control
			int minX = (getWidth() - firstControl.getWidth()) / 2;
			
			//Position of the last control
			int maxX = (int) ((getWidth() - lastControl.getWidth()) / 2 - lastControl.getX());
			
			// Latches once the movement passes 5 units and stays set until the next touchDown, so
			// moving back near the start still does not count as a click.
			dragged |= Math.abs(dragDiff) > 5;
			
			if (dragged) {
				
				// A drag cancels any running selection animation, so the animation does not fight
				// the finger.
				animationStarted = false;
				animationStart = 0l;
				
				// Clamps the offset so the first control cannot move right of centre and the last
				// cannot move left of it. Example: width 1000 and a first control 200 wide give
				// minX 400, so newX 450 becomes 400.
				virtualContainer.setX(Math.max(Math.min(minX,newX), maxX));
				refreshControls();
			}
			
			result = super.touchDragged(screenX, screenY, pointer);
		}
		
		return result; 
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		boolean handled = false;
		if (isDown() && isEnabled() && isVisible()) {
			// A release outside the bounds clears the pressed state and reports the event as
			// unhandled.
			if (!intersectsScreen(screenX, screenY)) {
				setDown(false);
				return false;
			}
	
			// A released drag is consumed here and never reaches super.touchUp, so the pressed
			// state is cleared here. The nearest control is then animated to the centre.
			if (dragged) {
				setDown(false);
				
				int index = getControlIndexAfterDrag();
				Control control = getControl(index);
				
				if (control == selectedControl) {
					
					beginSelectionAnimation();
				} else {
					
					selectControl(control);
				}
								
				handled = true;
			} else {
				
				handled = super.touchUp(screenX, screenY, pointer, button);
			}
		}
		
		return handled;
	}
	
	/**
	 * Default snapping picks the control whose centre is nearest the selector's centre. On a tie,
	 * strict < keeps the lower index. An empty list returns 0.
	 */
	protected int getControlIndexAfterDrag() {
		//Find the closest control to center.
		List<Control> controls = virtualContainer.getControls();			
		int diff = Integer.MAX_VALUE;
		int index = 0;
		
		int controlsSize = controls.size();		
		
		for (int i = 0; i < controlsSize; i++) {
			Control control = controls.get(i);
			// Control centre in selector coordinates: scroll offset + control x + half its width.
			int x = (int) (virtualContainer.getX() + (control.getWidth() / 2) + control.getX());  
			int xDiff = Math.abs((getWidth() / 2)  -  x);
			
			if (xDiff < diff) {
				diff = xDiff;
				index = i;
			}			
		}			
		
		return index;
	}
	
	/**
	 * Scale is 1 − |distance from centre × sizeAmplifier| / width, clamped below by
	 * minHeightRatio. Example: width 1000 and a centre 250 away give 0.75, so a 200×100 original
	 * becomes 150×75 and shifts by about 12 so it stays centred in its slot. A centre 900 away
	 * gives 0.1, which is clamped to 0.25. Every child must have been registered through
	 * addControl so that its original size and position exist.
	 */
	protected void refreshControls() {
		List<Control> controls = virtualContainer.getControls();
		
		for (Control control: controls) {
			Size originalSize = controlsOriginalSize.get(control);
			Vector2 originalPosition = controlsOriginalPosition.get(control);
			int x = (int) (virtualContainer.getX() + control.getX() + (control.getWidth() / 2));  
			int xDiff = (getWidth() / 2)  -  x;
			
			float diffRatio = Math.abs(xDiff * sizeAmplifier);
			
			diffRatio /= getWidth();
			
			diffRatio = 1 - diffRatio;
			
			diffRatio = Math.max(diffRatio, minHeightRatio);
			
			control.setHeight( (int) (originalSize.getHeight() * diffRatio));		
			
			//Update the width by considering the height ratio.
			control.setWidth((int) ((float) control.getHeight() / originalSize.getHeight() * originalSize.getWidth()));
			
			//Update position 
			control.setY((getHeight() - control.getHeight()) / 2);
			// This horizontal shift keeps each shrunk control centred on its original slot, so
			// spacing between slots stays the same.
			float diffx = (originalSize.getWidth() - control.getWidth()) / 2;
			
			control.setX(originalPosition.x + diffx);
		}
	}	
	
	public Control getSelectedControl() {
		return selectedControl;
	}
	
	public int getSelectedIndex() {
		int index = indexOf(getSelectedControl());
		// With nothing selected the index counts as 0, so next steps from the first control.
		if (index == -1) {
			index = 0;
		}
		return index;
	}
	
	/**
	 * No wrap-around: the method does nothing at the last control, and previous does nothing at
	 * the first.
	 */
	public void next() {
		int index = getSelectedIndex();
		if (index < getCount()-1) {
			index ++;
			selectControl(virtualContainer.getControl(index));
		}
	}
	
	public void previous() {
		int index = getSelectedIndex();
		if (index > 0) {
			index --;
			selectControl(virtualContainer.getControl(index));
		}
	}


	public float getAnimationDurationMs() {
		return animationDurationMs;
	}

	/**
	 * This setter and the two below do not refresh; new values take effect at the next animation
	 * or refreshControls call.
	 */
	public void setAnimationDurationMs(float animationDurationMs) {
		this.animationDurationMs = animationDurationMs;
	}

	public float getMinHeightRatio() {
		return minHeightRatio;
	}

	public void setMinHeightRatio(float minHeightRatio) {
		this.minHeightRatio = minHeightRatio;
	}

	
	protected Size getControlOriginalSize(Control control) {
		return controlsOriginalSize.get(control);
	}

	public float getSizeAmplifier() {
		return sizeAmplifier;
	}

	public void setSizeAmplifier(float sizeAmplifier) {
		this.sizeAmplifier = sizeAmplifier;
	}

	protected Vector2 getControlOriginalPosition(Control control) {
		return controlsOriginalPosition.get(control);
	}
	
	public float getVirtualX() {
		return virtualContainer.getX();
	}
	
	public float getVirtualY() {
		return virtualContainer.getY();
	}

	/**
	 * Lets subclasses base their snapping on the drag distance.
	 */
	protected float getDragDiff() {
		return dragDiff;
	}

	protected void setVirtualX(float virtualX) {
		virtualContainer.setX(virtualX);
	}
}
