/*
 * An undo button that shows an icon above the word UNDO, plus a colored badge with the number of
 * undos left unless unlimited undos are owned. The count and the unlimited flag are read from
 * GameStatus in the constructor and again whenever the purchase observer raises UndosUpdated.
 * setEnabled switches the icon tint and badge color to translucent values when disabled. The badge
 * comes from an override of renderImage that leaves the sprite batch for a moment to draw the
 * circle with the shape renderer.
 */
package com.torvivia.collages2048.ui.button;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.payments.PurchaseObserver;
import com.torvivia.collages2048.payments.PurchaseResolver;
import com.torvivia.collages2048.status.GameStatus;

public class UndoButton extends FlatButton {

    private static final int COUNTER_RADIUS = 24;

    private final GameStatus gameStatus;

    private final BitmapFont counterFont;

    private Color counterColor;

    private int totalUndos;

    /**
     * The cached string form and measured glyph height, kept in step with totalUndos by
     * setTotalUndos so renderImage reuses them on each frame.
     */
    private String undosString;

    private float counterFontHeight;

    private boolean unlimited;

    public UndoButton (final GameStatus gameStatus, Vector2 position, Camera cam) {
        super(Color.WHITE, new Color (0xA9A9A9FF), 90, 90, GameAssetManager.getInstance ().getTexture (TextureAsset.UNDO_BUTTON),
                GameAssetManager.getInstance ().getFont ("exo_regular", 40), "UNDO", position, cam);

        this.gameStatus = gameStatus;
        counterFont = GameAssetManager.getInstance ().getFont ("exo_700", 24);
        counterColor = new Color (0xCC0C00FF);

        // Applies the enabled colors; counterColor already holds the same value from the line
        // above.
        setEnabled (true);
        setUnlimited (gameStatus.getPurchaseStatus ().isHasUnlimitedUndos ());
        setTotalUndos (gameStatus.getUndoStatus ().getRemainingUndos ());
        // This button plays no click sound.
        setPlaySound (false);

        attachToPurchaseEvent ();
    }

    private void attachToPurchaseEvent () {
        if (PurchaseResolver.isInstalled ()) {
            PurchaseObserver purchaseObserver = PurchaseResolver.getInstance ().getPurchaseObserver ();

            purchaseObserver.UndosUpdated.subscribe (new Listener<EventArgs> () {
                @Override
                public void onEvent (Object sender, EventArgs eventArgs) {
                    // Unlimited takes priority: once it is set, the count is no longer refreshed
                    // here. This listener never sets unlimited back to false.
                    if (gameStatus.getPurchaseStatus ().isHasUnlimitedUndos ()) {
                        setUnlimited (true);
                    } else {
                        setTotalUndos (gameStatus.getUndoStatus ().getRemainingUndos ());
                    }
                }
            });
        }
    }

    @Override
    protected void renderImage (RenderContext renderContext, float x, float y, int width, int height) {
        super.renderImage (renderContext, x, y, width, height);

        // FlatButton.render begins the batch before calling this, so the batch is ended for the
        // ShapeRenderer and begun again. That way FlatButton.render's later text draw and
        // batch.end still pair up.
        if (!unlimited) {
            SpriteBatch batch = renderContext.getBatch ();
            batch.end ();

            ShapeRenderer shapeRenderer = renderContext.getShapeRenderer ();

            shapeRenderer.begin (ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor (counterColor);
            // With the default 90x90 size and text present, height here is 45. The circle centre
            // is then at x + 69, y + 11 (integer division), and the circle spans x + 45 to x + 93.
            shapeRenderer.circle (x + width / 2 + COUNTER_RADIUS, y + height / 4, COUNTER_RADIUS);
            shapeRenderer.end ();

            batch.begin ();

            counterFont.setColor (buttonColor);
            // The count is centred in a box 48 wide starting at x + 45, the same horizontal extent
            // as the circle. It is drawn in buttonColor, so it fades when the button is disabled.
            counterFont.draw (batch, undosString, x + width / 2, y + (height / 2 - counterFontHeight) / 2, 2 * COUNTER_RADIUS, Align.center, true);
        }
    }

    public int getTotalUndos () {
        return totalUndos;
    }

    public void setTotalUndos (int totalUndos) {
        this.totalUndos = totalUndos;
        this.undosString = String.valueOf (totalUndos);
        // Measures the string once for each change; the height is used to centre the count
        // vertically in renderImage.
        GlyphLayout glyphLayout = new GlyphLayout (counterFont, undosString);
        counterFontHeight = glyphLayout.height;
    }

    @Override
    public void setEnabled (boolean enabled) {
        super.setEnabled (enabled);

        // Disabled means white at 25% alpha, so the tinted icon fades but keeps its colors.
        buttonColor = enabled ? Color.WHITE : new Color (1.0f, 1.0f, 1.0f, 0.25f);
        counterColor = enabled ? new Color (0xCC0C00FF) : new Color (0.25f, 0.25f, 0.25f, 0.25f);
    }

    public void setUnlimited (boolean unlimited) {
        this.unlimited = unlimited;
    }
}
