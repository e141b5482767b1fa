/*
 * Base for modal pop-ups. A full-size backdrop control draws a dimming layer, then a white panel
 * of popUpHeight centered vertically, then a darker strip covering the last popUpControlsHeight
 * units of the panel. A close button is then added, inset 20 units from the right edge and from
 * popUpY; clicking it hides the pop-up and then raises CloseClicked. Subclasses place their
 * controls using getPopUpY, getPopUpHeight and getPopUpControlsHeight, and setId names the close
 * button after the pop-up.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;
import com.torvivia.collages2048.events.Event;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.ui.button.FlatButton;

public abstract class PopUpControlBase extends Container {
    private static final Color BACK_COLOR = new Color(0, 0, 0, 0.7f);
    private static final Color CONTROLS_COLOR = new Color(0.1f, 0.1f, 0.1f, 0.9f);
    private static final int CLOSE_WIDTH = 64;
    private static final int CLOSE_HEIGHT = 64;
    private int popUpHeight;
    private int popUpControlsHeight;
    private String id;
    public final Event<EventArgs> CloseClicked = new Event<>();
    private FlatButton closeButton;
    private int popUpY;

    public PopUpControlBase(final Camera cam, final float x, final float y, final int width, final int height,
            final int popUpHeight, final int popUpControlsHeight) {
        super(cam, x, y, width, height);
        this.popUpHeight = popUpHeight;
        this.popUpControlsHeight = popUpControlsHeight;
        // Centers the panel: a height of 1280 with the default 700 panel puts popUpY at the
        // control's y plus 290.
        popUpY = (int) (getAbsoluteY() + (getHeight() - this.popUpHeight) / 2);

        // Added before the close button and any subclass controls, so it comes first in the
        // container.
        Control control = new Control(cam, x, y, getWidth(), getHeight()) {
            @Override
            public void render(RenderContext renderContext) {
                UiUtils.renderBox(BACK_COLOR, renderContext, getAbsoluteX(), getAbsoluteY(), getWidth(), getHeight());

                // Panel and strip use x 0 and the full width, not the control's own x.
                UiUtils.renderBox(Color.WHITE, renderContext, 0, popUpY, getWidth(),
                        PopUpControlBase.this.popUpHeight);
                // With defaults and popUpY 290, the strip starts at 290 + 700 - 250 = 740.
                final int controlsY = popUpY + PopUpControlBase.this.popUpHeight
                        - PopUpControlBase.this.popUpControlsHeight;
                UiUtils.renderBox(CONTROLS_COLOR, renderContext, 0, controlsY, getWidth(),
                        PopUpControlBase.this.popUpControlsHeight);
            }
        };

        addControl(control);
        // Runs inside the base constructor, so an override executes before the subclass's field
        // initializers and constructor body.
        initializeControls();
    }

    public PopUpControlBase(final Camera cam, final float x, final float y, final int width, final int height) {
        this(cam, x, y, width, height, 700, 250);
    }

    protected void initializeControls() {
        final TextureRegion closeButtonTexture = GameAssetManager.getInstance().getTexture(TextureAsset.CLOSE);
        // A 720-wide control at x 0 puts the button at 720 - 20 - 64 = 636.
        final float closeX = getAbsoluteX() + getWidth() - 20 - CLOSE_WIDTH;
        final float closeY = popUpY + 20;

        closeButton = new FlatButton(Color.BLACK, Color.BLACK, CLOSE_WIDTH, CLOSE_HEIGHT, closeButtonTexture, null,
                null, new Vector2(closeX, closeY), cam);
        closeButton.setImageScale(0.66f);
        closeButton.Clicked.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(final Object sender, final EventArgs args) {
                hide();
                CloseClicked.dispatch(PopUpControlBase.this, EventArgs.Empty);
            }
        });
        addControl(closeButton);
    }

    public int getPopUpHeight() {
        return popUpHeight;
    }

    public int getPopUpControlsHeight() {
        return popUpControlsHeight;
    }

    public int getPopUpY() {
        return popUpY;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
        // Depends on closeButton created by initializeControls; a null id leaves the button's id
        // unchanged.
        if (id != null) {
            closeButton.setId(getId() + "_close_button");
        }
    }
}
