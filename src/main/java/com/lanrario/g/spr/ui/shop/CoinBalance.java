/*
 * Shows the player's coin balance as a bar with a coin image, a centred number and a "+" style
 * button. The number comes from SaveManager.getFirstSection(), the same balance PriceButton checks
 * and reduces for coin-priced items. It is read once in the constructor and then polled in act(),
 * so spending anywhere shows up on the next frame. Tapping the button leads to the coin category
 * of ShopScreen, either on the shop already at the top of ScreenStack or on a newly opened one.
 */
package com.lanrario.g.spr.ui.shop;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.action.Callback;
import com.evvebex.actor.CharImageLabel;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.AudioManager2;
import com.evvebex.manager.ScreenStack;
import com.evvebex.parse.ValueCallback;
import com.lanrario.game.spr.data.ShopItemType;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.g.spr.level.ShopScreen;
import com.evvebex.game.Utils;

public final class CoinBalance extends Group {
    private Image coinIcon;
    private CharImageLabel valueLabel;
    private Image addButton;
    private int cachedValue;
    public CoinBalance(){
        coinIcon= UiHelper.loadFilteredImage(AssetPaths.dataBar);
        addActor(coinIcon);
        setSize(coinIcon.getWidth(),coinIcon.getHeight());
        Image image= UiHelper.loadFilteredImage(AssetPaths.coinImage);
        addActor(image);
        // The coin image sits 14 units from the left edge, centred vertically over the bar.
        image.setPosition(14,getHeight()/2, Align.center);
        valueLabel= Utils.countLabel();
        // This text is temporary: the constructor ends by replacing it with the stored balance.
        valueLabel.setText("99999");
        valueLabel.setAlignment(Align.center);
        addActor(valueLabel);
        valueLabel.setPosition(getWidth()/2,getHeight()/2, Align.center);
        addButton=UiHelper.loadFilteredImage(AssetPaths.achievementBuyButton);
        // Centred on the bar's right edge, so half of the button hangs outside the group's bounds.
        addButton.setPosition(getWidth(),getHeight()/2, Align.center);

        addActor(addButton);
        addButton.addListener(new TapHighlightListener(new ValueCallback() {
            @Override
            public void call(Object o) {
                AudioManager2.playSound(AssetPaths.clickSound);
                // A shop already on top just switches category in place, so a second shop screen
                // is never stacked on top of it.
                if(ScreenStack.peek() instanceof ShopScreen){
                    ((ShopScreen)ScreenStack.peek()).showCategory(ShopItemType.Coin);
                }
                else {
                    final ShopScreen d1 = ShopScreen.open();
                    // switch to the coin category once the newly opened shop runs
                    d1.addActor(UiHelper.runThenRemove(new Callback() {
                        @Override
                        public void run() {

                            d1.showCategory(ShopItemType.Coin);
                        }
                    })) ;
                }
            }
        }));
        // Read here so act() has a baseline to compare against and the label is right from the
        // first frame.
        cachedValue= SaveManager.getFirstSection().getIntValue();
        valueLabel.setText(String.valueOf(cachedValue));
    }

    @Override
    public void act(float delta) {
        // Polls every frame but only rebuilds the label text when the stored value differs from
        // the cached one.
        if(cachedValue!= SaveManager.getFirstSection().getIntValue()){
            cachedValue= SaveManager.getFirstSection().getIntValue();
            valueLabel.setText(String.valueOf(cachedValue));

        }
        super.act(delta);
    }
}
