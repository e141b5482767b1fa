/*
 * Scrolls its children by dragging and then lets the content coast once the finger lifts. Children
 * are placed in an inner virtual container, and the add, remove, clear, count and lookup overrides
 * all go to that container. Listeners on each child keep content bounds up to date, and those
 * bounds clamp every move. touchDown records the drag origin, and touchDragged shifts the virtual
 * container by the offset from that origin once it passes a small threshold. touchUp records the
 * drag's duration and leaves the last offset set, and render turns that offset into a one-second
 * eased fling.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;

import java.util.Comparator;
import java.util.List;

public class ScrollableContainer extends Container {

  /**
   * Minimum drag offset, in world units, before movement counts as scrolling rather than being
   * passed on to the children as a touch.
   */
  private static final int DRAGGING_SENSITIVITY = 5;
  private static final float AUTO_SCROLL_DURATION = 1.0f;
  /**
   * Minimum drag speed, in world units per millisecond, that starts a fling.
   */
  public static final float MIN_AUTO_SCROLL_SPEED = 1.0f;
  private boolean verticalScroll = true;
  private boolean horizontalScroll = false;

  
  /**
   * Run time when the current fling began. Zero means no fling is in progress, and touchDown
   * relies on this to tell whether a fling is running.
   */
  private float autoScrollStart;
  /**
   * Position of the virtual container when the drag or fling began, so every move applies a total
   * offset to this point rather than adding up steps.
   */
  private float startX;
  private float startY;
  private long dragStartTime;
  private long dragTotalTime;
  private float diffX;
  private float diffY;
  private boolean dragged;
  private float dragStartY;
  private float dragStartX;
  private float maxX;
  private float maxY;
  private float minX;
  private float minY;
  private Container virtualContainer;
  private Listener<EventArgs> locationChangedListener;
  private Listener<EventArgs> sizeChangedListener;
  private float autoScrollXDistance;
  private float autoScrollYDistance;

  public ScrollableContainer(Camera cam, float x, float y, int width, int height) {
    super(cam, x, y, width, height);
    // The inner container is as large as an int allows, so content placed anywhere inside it is
    // not cut off by its own bounds. Scrolling is done by moving this container.
    virtualContainer = new VirtualContainer(cam, 0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
    // Uses super.addControl because this class's own addControl sends children into the virtual
    // container.
    super.addControl(virtualContainer);
    locationChangedListener = new Listener<EventArgs>() {
        @Override
        public void onEvent(Object sender, EventArgs eventArgs) {
            calculateMinMax();
        }
    };
    sizeChangedListener = new Listener<EventArgs>() {
        @Override
        public void onEvent(Object sender, EventArgs eventArgs) {
            calculateMinMax();
        }
    };
    autoScrollXDistance = 0; 
    autoScrollYDistance = 0;
  }

  @Override
  public void render(RenderContext renderContext) {
      super.render(renderContext);
      // A fling runs only after the touch is released and while an offset from the last drag
      // remains. A tap clears that offset in touchUp, so no fling follows it.
      if (!isDown() && (diffX != 0 || diffY != 0)) {
          handleAutoScrolling(renderContext);
      }
  }

  private void handleAutoScrolling(RenderContext renderContext) {
      // On the first fling frame, drag speed is the offset divided by the drag's milliseconds. A
      // speed above 1 becomes a distance 500 times that speed. For example, 300 units in 200 ms
      // gives 1.5, so the content coasts 750 units. Slower drags give 0, which ends the fling at
      // once.
      if(autoScrollStart == 0) {
          autoScrollXDistance = diffX / dragTotalTime;
          autoScrollYDistance = diffY / dragTotalTime;
          autoScrollXDistance = Math.abs(autoScrollXDistance) > MIN_AUTO_SCROLL_SPEED ? autoScrollXDistance * 500 : 0;
          autoScrollYDistance = Math.abs(autoScrollYDistance) > MIN_AUTO_SCROLL_SPEED ? autoScrollYDistance * 500 : 0;
          // The fling is measured from the position where the drag left the container.
          autoScrollStart = renderContext.getRunTime();
          startX = virtualContainer.getX();
          startY = virtualContainer.getY();
      }
      float duration = renderContext.getRunTime() - autoScrollStart;
      if ((autoScrollXDistance != 0 || autoScrollYDistance != 0) && duration < AUTO_SCROLL_DURATION)
      {
          float progress = (duration) / AUTO_SCROLL_DURATION;
          // A quarter sine wave takes progress from 0 to 1 quickly at first and slowly near the
          // end, so the fling eases out over AUTO_SCROLL_DURATION seconds.
          float tween = (float) Math.sin((progress) * Math.PI / 2);
          moveX(autoScrollXDistance * tween);
          moveY(autoScrollYDistance * tween);
      } else {
          // Clearing the offset and the start time stops render from calling this again until the
          // next drag.
          diffX = 0;
          diffY = 0;
          autoScrollStart = 0;
      }
  }

  @Override
  public void addControl(Control control) {
      virtualContainer.addControl(control);
      // These listeners recompute the scroll bounds whenever a child moves or resizes.
      control.LocationChanged.subscribe(locationChangedListener);
      control.SizeChanged.subscribe(sizeChangedListener);
      calculateMinMax();
  }

  private void calculateMinMax() {
      // The bounds start at 0 on each call, so minimum values are never above 0 and maximum values
      // are never below 0. With no children, all four bounds are 0.
      maxX = minX = 0;
      maxY = minY = 0;
      for(Control control: getControls()) {
          minY = Math.min(control.getY(), minY);
          minX = Math.min(control.getX(), minX);
          maxY = Math.max(control.getY() + control.getHeight(), maxY);
          maxX = Math.max(control.getX() + control.getWidth(), maxX);
      }
  }

  @Override
  public void removeControl(Control control) {
      // Unsubscribing before removal keeps a detached control from triggering bound recalculation
      // on this container.
      control.LocationChanged.unsubscribe(locationChangedListener);
      control.SizeChanged.unsubscribe(sizeChangedListener);
      virtualContainer.removeControl(control);
      calculateMinMax();
  }

  @Override
  public boolean touchDown(int screenX, int screenY, int pointer, int button) {
    boolean handled = false;
    if (isEnabled() && isVisible() && intersectsScreen(screenX, screenY)) {
        // A touch during a fling only stops the fling. It is consumed and is not passed to the
        // children.
        if (autoScrollStart > 0) {
            diffX = 0;
            diffY = 0;
            autoScrollStart = 0;
            handled = true;
        } else {
            Vector3 unprojectedVector = getUnprojectedVector(screenX, screenY);
            dragged = false;
            dragStartY = unprojectedVector.y;
            dragStartX = unprojectedVector.x;
            startY = virtualContainer.getY();
            startX = virtualContainer.getX();
            diffX = 0;
            diffY = 0;
            autoScrollStart = 0;
            dragStartTime = System.currentTimeMillis();
            // Children still receive touchDown, so a touch that never turns into a drag can act as
            // a click.
            handled = super.touchDown(screenX, screenY, pointer, button);
        }
    } 
    return handled;
  }

  @Override
  public boolean touchDragged(int screenX, int screenY, int pointer) {
    boolean handled = true;

    if (isDown() && isEnabled() && isVisible() && intersectsScreen(screenX, screenY)) {
        if(isDown()) {
          Vector3 unprojectedVector = getUnprojectedVector(screenX, screenY);

          // Vertical scrolling happens only when the content's bottom edge lies below the
          // container's height.
          if (verticalScroll && maxY > getHeight()) {
              diffY = unprojectedVector.y - dragStartY;
              boolean scrolled = Math.abs(diffY) > DRAGGING_SENSITIVITY;
              // Once any move passes the threshold, dragged stays true until touchUp or the next
              // touchDown, so later small moves are not passed on to the children either.
              dragged |= scrolled;
              if (scrolled) {
                  moveY(diffY);
              }
          }

          if (horizontalScroll && maxX > getWidth()) {
              diffX = unprojectedVector.x - dragStartX;
              boolean scrolled = Math.abs(diffX) > DRAGGING_SENSITIVITY;
              dragged |= scrolled; 
              if (scrolled) {
                  moveX(diffX);
              }
          }
          // While no scroll has happened yet, the drag is passed on to the children.
          if (!dragged) {
              handled = super.touchDragged(screenX, screenY, pointer);
          } 

        } else {
          handled = super.touchDragged(screenX, screenY, pointer);
        }
    } else {
      handled = false;
    }
    return handled;
  }

  private void moveX(float diffX) {
      // Clamps the offset between minX, which is at most 0, and the negative content overflow. For
      // example, with maxX 2000, getX() 0 and width 1000, the container's x stays within -1000 to
      // 0.
      virtualContainer.setX(Math.max(Math.min(minX, startX + diffX), -((maxX + getX() * 2) - getWidth())));
  }

  private void moveY(float diffY) {
      // This is the vertical equivalent of moveX. For example, with maxY 2000, getY() 0 and height
      // 1000, the container's y stays within -1000 to 0.
      virtualContainer.setY(Math.max(Math.min(minY, startY + diffY), -((maxY + getY() * 2) - getHeight())));
  }

  @Override
  public boolean touchUp(int screenX, int screenY, int pointer, int button) {
    boolean handled = false;
    if (isEnabled() && isVisible() && intersectsScreen(screenX, screenY)) {
        if(dragged) {
          // Releasing the down state lets render start the fling. The kept diffX and diffY become
          // its input, and dragTotalTime is its divisor.
          setDown(false);
          dragged = false;
          autoScrollXDistance = 0;
          autoScrollYDistance = 0;
          autoScrollStart = 0;
          dragTotalTime = System.currentTimeMillis() - dragStartTime;
          handled = true;
        } else {
            // A tap leaves no offset behind, so no fling follows it.
            diffX = 0;
            diffY = 0;
            // A tap that never scrolled is passed on as a normal touch-up, so children can handle
            // clicks.
            handled = super.touchUp(screenX, screenY, pointer, button);
        }
    }
    return handled;
  }

  public boolean isVerticalScroll() {
    return verticalScroll;
  }

  public void setVerticalScroll(boolean verticalScroll) {
    this.verticalScroll = verticalScroll;
  }

  public boolean isHorizontalScroll() {
    return horizontalScroll;
  }

  public void setHorizontalScroll(boolean horizontalScroll) {
    this.horizontalScroll = horizontalScroll;
  }

  protected float getMaxY() {
    return maxY;
  }

  protected void setMaxY(float maxY) {
    this.maxY = maxY;
  }

  @Override
  public void clearControls() {
      // Listeners are removed while the children are still listed, because clearControls empties
      // that list next.
      for (Control control : getControls()) {
          control.LocationChanged.unsubscribe(locationChangedListener);
          control.SizeChanged.unsubscribe(sizeChangedListener);
      }
      virtualContainer.clearControls();
      // The scroll offset is reset so that new content starts at the top-left.
      virtualContainer.setY(0);
      virtualContainer.setX(0);
      calculateMinMax();
  }

  @Override
  public int getCount() {
    // Counts and lookups give the scrolled children only, never the virtual container itself.
    return virtualContainer.getCount();
  }

  @Override
  public List<Control> getControls() {
    return virtualContainer.getControls();
  }

  @Override
  public Control getControl(int index) {
    return virtualContainer.getControl(index);
  }

  @Override
  public void sortControls(Comparator<Control> comparator) {
    virtualContainer.sortControls(comparator);
  }
}
