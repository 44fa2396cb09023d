/*
 * Builds a buy button for one ShopItem, with a currency icon and the price on a stretched
 * background. getPrices()[0] chooses coins or diamonds and [1] gives the amount. A tap checks the
 * matching SaveManager balance, deducts the price and shows the item's reward through
 * ActorBuilder. A coin item can instead be bought for getDiamondBuy() diamonds when coins fall
 * short.
 */
package com.lanrario.g.spr.ui.shop;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actor.CharImageLabel;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.AudioManager2;
import com.evvebex.parse.Callback;
import com.evvebex.parse.ValueCallback;
import com.lanrario.g.spr.data.shop.ShopItem;
import com.lanrario.game.spr.data.DataKeys;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.g.spr.dialog.MessageDialog;
import com.lanrario.spr.view.ActorBuilder;
import com.evvebex.game.Utils;

public final class PriceButton extends Group {
    ShopItem item;

    public PriceButton(final ShopItem item, float x,float y){
        this.item=item;
        // The 20-unit borders keep the corners unscaled when the background is stretched to 78x36
        // below.
        NinePatch patch=new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.buyButton),20,20,20,20);
        Image background=new Image(patch);
        float h0=background.getHeight();
        addActor(background);
        background.setSize(78,36);
        setSize(background.getWidth(), background.getHeight());
        // getPrices(): [0] is the currency, [1] is the amount
        Image icon= item.getPrices()[0]== DataKeys.coinCurrency?UiHelper.loadFilteredImage(AssetPaths.coinImage):
                UiHelper.loadFilteredImage(AssetPaths.gemImage);

                // A square 15 units shorter than the button, i.e. 21x21 for a height of 36.
                icon.setSize(getHeight()-15, getHeight()-15);
        addActor(icon);
        // Taps on the icon pass through to the group's listener.
        UiHelper.disableTouch(icon);

        CharImageLabel priceLabel= Utils.countLabel();
        priceLabel.setText(String.valueOf(item.getPrices()[1]));
        priceLabel.setAlignment(Align.left);
        addActor(priceLabel);
        priceLabel.setPosition(getWidth()/2,getHeight()/2+5, Align.center);

        // Shifts the centred label right by half the icon width, making room for the icon on its
        // left.
        priceLabel.moveBy(icon.getWidth() / 2, 0);
        priceLabel.setOrigin(Align.center);
        priceLabel.setScale(background.getHeight()/h0);
        // The icon's centre x is half the button width minus half the scaled label width. For
        // example, a label 40 wide at scale 1 gives 39 - 20 = 19.
        float delta=background.getWidth()/2 - priceLabel.getWidth()*priceLabel.getScaleX()/2;
        float y0=priceLabel.getY();
        // Vertically, the icon is centred on the middle of the label's unscaled height.
        icon.setPosition(delta, y0 + priceLabel.getHeight() / 2, Align.center);

        addListener(new TapHighlightListener(new ValueCallback() {
            @Override
            public void call(Object o) {
                AudioManager2.playSound(AssetPaths.clickSound);
                int price=item.getPrices()[1];

                if(item.getPrices()[0]==DataKeys.coinCurrency) {
                    // Not enough coins. A diamond route is offered only when getDiamondBuy() is
                    // positive and the diamond balance covers it. For example, with price 500, 300
                    // coins, diamondBuy 5 and 10 diamonds, the dialog offers 5 diamonds, and its
                    // callback leaves 5.
                    if(SaveManager.getFirstSection().getIntValue()<price){
                        if(item.getDiamondBuy()>0&& SaveManager.getSecondSection().getIntValue()>=item.getDiamondBuy()){
                            MessageDialog.show("Coin not enough,do you\r\nwant use " + item.getDiamondBuy() +
                                    " diamond to buy?", new Callback() {
                                @Override
                                public void call() {
                                    SaveManager.getSecondSection().decreaseValue(item.getDiamondBuy());
                                    ActorBuilder.showRewardAtCenter(item.getShopItemId(),item.getCount());
                                }
                            });
                        }
                        else{
                            MessageDialog.show("Need more coin!");
                        }
                    // Returns whether or not a dialog was shown, so coins are never deducted on
                    // this path.
                    return;}
                    SaveManager.getFirstSection().decreaseValue(price);

                    ActorBuilder.showRewardAtCenter(item.getShopItemId(),item.getCount());

                    return;
                }
                // Any currency other than the coin key is treated as diamonds and paid from the
                // second section.
                if(SaveManager.getSecondSection().getIntValue()<price){
                    MessageDialog.show("Need more diamond!");
                    return;
                }
                SaveManager.getSecondSection().decreaseValue(price);

                ActorBuilder.showRewardAtCenter(item.getShopItemId(), item.getCount());

            }
        }));
    }
}
