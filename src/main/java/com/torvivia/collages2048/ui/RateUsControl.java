/*
 * Star-rating input: touch drags and releases on the control set how many stars are chosen, and a
 * click is re-raised as StarsClicked. render spreads TOTAL_STARS stars evenly across the width,
 * drawing the chosen ones with the filled texture and tint. The count starts at 4 and is read
 * through getStars.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;
import com.torvivia.collages2048.events.Event;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;

public class RateUsControl extends Container {
    public Event<EventArgs> StarsClicked = new Event<EventArgs>();
    private static final Color FILLED_STAR_COLOR = new Color(0xffc000ff);
    private static final int TOTAL_STARS = 5;
    private final TextureRegion star = GameAssetManager.getInstance().getTexture(TextureAsset.STAR);
    private final TextureRegion starBorder = GameAssetManager.getInstance().getTexture(TextureAsset.STAR_BORDER);
    /**
     * Preselected rating shown before the user touches the control.
     */
    private int stars = 4;

    public RateUsControl(final Camera cam, final float x, final float y, final int width, final int height) {
        super(cam, x, y, width, height);
        // Maps the touch x to a star count, shifted by one star width. Example: width 600 and
        // stars 100 wide: local x 50 gives 150/600*5 = 1.25, so 1 star. The count is kept between
        // 1 and TOTAL_STARS.
        Listener<TouchEventArgs> touchListener = new Listener<TouchEventArgs>() {
            @Override
            public void onEvent(Object sender, TouchEventArgs args) {
                float touchX = args.getX();
                float x = touchX - getAbsoluteX() + star.getRegionWidth();
                stars = Math.max(1, Math.min(TOTAL_STARS, (int) ((x / getWidth()) * TOTAL_STARS)));
            }
        };

        // The same listener handles drags and releases, so the count follows the finger and the
        // release point sets the final count.
        TouchDragged.subscribe(touchListener);
        TouchUp.subscribe(touchListener);
        Clicked.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(Object sender, EventArgs args) {
                StarsClicked.dispatch(this, EventArgs.Empty);
            }
        });
    }

    @Override
    public void render(final RenderContext renderContext) {
        // An invisible control skips both its children and the stars.
        if (!isVisible()) {
            return;
        }

        super.render(renderContext);

        final SpriteBatch batch = renderContext.getBatch();
        batch.begin();

        float x = getAbsoluteX();
        // Centers the stars vertically; integer division drops half units.
        float y = getAbsoluteY() + (getHeight() - star.getRegionHeight()) / 2;

        int starWidth = star.getRegionWidth();
        // Gaps are equal, with the first star at the left edge: width 600 and 100-wide stars give
        // (600 - 500) / 4 = 25.
        int spacing = (getWidth() - (starWidth * TOTAL_STARS)) / (TOTAL_STARS - 1);
        for (int i = 0; i < TOTAL_STARS; i++) {
            // Stars with an index below the count are filled; the color is set for each star
            // because the batch draws with its current color.
            boolean filled = i < stars;
            TextureRegion texture = filled ? star : starBorder;
            batch.setColor(filled ? FILLED_STAR_COLOR : Color.WHITE);
            batch.draw(texture, x, y);
            x += starWidth + spacing;
        }

        batch.end();
    }

    public int getStars() {
        return stars;
    }
}
