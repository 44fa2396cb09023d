/*
 * Shows the pause panel with home, retry and resume buttons and a message label that callers fill
 * through getMessageLabel. show() tells the show listener first, then shows an interstitial when
 * one is allowed and builds the panel from its callback, or builds it at once. showPanel() drops
 * the panel in with a bounce, lays out a row of icon ads and pauses the music. hide() slides the
 * panel up, then makes the dialog invisible and tells the hide listener; resume also restarts the
 * music.
 */
package com.lanrario.g.spr.dialog;

import com.evvebex.game.Utils;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.ad.IconAdBtns;
import com.evvebex.parse.Callback;
import com.evvebex.parse.ValueCallback;
import com.evvebex.game.UiHelper;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.manager.AudioManager2;
import com.evvebex.manager.ScreenStack;
import com.evvebex.oldad.panel.AdPanel;
import com.evvebex.ads.AdManager;
import com.evvebex.ui.Panel;
import com.lanrario.g.spr.level.GameLayer;
import com.lanrario.g.spr.level.LevelMapScreen;
import com.lanrario.g.spr.state.AssetPaths;

public final class PauseDialog extends Panel {

    private Group panel = new Group();
    private Image titleImage;
    private Label messageLabel;
    private Image homeButton;
    private Image retryButton;
    private Image resumeButton;
    private boolean adShown;
    /**
     * Row of icon ads along the bottom edge, 20 above it; its x depends on whether the ad panel is
     * up.
     */
    private Group buttons = new Group();

    public PauseDialog() {
        createDimmer();

        panel.setTransform(false);
        addActor(panel);

        buttons.setTransform(false);
        addActor(buttons);

        buttons.setPosition(getWidth() / 2, 20, Align.bottom);

        titleImage = UiHelper.loadFilteredImage(AssetPaths.pauseBackdrop);
        panel.addActor(titleImage);
        titleImage.setPosition(getWidth() / 2, getHeight(), Align.top);

        // The placeholder is replaced by callers; the 390x130 box wraps long text.
        messageLabel = Utils.smallLabel("AAAA");
        messageLabel.setSize(390, 130);
        messageLabel.setWrap(true);
        panel.addActor(messageLabel);
        messageLabel.setPosition(titleImage.getX() + titleImage.getWidth() / 2, titleImage.getY() + 185, Align.bottom);

        homeButton = UiHelper.loadFilteredImage(AssetPaths.pauseBackButton);
        panel.addActor(homeButton);
        homeButton.setOrigin(Align.center);

        retryButton = UiHelper.loadFilteredImage(AssetPaths.pauseRetryButton);
        panel.addActor(retryButton);
        retryButton.setOrigin(Align.center);

        resumeButton = UiHelper.loadFilteredImage(AssetPaths.pauseResumeButton);
        panel.addActor(resumeButton);
        resumeButton.setOrigin(Align.center);

        // Retry is centred on the dialog, 85 above the backdrop's bottom; home and resume are
        // centred 150 to its left and right, their bottoms 20 above retry's.
        retryButton.setPosition(getWidth() / 2, titleImage.getY() + 110 - 25, Align.center);
        homeButton.setPosition(retryButton.getX() + retryButton.getWidth() / 2 - 150, retryButton.getY() + 20,
                Align.bottom);
        resumeButton
                .setPosition(retryButton.getX() + retryButton.getWidth() / 2 + 150, homeButton.getY(), Align.bottom);

        final PauseDialog dialog = this;

        homeButton.addListener(new TapHighlightListener(new ValueCallback() {

            @Override
            public void call(Object state) {
                AudioManager2.playSound(AssetPaths.clickSound);
                ScreenStack.show(new LevelMapScreen());
            }
        }));

        retryButton.addListener(new TapHighlightListener(new ValueCallback() {

            @Override
            public void call(Object state) {
                AudioManager2.playSound(AssetPaths.clickSound);
                // Empties the screen stack before pushing a fresh game screen.
                ScreenStack.clear();
                ScreenStack.push(new GameLayer());
            }
        }));

        resumeButton.addListener(new TapHighlightListener(new ValueCallback() {

            @Override
            public void call(Object state) {
                AudioManager2.playSound(AssetPaths.clickSound);
                // Hides the dialog and restarts the music that showPanel paused.
                dialog.hide();
                AudioManager2.resumeMusic();
            }
        }));

    }

    public Label getMessageLabel() {
        return messageLabel;
    }

    @Override
    public boolean handleBack() {
        // The back key hides the dialog the same way as the resume button, but without restarting
        // the music.
        hide();
        return false;
    }

    @Override
    public boolean isShowing() {
        return isVisible();
    }

    @Override
    public void show() {
        // The listener runs before any interstitial, so it fires even while the panel waits on the
        // ad.
        if (showListener != null)
            showListener.call(this);

        if (AdManager.canShowInterstitial()) {
            final PauseDialog dialog = this;
            AdManager.showInterstitial("PauseDialog", new Callback() {

                @Override
                public void call() {
                    dialog.showPanel();
                }
            });
        } else {
            showPanel();
        }
    }

    private void showPanel() {
        setVisible(true);

        if (AdManager.isAdAllowed()) {
            adShown = true;
            AdPanel.show();
            // The panel moves 300 left to leave room for the ad panel, and adShown records that
            // hide() must close it.
            panel.setX(-300);
        } else {
            adShown = false;
            panel.setX(0);
        }

        panel.setPosition(panel.getX(), getHeight());
        // The same 0.7s drop as the lose screen: down to 20, up to 30, then settle at 0.
        panel.addAction(Actions.sequence(Actions.moveTo(panel.getX(), 20, 0.3f, Interpolation.circleIn),
                Actions.moveTo(panel.getX(), 30, 0.2f, Interpolation.circleOut),
                Actions.moveTo(panel.getX(), 0, 0.2f, Interpolation.circleIn)));

        buttons.clear();
        // The icon-ad row is centred on the left quarter while the ad panel is up, and on the
        // middle otherwise.
        if (adShown) {
            buttons.setX(getWidth() / 4);
        } else {
            buttons.setX(getWidth() / 2);
        }

        if (AdManager.isShowInGameIconAd()) {
            final IconAdBtns iconAdBtns = new IconAdBtns("PauseDialog");

            Actor left = iconAdBtns.getLeftGroup();
            if (left != null) {
                left.setOrigin(Align.center);
                left.setScale(1);
                buttons.addActor(left);
                left.setPosition(0, 0, Align.bottom);
            }
            // An empty left slot counts as zero width.
            final float leftWidth = left == null ? 0 : left.getWidth();

            final Actor center = iconAdBtns.getCenterGroup();
            if (center != null) {
                center.setOrigin(Align.center);
                center.setScale(1);
                buttons.addActor(center);
                // The centre ad starts 70 right of the left ad's right edge, and the right ad ends
                // 70 left of its left edge: a left ad 120 wide spans -60 to 60, so the centre ad
                // starts at 130 and the right ad ends at -130.
                center.setPosition(leftWidth / 2 + 70, 0);
            }

            final Actor right = iconAdBtns.getRightGroup();
            if (right != null) {
                right.setOrigin(Align.center);
                right.setScale(1);
                buttons.addActor(right);
                right.setPosition(-leftWidth / 2 - 70, 0, Align.bottomRight);
            }
        }

        AudioManager2.pauseMusic();
    }

    @Override
    public void hide() {
        final PauseDialog dialog = this;
        // Taps are ignored while the drop-in or an earlier hide is still moving the panel, so the
        // hide listener runs at most once per slide-out.
        if (panel.hasActions() == false) {
            // The panel slides up in 0.15s, and only then does the dialog turn invisible.
            panel.addAction(Actions.sequence(Actions.moveTo(panel.getX(), getHeight(), 0.15f), new com.evvebex.action.Callback() {

                @Override
                public void run() {
                    dialog.setVisible(false);
                    if (hideListener != null)
                        hideListener.call(dialog);
                }
            }));
            if (adShown)
                AdPanel.hide();
        }
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onHide() {
    }

}
