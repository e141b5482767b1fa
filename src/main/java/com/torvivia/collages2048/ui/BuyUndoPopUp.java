/*
 * Builds a cancel-only pop-up that stacks four purchase buttons and a badge button, and turns any
 * of their clicks into a PurchaseRequested event carrying a product identifier. Each click handler
 * hides the pop-up first and then dispatches, so listeners see it already closed. The pop-up does
 * no purchasing itself; callers subscribe to PurchaseRequested and act on the identifier.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.events.Event;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.payments.events.PurchaseEventArgs;

public class BuyUndoPopUp extends ScreenPopUp{

	/**
	 * Raised once per offer click with that offer's product identifier; the badge button raises
	 * the same identifier as the unlimited offer.
	 */
	public final Event<PurchaseEventArgs> PurchaseRequested = new Event<PurchaseEventArgs>();
	
	public BuyUndoPopUp(Camera cam, float x, float y, int width, int height) {
		super(Mode.CANCEL_ONLY, GameAssetManager.getInstance().getFont("exo_regular", 40), GameAssetManager.getInstance().getFont("exo_regular", 56), cam, x, y, width, height);
		
		// Rows start 30 units below the pop-up's own Y and step down by padding, so the four rows
		// sit at Y+30, Y+130, Y+230 and Y+330.
		float top = this.getPopUpY();
		top += 30;
		final float padding = 100;
		
		LongPurchaseButton smallOffer = new LongPurchaseButton("com.torvivia.collages2048.paid.undos_10", "10 Undos", cam, 0, top);
		// Centers the first button within the pop-up width; e.g. width 1000 and button width 600
		// give x 200. The later buttons reuse this left edge so the column lines up.
		smallOffer.setX((getWidth() - smallOffer.getWidth()) / 2);
		smallOffer.Clicked.subscribe(new Listener<EventArgs>() {
			
			@Override
			public void onEvent(Object sender, EventArgs eventArgs) {
				// Hiding before dispatching means a listener that opens another screen does not
				// find this pop-up still showing.
				BuyUndoPopUp.this.hide();
				PurchaseRequested.dispatch(this, new PurchaseEventArgs("com.torvivia.collages2048.paid.undos_10"));
			}
		});
		smallOffer.setId("buy_small_undo_pack");
		addControl(smallOffer);
		
		top += padding;
		
		LongPurchaseButton mediumOffer = new LongPurchaseButton("com.torvivia.collages2048.paid.undos_50", "50 Undos", cam, smallOffer.getLeft(), top);
		mediumOffer.Clicked.subscribe(new Listener<EventArgs>() {
			
			@Override
			public void onEvent(Object sender, EventArgs eventArgs) {
				BuyUndoPopUp.this.hide();
				PurchaseRequested.dispatch(this, new PurchaseEventArgs("com.torvivia.collages2048.paid.undos_50"));
			}
		});
		mediumOffer.setId("buy_medium_undo_pack");
		addControl(mediumOffer);
		
		top += padding;
		
		LongPurchaseButton largeOffer = new LongPurchaseButton("com.torvivia.collages2048.paid.undos_150", "150 Undos", cam, smallOffer.getLeft(), top);
		largeOffer.Clicked.subscribe(new Listener<EventArgs>() {
			
			@Override
			public void onEvent(Object sender, EventArgs eventArgs) {
				BuyUndoPopUp.this.hide();
				PurchaseRequested.dispatch(this, new PurchaseEventArgs("com.torvivia.collages2048.paid.undos_150"));
			}
		});
		largeOffer.setId("buy_large_undo_pack");
		addControl(largeOffer);
		
		top += padding;
		
		LongPurchaseButton unlimitedOffer = new LongPurchaseButton("com.torvivia.collages2048.paid.undos_unlimited", "Unlimited Undos", cam, smallOffer.getLeft(), top);
		unlimitedOffer.Clicked.subscribe(new Listener<EventArgs>() {
			
			@Override
			public void onEvent(Object sender, EventArgs eventArgs) {
				BuyUndoPopUp.this.hide();
				PurchaseRequested.dispatch(this, new PurchaseEventArgs("com.torvivia.collages2048.paid.undos_unlimited"));
			}
		});
		addControl(unlimitedOffer);
		
		
		// Sits 35 units above the unlimited row's top at a fixed x, so it overlaps that row, and
		// its click requests the same unlimited product.
		BestBadgeButton bestButton = new BestBadgeButton(910,top - 35, cam);
		bestButton.Clicked.subscribe(new Listener<EventArgs>() {
			
			@Override
			public void onEvent(Object sender, EventArgs eventArgs) {
				BuyUndoPopUp.this.hide();
				PurchaseRequested.dispatch(this, new PurchaseEventArgs("com.torvivia.collages2048.paid.undos_unlimited"));
			}
		});
		bestButton.setId("large_undo_best_offer");
		addControl(bestButton);
		
		this.setId("buy_undo_popup");
	}

	
}
