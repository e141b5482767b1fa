/*
 * Builds a purchase button for one store offer: a FlatButton shows the offer text over the
 * long-button texture, and a label shows the offer's localized price on its right. Clicks on the
 * inner button are forwarded to this container's onClick. The container's id is applied to the
 * inner button instead of the container.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.Information;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.payments.PurchaseResolver;
import com.torvivia.collages2048.ui.button.FlatButton;

public class LongPurchaseButton extends Container {

	private final FlatButton button;
	
	public LongPurchaseButton(String offerId, String offerText, Camera cam, float x, float y) {
		super(cam, x, y, 0, 0);
		
		final GameAssetManager assetManager = GameAssetManager.getInstance();

		BitmapFont priceFont = assetManager.getFont("FoXE-Bold", 32),
				   buttonFont = assetManager.getFont("exo_regular", 40);
		
		TextureRegion longButtonTexture = assetManager.getTexture(TextureAsset.LONG_BUTTON);

		// The container starts at 0 by 0 and takes its size from the texture region. This must
		// happen before the button is built, because the button is given getWidth and getHeight.
		setWidth (longButtonTexture.getRegionWidth());
		setHeight(longButtonTexture.getRegionHeight());

		button = new FlatButton(Color.BLACK, Color.BLACK, getWidth(), getHeight(), longButtonTexture, buttonFont, offerText, new Vector2(0.0f, 0.0f), cam);
		button.setAlignControls(false);
		button.Clicked.subscribe(new Listener<EventArgs>() {

			@Override
			public void onEvent(Object sender, EventArgs eventArgs) {
				onClick();
			}
		});

		Label label = new Label(priceFont, cam, button.getLeft(), button.getTop(), button.getWidth() - 30, button.getHeight());
		label.setHorizontalAlign(Label.HorizontalAlign.Right);
		label.setColor(Color.BLACK);
		// The price is read once here from the purchase manager's information for offerId and is
		// not refreshed afterwards.
		label.setText(getPurchaseInformation(offerId).getLocalPricing());

		addControl(label);
		addControl(button);
	}
	
	
	private Information getPurchaseInformation(String offerId){
		return  PurchaseResolver.getInstance()
								.getPurchaseManager()
								.getInformation(offerId);
	}	

	@Override
	public void setId(String id) {
		button.setId(id);
	}
}
