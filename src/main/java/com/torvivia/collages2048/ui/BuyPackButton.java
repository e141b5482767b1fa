/*
 * Draws a badge-shaped control with the text "Buy pack!" and the store's local price for the
 * assigned pack. refreshPrice looks the price up through the purchase manager; it runs on setPack
 * and again when the purchase observer fires Installed. The control counts as visible only when a
 * price string exists and priceLoaded is set, which happens either because the observer was
 * already ready at construction or because Installed fired later. With no PurchaseResolver
 * installed, priceLoaded stays false and the control never shows.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.utils.Align;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;
import com.torvivia.collages2048.collages.Pack;
import com.torvivia.collages2048.collages.PurchaseDetails;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.payments.PurchaseObserver;
import com.torvivia.collages2048.payments.PurchaseResolver;
import com.torvivia.collages2048.themes.DefaultTheme;

public class BuyPackButton extends Control {
    private static final String INCENTIVE_TEXT = "Buy pack!";

    private final TextureRegion buyPackTexture;
    private final BitmapFont packHintFont;
    private final BitmapFont priceFont;
    private Pack pack;
    private String priceString;
    /**
     * Together with priceString, gates isVisible; it is only set in the constructor and in the
     * Installed listener.
     */
    private boolean priceLoaded = false;

    public BuyPackButton(Camera cam, float x, float y, int width, int height) {
        super(cam, x, y, width, height);
        buyPackTexture = GameAssetManager
            .getInstance()
            .getTexture(TextureAsset.BUY_PACK_BADGE);
        packHintFont = GameAssetManager
            .getInstance()
            .getFont(DefaultTheme.FONT_EXO_REGULAR, 32);
        priceFont = GameAssetManager
            .getInstance()
            .getFont(DefaultTheme.FONT_FOXE_BOLD, 48);

        if (PurchaseResolver.isInstalled()) {
            PurchaseObserver purchaseObserver =
                PurchaseResolver.getInstance().getPurchaseObserver();

            // Reading readiness now covers an observer that became ready before this control
            // existed; the subscription below covers readiness that arrives later.
            priceLoaded = purchaseObserver.isReady();
            purchaseObserver.Installed.subscribe(new Listener<EventArgs>() {
                @Override
                public void onEvent(Object sender, EventArgs eventArgs) {
                    // Offer information may only be available from this point. If no pack has been
                    // set yet, priceString stays null and the control stays hidden.
                    refreshPrice();
                    priceLoaded = true;
                }
            });
        }
        this.setId("buy_pack");
    }

    /**
     * Looks up the price immediately; if the store has no information yet, priceString remains
     * null until Installed triggers another lookup.
     */
    public void setPack(Pack pack) {
        this.pack = pack;
        refreshPrice();
    }

    /**
     * Clearing first means every early exit (no resolver, no pack, no offer id, no information)
     * leaves null, which hides the control instead of showing a previous pack's price.
     */
    private void refreshPrice() {
        priceString = null;
        if (PurchaseResolver.isInstalled() && pack != null) {
            PurchaseDetails packDetails = pack.getPurchaseDetails();
            String offerId = packDetails.getOfferId();
            if (offerId != null) {
                Information information =
                    PurchaseResolver
                        .getInstance()
                        .getPurchaseManager()
                        .getInformation(offerId);

                if (information != null) {
                    priceString = information.getLocalPricing();
                }
            }
        }
    }

    /**
     * Opens and closes the batch itself, so it must be called while the batch is not already
     * drawing.
     */
    @Override
    public void render(RenderContext renderContext) {
        if (isVisible()) {
            SpriteBatch batch = renderContext.getBatch();

            batch.begin();
            float offsetX = getAbsoluteX();
            float offsetY = getAbsoluteY();
            batch.draw(
                buyPackTexture,
                offsetX,
                offsetY,
                getWidth(),
                getHeight());
            // Both texts are positioned from the control's vertical middle: the price at the
            // middle itself and the hint one hint-font line height lower.
            float packHintTextY =
                offsetY +
                getHeight() / 2 -
                packHintFont.getLineHeight();

            packHintFont.setColor(Color.WHITE);
            // Target width is the badge width, centred with wrapping on, so the text wraps inside
            // the badge.
            packHintFont.draw(batch, INCENTIVE_TEXT, offsetX, packHintTextY, this.getWidth(), Align.center, true);

            float priceY = offsetY + getHeight() / 2;

            // isVisible only rejects a null price, so an empty string still draws the badge and
            // hint but skips the price.
            if (priceString != null && !priceString.isEmpty()) {
                priceFont.setColor(Color.WHITE);
                priceFont.draw(batch, priceString, offsetX, priceY, this.getWidth(), Align.center, true);
            }

            batch.end();
        }
    }

    @Override
    public boolean isVisible() {
        // Both flags are needed: a failed lookup can leave priceLoaded true with priceString null.
        // A lookup from setPack can also set priceString before the observer reports ready.
        return super.isVisible() && priceLoaded && priceString != null;
    }
}
