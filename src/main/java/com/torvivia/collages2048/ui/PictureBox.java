/*
 * Shows a texture region inside a fixed box and lets the user zoom and pan it by changing which
 * part of the region is drawn. Key presses, drags, pinches, drag commits and the zoom and offset
 * setters update zoomRatio or the offsets and then call refreshZoomArea. That method clamps the
 * zoom and recomputes zoomArea, the source rectangle that render passes to the batch. A drag is
 * held as a provisional offset while the finger moves and is added to the stored offset on
 * release. Pinch handling runs only after setZoomEnabled(true) and uses pointers 0 and 1 only.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.torvivia.apps.core.screens.RenderContext;

/**
 * Represents an image that can be enlarged with the all standard touch events
 * and the additional drag and scroll (or pinch) capabilities.
 */
public class PictureBox extends Control {
    /**
     * Region size divided by itself, set in resetZoomArea; for a non-empty region both are 1 and
     * without a region they are set to 1, so refreshZoomArea's divisions by them change nothing.
     */
    private float xRatio, yRatio;
    /**
     * Magnification of the shown window; refreshZoomArea overwrites it with its value clamped
     * between 1 and maxZoom, so the getter reports the zoom actually drawn.
     */
    private float zoomRatio;
    private TextureRegion textureRegion;
    /**
     * Source rectangle in texture pixels that render draws from, recomputed by resetZoomArea and
     * refreshZoomArea.
     */
    private Rectangle zoomArea;
    private float zoomStep;
    /**
     * Set once a drag passes DRAGGING_SENSITIVITY; touchUp uses it to decide whether to commit the
     * drag offset.
     */
    private boolean dragged;
    private float dragStartX, dragStartY;
    /**
     * Offset of the drag in progress, kept apart from offsetX and offsetY until touchUp adds it
     * in, so each drag starts from zero relative to the last committed pan.
     */
    private float dragOffsetX, dragOffsetY;
    private float offsetX, offsetY;
    private float maxZoom;
    private boolean finger1Down;
    /**
     * Finger spacing and zoom captured when the second finger lands; pinch zoom is computed
     * relative to these.
     */
    private float initialDistance, initialZoom;
    /**
     * Start points come from touchDown and current points from touchDragged; touchUp clears the
     * ones for the lifted pointer.
     */
    private Vector2 finger1Start, finger2Start, finger1Current, finger2Current;
    private boolean finger2Down;
    private boolean zoomEnabled;
    private static final float MIN_BOX_SIZE = 20f;
    private static final int DRAGGING_SENSITIVITY = 5;

    public PictureBox(final TextureRegion textureRegion, final Camera cam, final float x, final float y,
            final int width, final int height) {
        super(cam, x, y, width, height);
        // Caps zoom by box size over MIN_BOX_SIZE on the tighter side; a 400 by 300 box gives
        // min(20, 15) = 15.
        maxZoom = Math.min(width / MIN_BOX_SIZE, height / MIN_BOX_SIZE);
        zoomEnabled = false;
        // Also resets zoom, zoom step and offsets and builds zoomArea, so zoomArea exists before
        // the first render.
        setTextureRegion(textureRegion);
    }

    @Override
    public void render(final RenderContext renderContext) {
        if (textureRegion != null) {
            if (zoomArea == null) {
                resetZoomArea(textureRegion);
            }

            final SpriteBatch batch = renderContext.getBatch();
            batch.begin();

            batch.setColor(Color.WHITE);

            // Draws only the zoomArea part of the texture stretched over the whole box; the final
            // true flips it vertically, and the int casts drop fractional source coordinates.
            batch.draw(textureRegion.getTexture(), getAbsoluteX(), getAbsoluteY(), getWidth(), getHeight(),
                    (int) zoomArea.getX(), (int) zoomArea.getY(),
                    (int) zoomArea.getWidth(), (int) zoomArea.getHeight(),
                    false, true);

            batch.end();
        }
    }

    public TextureRegion getTextureRegion() {
        return textureRegion;
    }

    /**
     * Replacing the region discards any zoom and pan: zoom returns to 1, each key press steps by
     * 1.25 and both committed offsets return to 0.
     */
    public void setTextureRegion(final TextureRegion textureRegion) {
        this.textureRegion = textureRegion;
        zoomRatio = 1;
        zoomStep = 1.25f;
        offsetX = 0;
        offsetY = 0;
        resetZoomArea(textureRegion);
    }

    /**
     * For a flipped axis the origin is taken as region start minus size, the same base
     * refreshZoomArea uses, so at zoom 1 the rectangle spans the region; a null region gives an
     * empty rectangle at the origin.
     */
    protected void resetZoomArea(final TextureRegion textureRegion) {
        final int rWidth = textureRegion != null ? textureRegion.getRegionWidth() : 0;
        final int rHeight = textureRegion != null ? textureRegion.getRegionHeight() : 0;

        int x = textureRegion != null ? textureRegion.getRegionX() : 0;
        int y = textureRegion != null ? textureRegion.getRegionY() : 0;
        if (textureRegion != null && textureRegion.isFlipY()) {
            y = textureRegion.getRegionY() - textureRegion.getRegionHeight();
        }
        if (textureRegion != null && textureRegion.isFlipX()) {
            x = textureRegion.getRegionX() - textureRegion.getRegionWidth();
        }

        xRatio = textureRegion != null ? rWidth / (float) textureRegion.getRegionWidth() : 1;
        yRatio = textureRegion != null ? rHeight / (float) textureRegion.getRegionHeight() : 1;
        zoomArea = new Rectangle(x, y, rWidth, rHeight);
    }

    @Override
    public boolean keyDown(final int keycode) {
        // Minus divides and plus multiplies the zoom by zoomStep, then refreshZoomArea clamps it:
        // at zoom 1, minus gives 0.8, which is clamped back to 1. Other keys return false and stay
        // unhandled.
        switch (keycode) {
            case Keys.MINUS:
                zoomRatio /= zoomStep;
                break;
            case Keys.PLUS:
                zoomRatio *= zoomStep;
                break;
            default:
                return false;
        }
        refreshZoomArea();
        return true;
    }

    @Override
    public boolean touchDown(final int screenX, final int screenY, final int pointer, final int button) {
        final Vector3 unprojectedVector = getUnprojectedVector(screenX, screenY);
        if (isEnabled() && isVisible() && intersectsUnprojected(unprojectedVector.x, unprojectedVector.y)) {
            if (zoomEnabled) {
                // Only pointers 0 and 1 take part in a pinch; other pointers fall through to the
                // plain touch handling below.
                if (pointer == 0) {
                    finger1Down = true;
                    finger1Start = new Vector2(unprojectedVector.x, unprojectedVector.y);
                } else if (pointer == 1) {
                    finger2Down = true;
                    finger2Start = new Vector2(unprojectedVector.x, unprojectedVector.y);
                }

                // When the second finger lands the pressed state is cleared so the pinch is not
                // handled as a drag, and the base touchDown is skipped.
                if (finger1Down && finger2Down) {
                    setDown(false);
                    initialDistance = getDistance(finger1Start, finger2Start);
                    initialZoom = zoomRatio;
                    dragged = false;
                    return true;
                }
            }

            // A single touch starts a possible drag from this point with no provisional offset
            // yet.
            dragged = false;
            dragStartX = unprojectedVector.x;
            dragStartY = unprojectedVector.y;
            dragOffsetX = 0;
            dragOffsetY = 0;
            return super.touchDown(screenX, screenY, pointer, button);
        }
        return false;
    }

    @Override
    public boolean touchDragged(final int screenX, final int screenY, final int pointer) {
        final Vector3 unprojectedVector = getUnprojectedVector(screenX, screenY);
        // A pinch clears the pressed state in touchDown, so its fingers count as down too.
        if ((isDown() || finger1Down && finger2Down) && isEnabled() && isVisible() && intersectsUnprojected(unprojectedVector.x, unprojectedVector.y)) {

            if (zoomEnabled) {
                if (finger1Down && pointer == 0) {
                    finger1Current = new Vector2(unprojectedVector.x, unprojectedVector.y);
                } else if (finger2Down && pointer == 1) {
                    finger2Current = new Vector2(unprojectedVector.x, unprojectedVector.y);
                }

                // Both current points must exist, so zooming starts only after each finger has
                // moved once. Example: box 400 by 300, start zoom 1, spacing 100 now 300: 1 + 200
                // / 400 = 1.5 before clamping.
                if (finger1Current != null && finger2Current != null) {
                    float distance = getDistance(finger1Current, finger2Current);
                    zoomRatio = initialZoom + (distance - initialDistance) / Math.max(getWidth(), getHeight());
                    refreshZoomArea();
                    return true;
                }
            }

            if (isDown()) { // false during a pinch
                // Negated so the window moves against the finger: dragging right by 8 gives an
                // offset of -8, moving the source window toward the region's left side.
                final float xDragOffset = -(unprojectedVector.x - dragStartX);
                final float yDragOffset = -(unprojectedVector.y - dragStartY);

                // Movements of at most DRAGGING_SENSITIVITY units on both axes are ignored, so a
                // small wobble does not mark the touch as dragged.
                if (Math.abs(xDragOffset) > DRAGGING_SENSITIVITY || Math.abs(yDragOffset) > DRAGGING_SENSITIVITY) {
                    dragOffsetX = xDragOffset;
                    dragOffsetY = yDragOffset;
                    refreshZoomArea();
                    dragged = true;
                }
            }
            return super.touchDragged(screenX, screenY, pointer);
        }
        return false;
    }

    @Override
    public boolean touchUp(final int screenX, final int screenY, final int pointer, final int button) {
        // Tests the raw screen point, unlike touchDown and touchDragged, which test the
        // unprojected one.
        if (isEnabled() && isVisible() && intersectsScreen(screenX, screenY)) {
            // The pressed state is cleared and the drag added to the committed offset before the
            // base handler runs; committed offsets are never clamped, only the drawn window is.
            if (dragged) {
                setDown(false);
                dragged = false;
                offsetX += dragOffsetX;
                offsetY += dragOffsetY;
                dragOffsetX = 0;
                dragOffsetY = 0;
                refreshZoomArea();
            }

            if (zoomEnabled) {
                // Clears the lifted finger's points so a new pinch needs fresh start and current
                // positions.
                if (pointer == 0) {
                    finger1Down = false;
                    finger1Start = null;
                    finger1Current = null;
                } else if (pointer == 1) {
                    finger2Down = false;
                    finger2Start = null;
                    finger2Current = null;
                }
            }

            return super.touchUp(screenX, screenY, pointer, button);
        }
        return false;
    }

    /**
     * Straight-line distance between two points, used to compare finger spacing.
     */
    private float getDistance(final Vector2 point1, final Vector2 point2) {
        final float x = point2.x - point1.x;
        final float y = point2.y - point1.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    private void refreshZoomArea() {
        // Clamps zoom into 1 to maxZoom; the division by max(xRatio, yRatio) leaves it unchanged
        // while both ratios are 1. Needs a non-null textureRegion.
        zoomRatio = Math.min(Math.max(zoomRatio / Math.max(xRatio, yRatio), 1), maxZoom);
        final int srcWidth = textureRegion.getRegionWidth();
        final int srcHeight = textureRegion.getRegionHeight();
        final float zoomWidth = srcWidth / zoomRatio;
        final float zoomHeight = srcHeight / zoomRatio;
        // Example: region 800 by 600 at zoom 2 gives a 400 by 300 window centered at x 200; a pan
        // offset of 100 adds 100 / 2 = 50, giving x 250.
        float srcX = (srcWidth - zoomWidth) / 2 + (offsetX + dragOffsetX) / xRatio / zoomRatio;
        float srcY = (srcHeight - zoomHeight) / 2 + (offsetY + dragOffsetY) / yRatio / zoomRatio;

        final int srcBaseX = textureRegion.isFlipX()
                ? textureRegion.getRegionX() - srcWidth
                : textureRegion.getRegionX();

        final int srcBaseY = textureRegion.isFlipY()
                ? textureRegion.getRegionY() - srcHeight
                : textureRegion.getRegionY();

        // Keeps the window inside the region: x is clamped into 0 to 400 in the example above,
        // then shifted by the flip-aware base.
        srcX = srcBaseX + Math.min(Math.max(srcX, 0), srcWidth - zoomWidth);
        srcY = srcBaseY + Math.min(Math.max(srcY, 0), srcHeight - zoomHeight);

        zoomArea.set(srcX, srcY, zoomWidth, zoomHeight);
    }

    public Rectangle getZoomArea() {
        return zoomArea;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    /**
     * Gates only pinch tracking in the touch handlers; keys and setters change zoom either way.
     */
    public void setZoomEnabled(final boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public float getZoomRatio() {
        return zoomRatio;
    }

    /**
     * Each setter recomputes the window at once, so a texture region must be set.
     */
    public void setZoomRatio(final float zoomRatio) {
        this.zoomRatio = zoomRatio;
        refreshZoomArea();
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(final float offsetX) {
        this.offsetX = offsetX;
        refreshZoomArea();
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(final float offsetY) {
        this.offsetY = offsetY;
        refreshZoomArea();
    }
}
