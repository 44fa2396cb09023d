/*
 * Shows the diamond balance taken from SaveManager.getSecondSection(), the balance PriceButton
 * reduces for diamond-priced items and for coin items bought with diamonds. It is laid out like
 * CoinBalance, with a gem image instead of a coin. The value is read in the constructor and
 * re-synced in act() whenever it changes. Its button selects the diamond category if a ShopScreen
 * is already on top.
 */
package com.lanrario.g.spr.ui.shop;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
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

public final class DiamondBalance extends Group {
    private Image diamondIcon;
    private CharImageLabel valueLabel;
    private Image addButton;
    private int cachedValue;

    public DiamondBalance(){
        diamondIcon= UiHelper.loadFilteredImage(AssetPaths.dataBar);
        addActor(diamondIcon);
        setSize(diamondIcon.getWidth(),diamondIcon.getHeight());
        Image image= UiHelper.loadFilteredImage(AssetPaths.gemImage);
        addActor(image);
        // The gem image is centred 14 units from the left, half-way up the bar.
        image.setPosition(14,getHeight()/2, Align.center);
        valueLabel= Utils.countLabel();
        valueLabel.setText("99999");
        valueLabel.setAlignment(Align.center);
        addActor(valueLabel);
        valueLabel.setPosition(getWidth()/2,getHeight()/2, Align.center);
        addButton=UiHelper.loadFilteredImage(AssetPaths.achievementBuyButton);
        // Centred on the right edge, so half of the button overhangs the bar.
        addButton.setPosition(getWidth(),getHeight()/2, Align.center);

        addActor(addButton);
        addButton.addListener(new TapHighlightListener(new ValueCallback() {
            @Override
            public void call(Object o) {
                AudioManager2.playSound(AssetPaths.clickSound);
                // Only an already-open shop gets switched to the diamond category; otherwise the
                // shop is opened without any category call.
                if (ScreenStack.peek() instanceof ShopScreen) {
                    ((ShopScreen) ScreenStack.peek()).showCategory(ShopItemType.Diamond);
                } else {
                    ShopScreen.open();
                }
            }
        }));
        // The initial read gives act() its baseline and replaces the placeholder text.
        cachedValue= SaveManager.getSecondSection().getIntValue();
        valueLabel.setText(String.valueOf(cachedValue));
    }

    @Override
    public void act(float delta) {
        // The text is rebuilt only when the saved value has moved since the last frame.
        if(cachedValue!= SaveManager.getSecondSection().getIntValue()){
            cachedValue= SaveManager.getSecondSection().getIntValue();
            valueLabel.setText(String.valueOf(cachedValue));

        }
        super.act(delta);
    }
}
