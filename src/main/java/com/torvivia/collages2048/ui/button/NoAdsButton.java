/*
 * Builds a white 90-by-90 no-ads button. On click it asks the purchase resolver to buy a fixed
 * product. When the purchase observer reports ads disabled, it hides itself and the banner ad.
 * Both actions first check PurchaseResolver.isInstalled(); without a resolver, a click does
 * nothing beyond the base click handling.
 */
package com.torvivia.collages2048.ui.button;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.torvivia.apps.core.AppController;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.payments.PurchaseResolver;

public class NoAdsButton extends FlatButton{
    public NoAdsButton (final AppController appController, float x, float y, Camera cam) {
        super(Color.WHITE, Color.WHITE, 90, 90, GameAssetManager.getInstance ().getTexture (TextureAsset.NO_ADS),
                null, null, new Vector2 (x, y), cam);

        setId ("no_ads");

        Clicked.subscribe (new Listener<EventArgs> () {
            @Override
            public void onEvent (Object sender, EventArgs eventArgs) {
                if (PurchaseResolver.isInstalled ()) {
                    PurchaseResolver.getInstance ().requestPurchase ("com.torvivia.collages2048.paid.no_ads");
                }
            }
        });

        // This check runs only once, here, so a resolver installed after construction never gets
        // this listener.
        if (PurchaseResolver.isInstalled ()) {
            PurchaseResolver.getInstance ().getPurchaseObserver ().AdsDisabled.subscribe (new Listener<EventArgs> () {
                @Override
                public void onEvent (Object sender, EventArgs eventArgs) {
                    hide ();
                    appController.getApp ().hideBannerAd ();
                }
            });
        }
    }
}
