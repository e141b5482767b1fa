package com.torvivia.collages2048.ui.selector;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.SoundAsset;
import com.torvivia.collages2048.events.Event;
import com.torvivia.collages2048.ui.Control;
import com.torvivia.collages2048.ui.UiUtils;

/**
 * A graphical item selection control.
 */
public class ItemSelector extends Control {
    private static final int SLIDER_HEIGHT = 60;

    private static final int SLIDER_WIDTH = 30;

    private static final int SLIDER_SPACING = 20;

    private static final int BAR_HEIGHT = 10;

    private float sliderX;

    /**
     * Raised when selection of an item changes.
     */
    public final Event<ItemSelectionEventArgs> SelectionChanged = new Event<ItemSelectionEventArgs>();

    /**
     * The items to select from.
     */
    private SelectorItem[] items;

    /**
     * The color of the default background.
     */
    private Color backgroundColor;

    /**
     * The color to fill buttons with.
     */
    private Color buttonColor;

    /**
     * General text color.
     */
    private Color textColor;

    /**
     * The color of the selected label.
     */
    private Color highlightColor;

    /**
     * The font to use for captions.
     */
    private BitmapFont captionFont;

    /**
     * The font to use for display of hints.
     */
    private BitmapFont hintFont;

    /**
     * The spacing between captions and the slider at the level of the control's center.
     */
    private int spacing;

    /**
     * The height of the slider.
     */
    private int sliderHeight;

    /**
     * The width of the slider.
     */
    private int sliderWidth;

    /**
     * The space to allocate for each item on the slider.
     */
    private int capWidth;

    /**
     * Indicates whether hints should be displayed when using the bar selector.
     */
    private boolean showHints;

    /**
     * The sound asset for the selector's sound.
     */
    private SoundAsset soundAsset;

    /**
     * The loaded asset sound clip.
     */
    private Sound clickSound;

    /**
     * Indicates whether the control should be filled with {@link #backgroundColor}
     * when rendered, before rendering the items.
     */
    private boolean drawBackground;

    /**
     * The sliding selector thickness.
     */
    private int barHeight;

    /**
     * The index of the selected item.
     */
    private int selectedItemIndex;

    /**
     * Creates a new item selector control.
     * @param items the items to select from.
     * @param backgroundColor the default background color.
     * @param buttonColor the color to use for buttons.
     * @param textColor the color to use for text.
     * @param highlightColor the color to use for highlighted captions.
     * @param captionFont the font to use to draw captions.
     * @param hintFont the font to use to draw hints.
     * @param cam the camera to use when rendering the control.
     * @param x the x coordinate of the bottom-left corner of the control when rendered.
     * @param y the y coordinate of the bottom-left corner of the control when rendered.
     */
    public ItemSelector(
            SelectorItem[] items,
            Color backgroundColor, Color buttonColor, Color textColor, Color highlightColor,
            BitmapFont captionFont, BitmapFont hintFont,
            Camera cam,
            float x, float y, int width, int height) {
        super(cam, x, y, width, height);

        this.items = items;

        this.backgroundColor = backgroundColor;
        this.buttonColor = buttonColor;
        this.textColor = textColor;
        this.highlightColor = highlightColor;

        this.captionFont = captionFont;
        this.hintFont = hintFont;

        this.spacing = SLIDER_SPACING;
        this.sliderHeight = SLIDER_HEIGHT;

        // Each item gets an equal share of the width, rounded down by integer division, e.g. width
        // 300 with 4 items gives 75 per item. An empty items array throws ArithmeticException
        // here.
        this.capWidth = width / items.length;

        this.showHints = true;

        this.soundAsset = SoundAsset.BUTTON_CLICK;
        this.clickSound = GameAssetManager.getInstance().getSound(soundAsset);

        this.barHeight = BAR_HEIGHT;

        this.sliderWidth = SLIDER_WIDTH;

        // Must come after capWidth and sliderWidth are set, because the slider position is
        // derived from them.
        setSelectedItemIndex(0);

        this.drawBackground = true;
    }

    /**
     * Sets the index of the selected item.
     * @param index the index of hte selected item.
     */
    protected void setSelectedItemIndex(int index) {
        // There is no range check; an index outside 0 to items.length - 1 makes getSelectorItem
        // throw on the next render.
        selectedItemIndex = index;
        // Example: control left 0, capWidth 75, index 2, sliderWidth 30 gives 0 + 150 + (37 - 15)
        // = 172.
        sliderX =
                getAbsoluteX()  +                    // control's left
                        (capWidth * index) +                 // left of the capWidth where the slider should be put
                        ((capWidth / 2) - (sliderWidth / 2)); // add half of cap width to be at center of cap, then subtract half the button width
                                                              // so that the button appears centered
    }

    @Override
    public void render(RenderContext renderContext) {
        SpriteBatch batch = renderContext.getBatch();
        batch.begin();

        if (drawBackground)
            UiUtils.renderBox(backgroundColor, renderContext, getAbsoluteX(), getAbsoluteY(), getWidth(), getHeight());

        // y is the horizontal center line shared by the bar and the slider. With hints it is the
        // vertical middle. Without hints it sits half a slider height plus spacing below the top.
        final float y;
        if (showHints)
            y = getAbsoluteY() + getHeight() / 2;
            else
            y = getAbsoluteY() + getHeight() - sliderHeight / 2 - spacing;

        for (int i = 0; i < items.length; i++) {
            SelectorItem item = items[i];

            if (i == selectedItemIndex)
                captionFont.setColor(highlightColor);
            else
                captionFont.setColor(textColor);

            float x = getAbsoluteX() + capWidth * i;
            // Captions sit below the slider's bottom edge, lowered by the spacing and the font's
            // cap height.
            float capY = y - (sliderHeight / 2) - spacing - captionFont.getCapHeight();

            // Centers the caption within its own cap-width cell.
            captionFont.draw(batch, item.getCaption(), x, capY, capWidth, Align.center, false);
            // Resets the font color so that later draws with captionFont are not left in the
            // highlight color.
            captionFont.setColor(textColor);
        }

        if (showHints) {
            hintFont.setColor(highlightColor);
            // The hint is centered across the full control width, spacing + 30 above the center
            // line.
            hintFont.draw(batch,
                    getSelectorItem().getHint(),
                    getAbsoluteX(), y + spacing + 30,
                    getWidth(), Align.center,
                    false);
        }

        // The bar is inset 10 on each side and centered vertically on y.
        UiUtils.renderBox(buttonColor, renderContext, getAbsoluteX() + 10, y - (barHeight / 2), getWidth() - 20, barHeight);
        // Drawn after the bar so that the slider appears on top of it.
        UiUtils.renderBox(buttonColor, renderContext, sliderX, y - (sliderHeight / 2), sliderWidth, sliderHeight);

        batch.end();
    }

    /**
     * Gets the current selector item
     * @return the current {@link SelectorItem}.
     */
    protected SelectorItem getSelectorItem() {
        // Relies on selectedItemIndex being a valid index into items.
        return items[selectedItemIndex];
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (super.touchDown(screenX, screenY, pointer, button)) {
            updateSelectedIndex(screenX, screenY);
            return true;
        }

        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Dragging moves the slider only when the touch started on this visible, enabled control.
        if (isDown() && isVisible() && isEnabled()) {
            updateSelectedIndex(screenX, screenY);
            return true;
        }

        return super.touchDragged(screenX, screenY, pointer);
    }

    protected void updateSelectedIndex(int screenX, int screenY) {
        Vector3 unprojected = getUnprojectedVector(screenX, screenY);
        float absX = getAbsoluteX();
        // Clamps the slider's left edge between the control's left and its right minus
        // SLIDER_WIDTH, using the constant rather than the sliderWidth field.
        sliderX = Math.min(Math.max(unprojected.x, absX), getWidth() + absX - SLIDER_WIDTH);

        int prevItem = selectedItemIndex;
        // The index comes from the slider's left edge. Example: capWidth 75 and an offset of 160
        // give 2. The clamp keeps the offset non-negative before truncation.
        selectedItemIndex = (int)((sliderX - absX) / capWidth);

        // Listeners and the sound fire only when the cell changes, so dragging within one cell
        // stays silent.
        if (selectedItemIndex != prevItem)
        handleSelectionChanged();
    }

    private void handleSelectionChanged() {
        // Listeners are notified before the click sound plays.
        SelectionChanged.dispatch(this, new ItemSelectionEventArgs(getSelectorItem()));
        clickSound.play(soundAsset.getVolume());
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (super.touchUp(screenX, screenY, pointer, button)) {
            // On release, snaps the freely dragged slider back to the center of the selected cell.
            setSelectedItemIndex(selectedItemIndex);
            return true;
        }

        return false;
    }

    /**
     * Sets the selected item by specifying its caption.
     * @param caption the caption of the item to select.
     */
    public void setSelectedItem(String caption) {
        // Every item whose caption matches is selected in turn, raising the event each time, even
        // if it was already selected. An unmatched caption leaves the selection and listeners
        // untouched.
        for (int i = 0; i < items.length; i++) {
            SelectorItem item = items[i];
            if (item.getCaption().equals(caption)) {
                setSelectedItemIndex(i);
                handleSelectionChanged();
            }
        }
    }

    public boolean isShowHints() {
        return showHints;
    }

    public void setShowHints(boolean showHints) {
        this.showHints = showHints;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getSliderHeight() {
        return sliderHeight;
    }

    public void setSliderHeight(int sliderHeight) {
        this.sliderHeight = sliderHeight;
    }

    public int getSliderWidth() {
        return sliderWidth;
    }

    public void setSliderWidth(int sliderWidth) {
        this.sliderWidth = sliderWidth;
    }

    public boolean isDrawBackground() {
        return drawBackground;
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

    public Color getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(Color color) {
        this.buttonColor = color;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color color) {
        this.textColor = color;
    }

    public Color getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(Color highlightColor) {
        this.highlightColor = highlightColor;
    }
}
