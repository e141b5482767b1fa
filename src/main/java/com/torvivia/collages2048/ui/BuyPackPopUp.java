/*
 * Builds a cancel-only popup that offers to buy either a single collage or its whole pack. The
 * constructor stacks a red notice about ads, shown only while ads are still enabled, then a
 * collage purchase button and a pack purchase button with a "BEST!" badge beside it. When the
 * computed saving is large enough, it also adds a grey hint under the pack button. Each purchase
 * control hides the popup and then dispatches CollagePurchaseRequested or PackPurchaseRequested;
 * the badge raises the same pack event as the pack button. The popup itself only dispatches these
 * events, and the purchase is left to their subscribers.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.pay.Information;
import com.torvivia.apps.core.AppController;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.collages.Collage;
import com.torvivia.collages2048.collages.Pack;
import com.torvivia.collages2048.collages.PurchaseDetails;
import com.torvivia.collages2048.events.Event;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.payments.PurchaseResolver;
import com.torvivia.collages2048.renderer.collage.events.CollageEventArgs;
import com.torvivia.collages2048.renderer.collage.events.PackEventArgs;
import com.torvivia.collages2048.status.GameStatus;
import com.torvivia.collages2048.themes.DefaultTheme;

public class BuyPackPopUp extends ScreenPopUp {
    /**
     * Carry the chosen collage or pack to whoever handles the purchase.
     */
    public final Event<CollageEventArgs> CollagePurchaseRequested = new Event<>();
    public final Event<PackEventArgs> PackPurchaseRequested = new Event<>();

    public BuyPackPopUp(AppController appController, final Collage collage, Camera cam,
                        float x, float y, int width, int height) {
        super(ScreenPopUp.Mode.CANCEL_ONLY,
                GameAssetManager.getInstance().getFont(DefaultTheme.FONT_EXO_REGULAR, 40),
                GameAssetManager.getInstance().getFont(DefaultTheme.FONT_EXO_REGULAR, 56),
                cam, x, y, width, height);

        BitmapFont collageTitleFont = GameAssetManager
                .getInstance()
                .getFont(DefaultTheme.FONT_EXO_REGULAR, 40);

        // Starts 100 in from the left and is 200 narrower than the popup, leaving a 100 margin on
        // each side.
        Label adsStatusLabel = new Label(collageTitleFont, cam, 100, this.getPopUpY(), this.getWidth() - 200, 150);
        adsStatusLabel.setText("Any purchase will remove ads");
        adsStatusLabel.setColor(new Color(0xCC0C00FF));

        // Assumes the app status is a GameStatus; the notice is hidden once the purchase status
        // reports ads already disabled.
        GameStatus status = (GameStatus)appController.getAppStatus();
        adsStatusLabel.setIsVisible(!status.getPurchaseStatus().isAdsDisabled());

        this.addControl(adsStatusLabel);

        // The collage button sits at popUpY + 130, and the pack button and its badge sit a further
        // 110 on.
        int yOffset = this.getPopUpY() + 130;

        LongPurchaseButton collagePurchaseButton = new LongPurchaseButton(
                collage.getPurchaseDetails().getOfferId(),
                "Buy " + collage.getTitle() + " Collage",
                cam, 0, yOffset);
        // Integer centring: a 1000-wide popup and an 800-wide button give x = 100.
        collagePurchaseButton.setX((this.getWidth() - collagePurchaseButton.getWidth()) / 2);
        collagePurchaseButton.setId("buy_collage");
        collagePurchaseButton.Clicked.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(Object sender, EventArgs eventArgs) {
                // The popup is hidden before the event goes out, so listeners run with it already
                // closed.
                hide();
                CollagePurchaseRequested.dispatch(this, new CollageEventArgs(collage));
            }
        });
        this.addControl(collagePurchaseButton);

        // Both purchase buttons take their offer ids from purchase details: the collage's own and
        // its pack's.
        final Pack pack = collage.getPack();
        LongPurchaseButton packPurchaseButton = new LongPurchaseButton(
                pack.getPurchaseDetails().getOfferId(),
                "Buy Full " + pack.getName() + " Pack!",
                cam, 0, yOffset + 110);
        packPurchaseButton.setX((this.getWidth() - packPurchaseButton.getWidth()) / 2);
        packPurchaseButton.setId("buy_pack");

        packPurchaseButton.Clicked.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(Object sender, EventArgs eventArgs) {
                hide();
                PackPurchaseRequested.dispatch(this, new PackEventArgs(pack));
            }
        });

        this.addControl(packPurchaseButton);

        // Centres the badge on the pack button row. For example, a button height of 170 gives
        // padding 20 and badgeY = yOffset + 120. A button shorter than 150 gives negative padding,
        // so the badge overhangs the row.
        int padding = packPurchaseButton.getHeight() - BestBadgeButton.BADGE_RADIUS;
        int badgeY = (yOffset + 110) + padding / 2;

        // The x of 910 is fixed, unlike the buttons' x, which is centred from the popup width.
        BestBadgeButton bestOfferButton = new BestBadgeButton(910, badgeY, cam);
        bestOfferButton.setId("pack_best_offer");
        bestOfferButton.Clicked.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(Object sender, EventArgs eventArgs) {
                hide();
                PackPurchaseRequested.dispatch(this, new PackEventArgs(pack));
            }
        });
        this.addControl(bestOfferButton);

        BitmapFont packPurchaseFont = GameAssetManager
                .getInstance()
                .getFont(DefaultTheme.FONT_EXO_REGULAR, 32);
        // Shares the pack button's left edge and width and sits 20 from its bottom, with a height
        // of 50.
        Label packDescription = new Label(
                packPurchaseFont,
                cam,
                packPurchaseButton.getLeft(),
                20 + packPurchaseButton.getBottom(),
                packPurchaseButton.getWidth(),
                50);
        packDescription.setColor(new Color(0x6A6A6AFF));

        // The label is created either way but only added to the popup when a hint exists.
        String packPurchaseHint = getPackPurchaseHint(pack);
        if (packPurchaseHint != null ) {
            packDescription.setText(packPurchaseHint);
            packDescription.setHorizontalAlign(Label.HorizontalAlign.Left);
            packDescription.setVerticalAlign(Label.VerticalAlign.Top);
            this.addControl(packDescription);
        }

        this.setId("buy_pack_popup");
    }

    /**
     * Sums the store prices, in cents, of the pack's still-locked collages and compares the total
     * with the pack's price. For three locked collages at 199 each, the total is 597. With a pack
     * price of 399, the ratio 0.668 becomes 66 after the int cast, savings is 34, and the text
     * reads "Get 2 more collages and save 34%!". Truncating the ratio rounds savings up. count - 1
     * treats one locked collage as the one already on offer.
     */
    private String getPackPurchaseHint(Pack pack) {
        Information packInfo = getPurchaseInformation(pack.getPurchaseDetails());
        float totalPrice = 0;
        int count = 0;
        for (Collage collage: pack.getCollages()) {
             if (collage.getPurchaseDetails().isLocked()) {
                 // A missing price adds 0 to the total but the collage is still counted.
                 Integer collagePrice =
                     getPurchaseInformation(collage.getPurchaseDetails()).getPriceInCents();

                 totalPrice +=
                     collagePrice == null
                         ? 0
                         : collagePrice;
                 ++count;
             }
        }

        Integer packPriceInCents = packInfo.getPriceInCents();
        int packPrice = packPriceInCents == null
            ? 0
            : packPriceInCents;

        // totalPrice is a float, so this is float division. If no locked collage has a price, a
        // positive pack price gives Infinity, the int cast gives Integer.MAX_VALUE, and savings
        // falls far below 5, so no hint is shown.
        int savings = 100 - (int)((packPrice / totalPrice) * 100);

        // Without a pack price there is nothing to compare, so no hint.
        return savings < 5 || packPriceInCents == null
            ? null
            : "* Get " + (count - 1) + " more collages and save " + savings + "%!";
    }

    /**
     * The pack and every collage go through this same lookup by offer id on the shared purchase
     * manager.
     */
    private Information getPurchaseInformation(PurchaseDetails purchaseDetails) {

        return PurchaseResolver
            .getInstance()
            .getPurchaseManager()
            .getInformation(purchaseDetails.getOfferId());
    }
}
