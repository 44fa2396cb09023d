/*
 * Shows a modal asking the player to rate the game. The rate button refreshes the ad banner and
 * runs the caller's rateCallback. The close button hides the dialog with a sound, and show/hide
 * report to the panel's listeners.
 */
package com.lanrario.g.spr.dialog;

import com.evvebex.game.Utils;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.parse.Callback;
import com.evvebex.parse.ValueCallback;
import com.evvebex.game.UiHelper;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.manager.AudioManager2;
import com.evvebex.ads.AdManager;
import com.evvebex.ui.Panel;
import com.lanrario.g.spr.state.AssetPaths;

public final class RateDialog extends Panel {
    private Image background;
    /**
     * Set by the caller; when it is null, the rate button only refreshes the banner.
     */
    public Callback rateCallback;

    public RateDialog() {
        createDimmer();

        background = UiHelper.loadFilteredImage(AssetPaths.reviveBackground);
        addActor(background);
        background.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        // A nine-patch with 15-pixel borders is stretched to 325x150 behind the text, its top 20
        // below the background's top.
        Image ratetext = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.statBackground), 15,
                15, 15, 15));
        ratetext.setSize(325, 150);
        addActor(ratetext);
        ratetext.setPosition(background.getX() + background.getWidth() / 2,
                background.getY() + background.getHeight() - 20, Align.top);

        Label label = Utils.smallLabel("If you like this game\nwould you please\ngive us a good rate?");
        label.setColor(18 / 255f, 112 / 255f, 162 / 255f, 1);
        addActor(label);
        label.setAlignment(Align.center);
        label.setPosition(ratetext.getX() + ratetext.getWidth() / 2, ratetext.getY() + ratetext.getHeight() / 2,
                Align.center);

        Image button = UiHelper.loadFilteredImage(AssetPaths.reviveButton);
        addActor(button);
        button.setPosition(ratetext.getX() + ratetext.getWidth() / 2, ratetext.getY() - 10, Align.top);

        Image buttonLabel = UiHelper.loadFilteredImage(AssetPaths.rateText);
        addActor(buttonLabel);
        buttonLabel.setPosition(button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2,
                Align.center);

        UiHelper.disableTouch(buttonLabel);

        final RateDialog rateDialog = this;

        button.addListener(new TapHighlightListener(new ValueCallback() {

            @Override
            public void call(Object state) {
                AdManager.refreshBanner();

                if (rateCallback != null)
                    rateCallback.call();
            }
        }));

        Image close = UiHelper.loadFilteredImage(AssetPaths.dialogCloseButton);
        addActor(close);
        // The close button is centred 10 pixels inside the background's top-right corner.
        close.setPosition(background.getX() + background.getWidth() - 10,
                background.getY() + background.getHeight() - 10, Align.center);

        close.addListener(new TapHighlightListener(new ValueCallback() {

            @Override
            public void call(Object state) {
                // Taps on a hidden dialog play no sound and do not hide it again.
                if (rateDialog.isVisible()) {
                    AudioManager2.playSound(AssetPaths.closeButtonSound);
                    rateDialog.hide();
                }
            }
        }));

    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public boolean isShowing() {
        return isVisible();
    }

    @Override
    public void show() {
        setVisible(true);
        if (showListener != null)
            showListener.call(this);
    }

    @Override
    public void hide() {
        // The visibility check makes the hide listener fire only once per showing, however many
        // times hide() is called.
        if (isVisible()) {
            setVisible(false);
            if (hideListener != null)
                hideListener.call(this);
        }
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onHide() {
    }

}
