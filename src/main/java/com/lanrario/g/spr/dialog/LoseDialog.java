/*
 * Shows the level-lost result screen. show() either runs an interstitial ad first and builds the
 * screen from its completion callback, or builds it at once. showResults() resets the stars and
 * counter, rebuilds one goal row per level target from the level's config and the live LevelState
 * counts, then drops the content panel in from the top. When the drop lands, the backdrops swap,
 * the stars are thrown off and the last star's animation reveals the two buttons. hide() closes
 * the ad panel only when showResults opened it, which the shared adShown flag records.
 */
package com.lanrario.g.spr.dialog;

import com.evvebex.game.Utils;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.action.SpinThrowAction;
import com.evvebex.actor.CharImageLabel;
import com.evvebex.ad.IconAdBtns;
import com.evvebex.parse.Callback;
import com.evvebex.parse.ValueCallback;
import com.evvebex.game.RandomUtil;
import com.evvebex.game.UiHelper;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.manager.AudioManager2;
import com.evvebex.manager.ConfigLoader;
import com.evvebex.manager.ScreenStack;
import com.evvebex.oldad.panel.AdPanel;
import com.evvebex.ads.AdManager;
import com.evvebex.ui.Panel;
import com.lanrario.g.spr.data.shop.LevelConfig;
import com.lanrario.g.spr.data.shop.LevelTargetConfig;
import com.lanrario.g.spr.level.GameLayer;
import com.lanrario.g.spr.level.LevelMapScreen;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.LevelState;
import com.lanrario.spr.view.ActorBuilder;

public final class LoseDialog extends Panel {
    Image titleImage;
    Image panelImage;
    /**
     * Fixed 370x90 box holding the goal rows; it is emptied and refilled on every showing, so
     * nothing from a previous level survives.
     */
    private Group goalTable = new Group();
    private Image resultBanner;
    /**
     * Three images that are spin-thrown off the panel when it lands; their layout is set here and
     * set again in showResults.
     */
    Image[] stars = new Image[3];
    private CharImageLabel countLabel;
    private Image countIcon;
    Image menuButton;
    Image nextButton;
    /**
     * Records whether showResults opened the ad panel, so hide() only closes a panel this dialog
     * opened.
     */
    private boolean adShown;
    Group content = new Group();
    private Group buttons = new Group();

    public LoseDialog() {
        createDimmer();

        content.setTransform(false);
        addActor(content);

        buttons.setTransform(false);
        addActor(buttons);

        buttons.setPosition(20, getHeight() / 2, Align.left);

        titleImage = UiHelper.loadFilteredImage(AssetPaths.resultBackdrop);
        content.addActor(titleImage);
        titleImage.setPosition(getWidth() / 2, getHeight(), Align.top);

        panelImage = UiHelper.loadFilteredImage(AssetPaths.loseBackdrop);
        content.addActor(panelImage);
        // The panel shares the title image's bottom-left corner, so swapping their visibility at
        // landing replaces one backdrop with the other in place.
        panelImage.setPosition(titleImage.getX(), titleImage.getY());

        resultBanner = UiHelper.loadFilteredImage(AssetPaths.loseText);
        content.addActor(resultBanner);
        resultBanner.setPosition(panelImage.getX() + panelImage.getWidth() / 2, panelImage.getY() + 400, Align.center);
        resultBanner.setOrigin(Align.center);

        for (int i = 0; i < stars.length; i++) {
            stars[i] = UiHelper.loadFilteredImage(AssetPaths.snowflakeIcon);
            content.addActor(stars[i]);
            stars[i].setOrigin(Align.center);
        }

        // stars[1] is centred 502 above the panel's bottom, then nudged 6 right and 25 up;
        // stars[0]'s left edge ends 157 left of stars[1]'s and 26 lower, and stars[2]'s left edge
        // sits 155 right of stars[1]'s at stars[0]'s height.
        stars[1].setPosition(panelImage.getX() + panelImage.getWidth() / 2, panelImage.getY() + 502, Align.center);
        stars[1].moveBy(6, 25);
        stars[0].setPosition(stars[1].getX() + stars[0].getWidth() - 157, stars[1].getY() - 26, Align.bottomRight);
        stars[2].setPosition(stars[1].getX() + 157 - 2, stars[0].getY());

        goalTable.setTransform(false);
        goalTable.setSize(370, 90);
        content.addActor(goalTable);

        countLabel = Utils.countLabel();
        content.addActor(countLabel);
        // The placeholder text gives the label a size before the alignment calls use its width and
        // height.
        countLabel.setText("x99999");
        countLabel.setAlignment(Align.bottomLeft);
        countLabel.setPosition(panelImage.getX() + 400, panelImage.getY() + 250 - 7, Align.bottomRight);

        countIcon = UiHelper.loadFilteredImage(AssetPaths.coinImage);
        content.addActor(countIcon);
        countIcon.setSize(35, 35);
        countIcon.setPosition(countLabel.getX(), countLabel.getY());

        countLabel.moveBy(0, 5);

        Image rewardText = UiHelper.loadFilteredImage(AssetPaths.rewardText);
        content.addActor(rewardText);
        rewardText.setPosition(panelImage.getX() + panelImage.getWidth() / 2 - 10, panelImage.getY() + 204,
                Align.bottomRight);

        // The icon is re-anchored 20 right of the reward text, centred on its height, and the
        // label starts at the icon's right edge; these placements replace the earlier ones.
        countIcon.setPosition(rewardText.getX() + rewardText.getWidth() + 20, rewardText.getY() + rewardText.getHeight()
                / 2, Align.left);
        countLabel.setPosition(countIcon.getX() + countIcon.getWidth(), countIcon.getY() + countIcon.getHeight() / 2,
                Align.left);

        // The goal box is centred on the panel with its bottom 20 above the top of the reward
        // text.
        goalTable.setPosition(panelImage.getX() + panelImage.getWidth() / 2, rewardText.getY() + rewardText.getHeight()
                + 20, Align.bottom);

        menuButton = UiHelper.loadFilteredImage(AssetPaths.pauseBackButton);
        content.addActor(menuButton);
        menuButton.setOrigin(Align.center);
        nextButton = UiHelper.loadFilteredImage(AssetPaths.pauseRetryButton);
        content.addActor(nextButton);
        nextButton.setOrigin(Align.center);

        // The two buttons are 200 apart, centred on the dialog, with their bottoms 40 above the
        // panel's bottom.
        nextButton.setPosition(getWidth() / 2 + 100, panelImage.getY() + 40, Align.bottom);
        menuButton.setPosition(getWidth() / 2 - 100, nextButton.getY(), Align.bottom);

        menuButton.addListener(new TapHighlightListener(new ValueCallback() {
            @Override
            public void call(Object state) {
                AudioManager2.playSound(AssetPaths.clickSound);
                ScreenStack.show(new LevelMapScreen());
            }

        }));

        nextButton.addListener(new TapHighlightListener(new ValueCallback() {

            @Override
            public void call(Object state) {
                AudioManager2.playSound(AssetPaths.clickSound);
                // Opens a new game screen and reports a retry for the level id in LevelState.
                ScreenStack.show(new GameLayer());
                AdManager.notifyRetryLevel(LevelState.levelId);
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
        // When an interstitial may run, the result screen is built only from the ad's completion
        // callback, not right away.
        if (AdManager.canShowInterstitial()) {
            final LoseDialog dialog = this;
            AdManager.showInterstitial("LoseDialog", new Callback() {

                @Override
                public void call() {
                    dialog.showResults();
                }
            });
        } else {
            showResults();
        }
    }

    /**
     * Resets all per-showing state, then starts the drop-in animation; the landing callback drives
     * the stars and buttons.
     */
    private void showResults() {
        setVisible(true);

        panelImage.setVisible(false);
        titleImage.setVisible(true);

        // The content shifts 230 left to make room for the ad panel.
        if (AdManager.isAdAllowed()) {
            adShown = true;
            AdPanel.show();
            // While the ad panel shows, hide() relies on adShown to close it again.
            content.setX(-230);
        } else {
            adShown = false;
            content.setX(0);
        }

        // The content starts one screen height up, falls to 20 in 0.3s, bounces to 30 in 0.2s and
        // settles at 0 in 0.2s, 0.7s in all.
        content.setPosition(content.getX(), getHeight());
        content.addAction(Actions.sequence(Actions.moveTo(content.getX(), 20, 0.3f, Interpolation.circleIn),
                Actions.moveTo(content.getX(), 30, 0.2f, Interpolation.circleOut),
                Actions.moveTo(content.getX(), 0, 0.2f, Interpolation.circleIn), new com.evvebex.action.Callback() {

                    @Override
                    public void run() {
                        // Runs once the content has settled at y 0.
                        panelImage.setVisible(true);
                        titleImage.setVisible(false);
                        ActorBuilder.emitSparkles(content, panelImage.getX() + 30, panelImage.getY() + 250);
                        ActorBuilder.emitSparkles(content, panelImage.getX() + panelImage.getWidth() - 30,
                                panelImage.getY() + 360);

                        for (int i = 0; i <= 2; i++) {
                            // A z-index past the last child index puts the star at the end of the
                            // child list, so it draws above the rest of the content.
                            stars[i].setZIndex(content.getChildren().size + 1);
                            // Each star waits a random 0 to 0.1s, then spins away with a random
                            // spin, a random speed from 20 to 50, a fixed -400 and a random angle
                            // from -360 to 360.
                            SequenceAction action = Actions.sequence(
                                    Actions.delay(RandomUtil.randomFloat(0.f, 0.1f)),
                                    new SpinThrowAction(RandomUtil.randomFloat(-5, 5), RandomUtil.randomFloat(20, 50),
                                            -400, RandomUtil.randomFloat(-360, 360)));
                            // the last star brings in the buttons
                            if (i == 2) {
                                action.addAction(new com.evvebex.action.Callback() {
                                    @Override
                                    public void run() {
                                        // Both buttons start at scale 0, turn visible after 0.3s
                                        // and 0.4s, overshoot to 1.1 in 0.2s and settle at 1.0 in
                                        // 0.1s, so the retry button pops 0.1s after the menu
                                        // button.
                                        menuButton.addAction(Actions.sequence(Actions.scaleTo(0, 0),
                                                Actions.delay(0.3f), Actions.visible(true),
                                                Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.circleIn),
                                                Actions.scaleTo(1.0f, 1.0f, 0.1f, Interpolation.circleIn)));

                                        nextButton.addAction(Actions.sequence(Actions.scaleTo(0, 0),
                                                Actions.delay(0.4f), Actions.visible(true),
                                                Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.circleIn),
                                                Actions.scaleTo(1.0f, 1.0f, 0.1f, Interpolation.circleIn)));
                                    }
                                });
                            }
                            stars[i].addAction(action);

                            // The sparkle is placed from the star's position at landing, before
                            // its throw action has moved it.
                            ActorBuilder.emitSparkles(content, stars[i].getX() + stars[i].getWidth() / 2,
                                    stars[i].getY() + stars[i].getHeight() / 2);
                        }
                    }
                }));

        resultBanner.setVisible(false);
        // Stops any throw still running from an earlier showing and clears its rotation, so each
        // showing starts from the same state.
        stars[0].clearActions();
        stars[0].setRotation(0);
        stars[1].clearActions();
        stars[1].setRotation(0);
        stars[2].clearActions();
        stars[2].setRotation(0);

        stars[1].setPosition(panelImage.getX() + panelImage.getWidth() / 2, panelImage.getY() + 502, Align.center);
        stars[1].moveBy(6, 25);
        stars[0].setPosition(stars[1].getX() + stars[0].getWidth() - 157, stars[1].getY() - 26, Align.bottomRight);
        stars[2].setPosition(stars[1].getX() + 157 - 2, stars[0].getY());

        // The reward counter starts every showing at x0.
        countLabel.setText("x" + 0);

        // Looks up the config of the level that was just played, keyed by LevelState.levelId.
        LevelConfig state = ConfigLoader.get(LevelConfig.class, LevelState.levelId);

        goalTable.clear();
        // the first goal sits on the upper row, every later one on the lower row
        int i = 3;
        for (int[] targetIds : state.getStarCoinReward()) {
            // The first element of each entry is the id of the target config.
            LevelTargetConfig target = ConfigLoader.get(LevelTargetConfig.class, targetIds[0]);
            int[] targetValue = target.getTarget();
            int actual = 0;
            // This icon stays for balloon-count, collect and any target type not handled below.
            Image goalIcon = UiHelper.loadFilteredImage(AssetPaths.penguinSlotFull);
            CharImageLabel goalLabel = Utils.countLabel();
            switch (target.getType()) {
                case BalloomEffectCount:
                    actual = LevelState.balloonCount;
                    break;

                case SavePenguinCount:
                    actual = LevelState.penguinsSaved;
                    goalIcon = UiHelper.loadFilteredImage(AssetPaths.penguinSlotEmpty);
                    break;

                case UseItemCount:
                    // targetValue[0] is a 1-based item number here: the use counts are kept
                    // under it, and subtracting 1 indexes the shop icons.
                    actual = LevelState.getUseCount(targetValue[0]);
                    goalIcon = UiHelper.loadFilteredImage(AssetPaths.shopIconImages[targetValue[0] - 1]);
                    break;

                case ScoreTarget:
                    actual = LevelState.scoreData.getIntValue();
                    goalIcon = UiHelper.loadFilteredImage(AssetPaths.scoreIcon);
                    break;

                case CollectMapElement:
                    actual = LevelState.getCollectCount(targetValue[0]);
                    break;

                case UsePowerItemCount:
                    actual = LevelState.powerItemUses;
                    goalIcon = UiHelper.loadFilteredImage(AssetPaths.energyIcon);
                    break;

            }
            // A one-element target holds only the required amount; otherwise element 0 is an item
            // or element number and element 1 is the amount, so {2, 5} requires 5.
            int requiredValue = targetValue.length == 1 ? targetValue[0] : targetValue[1];
            goalLabel.setText(Utils.format("%d/%d", actual, requiredValue));
            goalTable.addActor(goalIcon);
            goalTable.addActor(goalLabel);
            goalIcon.setSize(35, 35);
            // A cross marks a goal below its amount and a check marks one that reached it: 3/5
            // gets a cross, 5/5 a check.
            Image goalDoneIcon = actual < requiredValue ? UiHelper.loadFilteredImage(AssetPaths.crossIcon) : UiHelper
                    .loadFilteredImage(AssetPaths.checkIcon);
            goalTable.addActor(goalDoneIcon);

            // The row is centred in the 370-wide box: with a 35 icon, a 60 label and a 30 mark,
            // the width is 130 and the icon starts at 185 - 65 = 120.
            float width = goalIcon.getWidth() + goalLabel.getWidth() + 5 + goalDoneIcon.getWidth();

            // With the box 90 high, the first row is vertically centred at 90/4*3 = 67.5 and every
            // later row at 90/4*1 = 22.5.
            goalIcon.setPosition(goalTable.getWidth() / 2 - width / 2, goalTable.getHeight() / 4 * i, Align.left);
            goalLabel.setPosition(goalIcon.getX() + goalIcon.getWidth(), goalIcon.getY() + goalIcon.getHeight() / 2,
                    Align.left);
            goalDoneIcon.setPosition(goalLabel.getX() + goalLabel.getWidth() + 5,
                    goalIcon.getY() + goalIcon.getHeight() / 2, Align.left);
            i = 1;
        }

        // They stay hidden until the last star's callback pops them in.
        menuButton.setVisible(false);
        nextButton.setVisible(false);

        // The banner fades in over 0.5s after a 0.7s delay, which matches the end of the content's
        // drop.
        resultBanner.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(0.7f), Actions.visible(true),
                Actions.fadeIn(0.5f)));
        AudioManager2.stopMusic();
        AudioManager2.playSound(AssetPaths.loseSound);

        buttons.clear();
        // Moves the icon-ad column right to x 30 while the ad panel is up.
        if (adShown)
            buttons.setX(30);

        // Stacks the icon ads in a column: the left ad is centred on y 0, with the others above
        // and below it.
        if (AdManager.isShowInGameIconAd()) {
            final IconAdBtns iconAdBtns = new IconAdBtns("LoseDialog");

            Actor left = iconAdBtns.getLeftGroup();
            if (left != null) {
                left.setOrigin(Align.center);
                left.setScale(1);
                buttons.addActor(left);
                left.setPosition(0, 0, Align.left);
            }
            // An empty left slot counts as zero height.
            final float leftHeight = left == null ? 0 : left.getHeight();

            final Actor center = iconAdBtns.getCenterGroup();
            if (center != null) {
                center.setOrigin(Align.center);
                center.setScale(1);
                buttons.addActor(center);
                // The centre ad's bottom sits 70 above the left ad's top: with a left ad 100 high,
                // the left ad spans -50 to 50 and the centre ad starts at 120.
                center.setPosition(0, leftHeight / 2 + 70);
            }

            final Actor right = iconAdBtns.getRightGroup();
            if (right != null) {
                right.setOrigin(Align.center);
                right.setScale(1);
                buttons.addActor(right);
                // The right ad's top sits 70 below the left ad's bottom, so with a left ad 100
                // high its top is at -120.
                right.setPosition(0, -leftHeight / 2 - 70 - right.getHeight());
            }
        }
    }

    @Override
    public void hide() {
        // A moveTo with no duration returns the content to the top the next time it acts.
        content.addAction(Actions.moveTo(0, getHeight()));
        setVisible(false);
        if (adShown)
            AdPanel.hide();
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onHide() {
    }
}
