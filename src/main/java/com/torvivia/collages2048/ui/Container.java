/*
 * Groups child controls: it draws them in list order, clipped to its on-screen rectangle, and
 * routes touches and keys to them from last to first, so later children sit on top and get input
 * first. Adding or removing a child sets its parent, which recomputes the child's absolute
 * position, and raises ControlAdded or ControlRemoved. The clip rectangle uses the screen size
 * from the RenderContext kept from the last render, so clip and visibility queries need one render
 * call first.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.events.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Container extends  Control{

	public final Event<ControlEventArgs> ControlAdded = new Event<ControlEventArgs>();
	public final Event<ControlEventArgs> ControlRemoved = new Event<ControlEventArgs>();
	
	private List<Control> controls;
	private Rectangle scissors;
	private Rectangle clipBounds;
	/**
	 * Stored on every render, even while hidden, because the clip getters read the screen size
	 * from it.
	 */
	private RenderContext renderContext;
	
	public Container(Camera cam, float x, float y, int width, int height) {
		super(cam, x, y, width, height);

		controls = new ArrayList<Control>();
		scissors = new Rectangle();
		clipBounds = new Rectangle();
	}

	@Override
	public void render(RenderContext renderContext) {

		this.renderContext = renderContext;

		if(!isVisible())
			return;

		// The clip starts at the absolute position floored at 0 and stops at the screen edge; e.g.
		// absolute x -50 and width 300 give clip x 0 and clip width 250.
		clipBounds.set(getClipX(), getClipY(), getClipWidth(), getClipHeight());

		ScissorStack.calculateScissors(cam, renderContext.getBatch().getTransformMatrix(), clipBounds, scissors);
		// Flushes the sprites batched so far so they are drawn under the previous scissor, not the
		// new one.
		renderContext.getBatch().flush();
		// False when the scissor area is empty; then nothing was pushed, so nothing may be popped.
		boolean scissorsAdded = ScissorStack.pushScissors(scissors);
	
		for(int i = 0; i < controls.size(); ++i)
		{
			Control control = controls.get(i);

			// Children wholly outside the clip area are not rendered at all.
			if(!isControlVisible(control))
				continue;

			control.render(renderContext);
		}
		
		if(scissorsAdded)
			ScissorStack.popScissors();
	}

	protected int getClipHeight() {
		return (int)Math.min(getAbsoluteY() + getHeight() - getClipY(), renderContext.getScreenHeight() - getClipY());
	}

	protected int getClipWidth() {
		return (int)Math.min(getAbsoluteX() + getWidth() - getClipX(), renderContext.getScreenWidth() - getClipX());
	}

	protected float getClipY() {
		return Math.max(0, getAbsoluteY());
	}

	protected float getClipX() {
		return Math.max(0, getAbsoluteX());
	}

	protected boolean isControlVisible(Control control) {
		
		float controlLeft = control.getAbsoluteX();
		float controlTop = control.getAbsoluteY();
		float controlRight = controlLeft + control.getWidth();
		float controlBottom = controlTop + control.getHeight();
		
		float thisLeft = getClipX();
		float thisTop = getClipY();
		float thisRight = thisLeft + getClipWidth();
		float thisBottom = thisTop + getClipHeight();
		
		// The comparisons are strict, so a child that only touches the clip edge counts as not
		// visible.
		return isVisible() && control.isVisible() && controlRight > thisLeft && controlLeft < thisRight && controlBottom > thisTop && controlTop < thisBottom;
	}

	@Override
	public void dispose() {
		// Each child is announced as removed and then disposed, but the list keeps holding them.
		for(Control control : controls){
			ControlRemoved.dispatch(this, new ControlEventArgs(control));
			control.dispose();
		}
		
		super.dispose();
	}

	public void addControl(Control control) {
		controls.add(control);
		control.setParent(this);
		
		ControlAdded.dispatch(this, new ControlEventArgs(control));
	}
	
	public void removeControl(Control control) {
		// Clearing the parent first resets the child's absolute position to its own local
		// coordinates.
		control.setParent(null);
		controls.remove(control);

		ControlRemoved.dispatch(this, new ControlEventArgs(control));
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		
		if(!isEnabled() || !isVisible() || !intersectsScreen(screenX, screenY))
			return false;
		
		boolean handled = false;

		// Starts with the topmost, last child; the first child that takes the press ends the
		// search.
		for(int i = controls.size() - 1; i >= 0; i--)
		{
			Control control = controls.get(i);
			if(control.touchDown(screenX, screenY, pointer, button)){
				handled = true;
				break;
			}
		}
		
		// The container marks itself down whether or not a child took the touch, which
		// touchDragged and touchUp then require.
		super.touchDown(screenX, screenY, pointer, button);

		return handled;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {

		// Passed on only after a touchDown inside this container; every child gets the drag and
		// the result is always false.
		if(!isDown() || !isEnabled() || !isVisible() || !intersectsScreen(screenX, screenY))
			return false;

		for(int i = controls.size() - 1; i >= 0; i--)
		{
			Control control = controls.get(i);
			control.touchDragged(screenX, screenY, pointer);
		}
		
		super.touchDragged(screenX, screenY, pointer);

		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {

		// A release outside the bounds, or one with no press before it, is not passed to the
		// children.
		if(!isDown() || !isEnabled() || !isVisible() || !intersectsScreen(screenX, screenY))
			return false;

		boolean handled = false;
		for(int i = controls.size() - 1; i >= 0; i--)
		{
			Control control = controls.get(i);
			if(control.touchUp(screenX, screenY, pointer, button)){
				handled = true;
				break;
			}
		}
		
		super.touchUp(screenX, screenY, pointer, button);

		return handled;
	}

	@Override
	public boolean keyDown(int keycode) {
		
		if(!isEnabled() || !isVisible())
			return false;
		
		boolean handled = false;
		
		for(int i = controls.size() - 1; i >= 0; i--)
		{
			Control control = controls.get(i);
			if(control.keyDown(keycode)){
				handled = true;
				break;
			}
		}
		
		return handled;
	}
	
	public List<Control> getControls() {
		// Returns the live list, so changes made through it skip parenting and the added and
		// removed events.
		return controls;
	}

	public void clearControls() {
		
		// Children are detached and announced but not disposed.
		for(Control control : controls)
		{
			control.setParent(null);
			ControlRemoved.dispatch(this, new ControlEventArgs(control));
		}
		
		controls.clear();
	}

	public int getCount() {
		return controls.size();
	}

	public Control getControl(int index) {
		return controls.get(index);
	}

	public void sortControls(Comparator<Control> comparator) {
		// Reordering changes both the drawing order and which child gets input first.
		Collections.sort(controls, comparator);
	}

	public int indexOf(Control control) {
		for(int i = 0, controlsSize = controls.size(); i < controlsSize; i++){
			Control currentControl = controls.get(i);
			// Compares by identity, not by equals.
			if(currentControl == control)
				return i;
		}
		
		return -1;
	}

	protected boolean hasRenderContext() {
		return renderContext != null;
	}

	@Override
	protected void refreshAbsoluteLocation() {
		super.refreshAbsoluteLocation();
		
		// Recursing keeps every descendant's absolute position in step after this container moves
		// or is re-parented.
		for(int i = 0, controlsSize = controls.size(); i < controlsSize; i++){
			Control control = controls.get(i);
			control.refreshAbsoluteLocation();
		}
	}
	
}
