/*
 * Base for drawables that take input: it maps screen touches to camera coordinates, tests them
 * against the control's absolute rectangle and raises TouchDown, TouchDragged, TouchUp and
 * Clicked. A click needs a press that landed on this control followed by a release inside it. The
 * absolute position is the local position plus the parent's absolute position and is recomputed on
 * setX, setY and setParent; visibility also depends on every ancestor. Each new control is passed
 * to ControlRegister from the constructor.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.events.Event;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.renderer.Drawable;

public abstract class Control extends Drawable implements InputProcessor{

	protected Camera cam;
	/**
	 * Reused for every unprojection, so a returned vector is overwritten by the next call.
	 */
	protected Vector3 intersectionVectorHelper;
	
	private boolean enabled;

	/**
	 * True from a touchDown inside the bounds until the next touchUp.
	 */
	private boolean down;
	
	private Control parent;
	private float absoluteX;
	private float absoluteY;

	private String id;
	
	public final Event<EventArgs> Clicked = new Event<EventArgs>();
	public final Event<ControlEventArgs> ParentChanged = new Event<ControlEventArgs>();

	public final Event<TouchEventArgs> TouchDown = new Event<TouchEventArgs>();
	public final Event<TouchEventArgs> TouchDragged = new Event<TouchEventArgs>();
	public final Event<TouchEventArgs> TouchUp = new Event<TouchEventArgs>();
	
	public Control(Camera cam, float x, float y, int width, int height) {
		super(x, y, width, height);
		
		this.cam = cam;
		intersectionVectorHelper = new Vector3();
		
		down = false;
		enabled = true;
	
		// There is no parent yet, so the absolute position equals the local one.
		absoluteX = x;
		absoluteY = y;
		
		ControlRegister.register(this);
	}
	
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {

		if(!isEnabled() || !isVisible())
			return false;
		
		Vector3 unprojected = getUnprojectedVector(screenX, screenY);
		if(intersectsUnprojected(unprojected.x, unprojected.y))
		{
			setDown(true);
			TouchDown.dispatch(this, new TouchEventArgs(unprojected.x, unprojected.y));
			return true;
		}
		
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		
		// A control that is already down keeps receiving drags even if it was hidden or disabled
		// in the meantime.
		if(!isDown() && (!isVisible() || !isEnabled()))
			return false;
		
		Vector3 unprojected = getUnprojectedVector(screenX, screenY);
		if(intersectsUnprojected(unprojected.x, unprojected.y))
		{
			TouchDragged.dispatch(this, new TouchEventArgs(unprojected.x, unprojected.y));
			return true;
		}
		
		
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		boolean touchedUp = false;

		// Hiding or disabling a control cancels a pending press.
		if(!isVisible() || !isEnabled()) {
			setDown(false);
			return false;
		}
		
		Vector3 unprojected = getUnprojectedVector(screenX, screenY);
		if(intersectsUnprojected(unprojected.x, unprojected.y))
		{
			TouchUp.dispatch(this, new TouchEventArgs(unprojected.x, unprojected.y));
			touchedUp = true;

			// Clicked fires only when the press also began here, and onClick runs before the
			// subscribers.
			if(down){
				onClick();
				Clicked.dispatch(this, EventArgs.Empty);
			}
		}

		// Reset after every release, whether it was inside or outside.
		setDown(false);
		
		return touchedUp;
	}

	protected void setDown(boolean down) {
		this.down = down;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public abstract void render(RenderContext renderContext);
	
	public void onClick() {
	}
	
	protected boolean intersectsScreen(int screenX, int screenY)
	{
		Vector3 unprojected = getUnprojectedVector(screenX, screenY);
		return intersectsUnprojected(unprojected.x, unprojected.y);
	}

	protected boolean intersectsUnprojected(float unprojectedX, float unprojectedY) {
		float x = getAbsoluteX();
		float y = getAbsoluteY();
		
		// Edges are inclusive on all four sides.
		return unprojectedX >= x && unprojectedX <= x + getWidth() && unprojectedY >= y && unprojectedY <= y + getHeight();
	}

	protected Vector3 getUnprojectedVector(int screenX, int screenY) {
		intersectionVectorHelper.x = screenX;
		intersectionVectorHelper.y = screenY;
		// Camera.unproject maps screen pixels to world coordinates in place, on the shared helper
		// vector.
		return cam.unproject(intersectionVectorHelper);
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	public float getAbsoluteX() {
		return absoluteX;
	}

	public float getAbsoluteY() {
		return absoluteY;
	}

	@Override
	public void setX(float x) {
		super.setX(x);
		
		refreshAbsoluteLocation();
	}

	@Override
	public void setY(float y) {
		super.setY(y);
		
		refreshAbsoluteLocation();
	}
	
	public Control getParent() {
		return parent;
	}

	public void setParent(Control parent) {
		this.parent = parent;
		ParentChanged.dispatch(this, new ControlEventArgs(parent));
		
		refreshAbsoluteLocation();
	}

	@Override
	public boolean isVisible() {
		boolean visible = super.isVisible();
		
		// A control counts as hidden if any of its ancestors is hidden.
		return parent != null ? visible && parent.isVisible() : visible;
	}
	
	@Override
	public void dispose() {
	}
	
	public void hide(){
		setIsVisible(false);
	}

	public void show() {
		setIsVisible(true);
	}

	protected void refreshAbsoluteLocation() {

		// Uses the parent's stored absolute position, so the parent must be current first;
		// Container refreshes itself before its children.
		this.absoluteX = getX();
		this.absoluteY = getY();
		
		if(parent != null){
			this.absoluteX += parent.getAbsoluteX();
			this.absoluteY += parent.getAbsoluteY();
		}
		
	}

	public float getBottom() {
		// Y grows toward the bottom here: the top is y and the bottom is y plus height.
		return getY() + getHeight();
	}

	public float getTop() {
		return getY();
	}

	public float getLeft() {
		return getX();
	}
	
	public float getRight() {
		return getX() + getWidth();
	}

	public boolean isDown() {
		return down;
	}

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	
}
