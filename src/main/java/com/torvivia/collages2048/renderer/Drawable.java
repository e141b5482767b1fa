/*
 * Abstract base for anything placed and drawn on screen: it keeps a position, size, visibility,
 * scale ratio and rotation, and leaves render to subclasses. The setters for x, y, width, height
 * and visibility store the value first and then raise the matching public event, so listeners read
 * the new state. Rotation and ratio change without any event. The clone methods return new
 * objects, so callers cannot alter the internal position or size through them.
 */
package com.torvivia.collages2048.renderer;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.events.Event;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.ui.Size;

public abstract class Drawable implements Disposable {

    /**
     * Raised on every setWidth or setHeight call, even when the value is unchanged, and its args
     * carry no data.
     */
    public final Event<EventArgs> SizeChanged = new Event<EventArgs>();
    public final Event<EventArgs> LocationChanged = new Event<EventArgs>();
    public final Event<VisibilityEventArgs> VisibilityChanged = new Event<VisibilityEventArgs>();

    private Vector2 position;
    private boolean isVisible;
    private float ratio;
    private float rotation;
    private Size size;

    public Drawable(float x, float y, int width, int height) {
        position = new Vector2(x,y);
        isVisible = true;
        ratio = 1f;
        rotation = 0f;
        size = new Size(width,height);
    }

    public abstract void render(RenderContext renderContext);

    public float getX() {
        return position.x;
    }

    public void setX(float x) {
        this.position.x = x;
        LocationChanged.dispatch(this,EventArgs.Empty);
    }

    public float getY() {
        return position.y;
    }

    public void setY(float y) {
        this.position.y = y;
        LocationChanged.dispatch(this,EventArgs.Empty);
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Listeners get the new flag in VisibilityEventArgs, and the event fires even if the flag
     * already had that value.
     */
    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
        VisibilityChanged.dispatch(this,new VisibilityEventArgs(isVisible));
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * Stored without checks; subclasses use it as the draw scale, and DrawableCell starts at 0 and
     * shows its number only at exactly 1.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getWidth(){
        return size.getWidth();
    }

    public int getHeight(){
        return size.getHeight();
    }

    public void setWidth(int width){
        size.setWidth(width);
        SizeChanged.dispatch(this,EventArgs.Empty);
    }

    public void setHeight(int height){
        size.setHeight(height);
        SizeChanged.dispatch(this,EventArgs.Empty);
    }

    public Size cloneSize(){
        return new Size(size);
    }

    public Vector2 clonePosition(){
        return new Vector2(position);
    }
}
