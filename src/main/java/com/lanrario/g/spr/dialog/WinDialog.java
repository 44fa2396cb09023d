/*
 * Shows the level-complete panel: after an optional interstitial ad, it fills in the coin reward
 * and one progress row per star goal from the level config and the LevelState counters. It then
 * runs a timed sequence: the content drops in, the win banner stamps in, one star pops per
 * completed condition, and the three navigation buttons appear last. The constructor builds and
 * lays out every actor once. Each animateIn resets visibility, actions and row contents, so one
 * instance can be shown again. The adShifted flag links animateIn to hide: it marks that the ad
 * panel was opened and content moved left, so hide closes that panel.
 */
package com.lanrario.g.spr.dialog;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.action.Callback;
import com.evvebex.action.SpinThrowAction;
import com.evvebex.actor.CharImageLabel;
import com.evvebex.ad.IconAdBtns;
import com.evvebex.ads.AdManager;
import com.evvebex.ui.Panel;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.game.RandomUtil;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.AudioManager2;
import com.evvebex.manager.ConfigLoader;
import com.evvebex.manager.ScreenStack;
import com.evvebex.oldad.panel.AdPanel;
import com.evvebex.parse.ValueCallback;
import com.lanrario.g.spr.data.shop.LevelConfig;
import com.lanrario.g.spr.data.shop.LevelTargetConfig;
import com.lanrario.g.spr.level.GameLayer;
import com.lanrario.g.spr.level.LevelMapScreen;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.LevelState;
import com.evvebex.game.Utils;

/**
 * Most positions set in the constructor are derived from titleImage's placement, so moving the
 * backdrop moves nearly the whole layout with it.
 */
public final class WinDialog extends Panel {
	/**
	 * Reused as the earned stars: animateIn animates sparks[i] for each completed condition, so
	 * that count has to stay within the array's three slots.
	 */
	private Image[] sparks = new Image[3];
	private Group requirements = new Group();
	/**
	 * Everything that drops in, shakes or shifts for the ad panel lives here; adButtons is a
	 * sibling, so those moves never carry the ad icons along.
	 */
	Group content = new Group();
	private Group adButtons = new Group(); 
	Image highlight;
	private CharImageLabel scoreLabel;
	private Image coinIcon;
	Image leftButton;
	Image centerButton;
	Image rightButton;
	private Image titleImage;
	private boolean adShifted;

	public WinDialog() {
		super();
		createDimmer();

		// Without transform the group draws children without pushing a matrix; moving the group
		// still works, but scaling or rotating the group itself would not render.
		content.setTransform(false);
		addActor(content);

		adButtons.setTransform(false);
		addActor(adButtons);


		adButtons.setPosition(20,getHeight() / 2, Align.left);

		titleImage = UiHelper.loadFilteredImage(AssetPaths.resultBackdrop);
		content.addActor(titleImage);
		titleImage.setPosition(getWidth() / 2, getHeight(), Align.top);

		highlight = UiHelper.loadFilteredImage(AssetPaths.winText);
		content.addActor(highlight);
		// Banner centered horizontally on the backdrop and 400 above its bottom edge; the centered
		// origin makes the later 3x-to-1x stamp shrink around its middle.
		highlight.setPosition(titleImage.getX() + titleImage.getWidth() / 2, titleImage.getY() + 400, Align.center);
		highlight.setOrigin(Align.center);

		for(int i = 0; i < sparks.length; i++) {
			sparks[i] = UiHelper.loadFilteredImage(AssetPaths.snowflakeIcon);
			content.addActor(sparks[i]);
			sparks[i].setOrigin(Align.center);
		}

		// Middle star sits at the backdrop center 502 up, then nudged by (6, 25). The left star's
		// bottom-right corner is placed at the middle star's x plus its own width minus 157, so
		// with a 100-wide star it spans x-157 to x-57, 26 lower. The right star starts 155 right
		// of the middle star at the same height as the left one.
		sparks[1].setPosition(titleImage.getX() + titleImage.getWidth() / 2 , titleImage.getY() + 502, Align.center);
		sparks[1].moveBy(6, 25);
		sparks[0].setPosition(sparks[1].getX() + sparks[0].getWidth() - 157, sparks[1].getY()- 26, Align.bottomRight);
		sparks[2].setPosition(sparks[1].getX() + 157 - 2, sparks[0].getY());

		scoreLabel = Utils.countLabel();
		content.addActor(scoreLabel);
		// Text is set before aligning so the label already has a width; animateIn replaces it with
		// the real coin count.
		scoreLabel.setText("99999");
		scoreLabel.setAlignment(Align.bottomRight);
		scoreLabel.setPosition(titleImage.getX() + 400, titleImage.getY() + 250 - 7, Align.bottomRight);

		coinIcon = UiHelper.loadFilteredImage(AssetPaths.coinImage);
		content.addActor(coinIcon);
		coinIcon.setSize(35, 35);
		coinIcon.setPosition(scoreLabel.getX(), scoreLabel.getY());

		scoreLabel.moveBy(0, 5);

		requirements.setTransform(false);
		requirements.setSize(370,90);
		content.addActor(requirements);
		
		Image rewardImage = UiHelper.loadFilteredImage(AssetPaths.rewardText);
		
		content.addActor(rewardImage);
		rewardImage.setPosition(titleImage.getX() + titleImage.getWidth() / 2 - 10, titleImage.getY() + 204, Align.bottomRight);

		// Final placement of the reward line: coin icon 20 right of the reward text and vertically
		// centered on it, the count label directly right of the icon; these positions replace the
		// ones set above.
		coinIcon.setPosition(rewardImage.getX() + rewardImage.getWidth() + 20, rewardImage.getY() + rewardImage.getHeight()/2, Align.left);
		scoreLabel.setPosition(coinIcon.getX() + coinIcon.getWidth(), coinIcon.getY() + coinIcon.getHeight()/2, Align.left);

		// The 370x90 goal box is bottom-centered 20 above the reward text, so goal rows sit
		// between the reward line and the banner.
		requirements.setPosition(
				titleImage.getX() + titleImage.getWidth()/2, 
				rewardImage.getY() + rewardImage.getHeight() + 20,
				Align.bottom);

		leftButton = UiHelper.loadFilteredImage(AssetPaths.pauseBackButton);
		content.addActor(leftButton);
		leftButton.setOrigin(Align.center);

		centerButton = UiHelper.loadFilteredImage(AssetPaths.pauseRetryButton);
		content.addActor(centerButton);
		centerButton.setOrigin(Align.center);

		rightButton = UiHelper.loadFilteredImage(AssetPaths.nextLevelButton);
		content.addActor(rightButton);
		rightButton.setOrigin(Align.center);

		// Center button 90 above the backdrop's bottom; the side buttons are centered 150 left and
		// right of it with their bottoms 20 above its bottom.
		centerButton.setPosition(getWidth() / 2, titleImage.getY() + 90, Align.center);
		
		leftButton.setPosition(centerButton.getX()+ centerButton.getWidth()/2 - 150, centerButton.getY() + 20, Align.bottom);
		rightButton.setPosition(centerButton.getX()+ centerButton.getWidth()/2 + 150, leftButton.getY(), Align.bottom);

		leftButton.addListener(new TapHighlightListener(new ValueCallback() {

			@Override
			public void call(Object data) {
				AudioManager2.playSound(AssetPaths.clickSound);
				ScreenStack.show(new LevelMapScreen());
			}
		}));

		centerButton.addListener(new TapHighlightListener(new ValueCallback() {

			@Override
			public void call(Object data) {
				AudioManager2.playSound(AssetPaths.clickSound);
				ScreenStack.show(new GameLayer());
			}
		}));

		rightButton.addListener(new TapHighlightListener(new ValueCallback() {

			@Override
			public void call(Object data) {
				AudioManager2.playSound(AssetPaths.clickSound);
				
				// Advances only when a next level exists in the config and shares the current
				// level's big map id; for example, if levels 12 and 13 are on different maps,
				// tapping only plays the click sound.
				LevelConfig levelConfig = ConfigLoader.get(LevelConfig.class, LevelState.levelId);
				LevelConfig nextLevel = ConfigLoader.get(LevelConfig.class, LevelState.levelId + 1);
				if(nextLevel != null && nextLevel .getBigMapId() == levelConfig .getBigMapId()) {
					LevelState.levelId++;
					LevelState.reselectLevel = true;
					ScreenStack.show(new LevelMapScreen());
				}
			}
			
		}));

	}
	

	@Override
	protected void onShow() {
	}

	@Override
	protected void onHide() {
		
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
		// When an interstitial can run, animateIn is started only from the ad's callback, so the
		// result contents and animation begin after the ad.
		if(AdManager.canShowInterstitial()) {
			final WinDialog self = this;
			AdManager.showInterstitial("WinDialog", new com.evvebex.parse.Callback() {
				
				@Override
				public void call() {
					self.animateIn();
					
				}
			});
		} else {
			animateIn();
		}
	}
	
	private void animateIn() {
		setVisible(true);
		highlight.setVisible(false);

		for(int i = 0; i < sparks.length; i++) {
			sparks[i].setVisible(false);
			sparks[i].clearActions();
		}

		scoreLabel .setText(String .valueOf(LevelState.rewardCoins));

		LevelConfig levelConfig = ConfigLoader.get(LevelConfig.class, LevelState.levelId);

		// Clearing drops the rows of any earlier show. k sets the row height: the first row's icon
		// is centered at 3/4 of the box height (67.5 of 90), and every later row at 1/4 (22.5).
		requirements.clear();int k = 3;
		// The first element of each reward entry is the id of the LevelTargetConfig to show.
		for(int[] reward : levelConfig.getStarCoinReward()) {
			LevelTargetConfig levelTargetConfig = ConfigLoader.get(LevelTargetConfig.class, reward[0]);

			int[] target = levelTargetConfig.getTarget();
			int current = 0;
			// The filled penguin slot stays as the icon for the balloon, map-element and default
			// cases, which don't replace it.
			Image icon = UiHelper.loadFilteredImage(AssetPaths.penguinSlotFull);
			CharImageLabel label = Utils.countLabel();
			switch(levelTargetConfig.getType()) {
			case BalloomEffectCount:
				current = LevelState.balloonCount;
				break;
			case UseItemCount:
				// target[0] is a 1-based item number, so it must be at least 1 to index
				// shopIconImages; the use counts are kept under it as is.
				icon = UiHelper.loadFilteredImage(AssetPaths.shopIconImages[target[0] - 1]);
				current = LevelState.getUseCount(target[0]);
				break;
			case UsePowerItemCount:
				icon = UiHelper.loadFilteredImage(AssetPaths.energyIcon);
				current = LevelState.powerItemUses;
				break;
			case ScoreTarget:
				icon = UiHelper.loadFilteredImage(AssetPaths.scoreIcon);
				current = LevelState.scoreData .getIntValue();
				break;
			case CollectMapElement:
				current = LevelState.getCollectCount(target[0]);
				break;
			case SavePenguinCount:
				icon = UiHelper.loadFilteredImage(AssetPaths.penguinSlotEmpty);
				current = LevelState.penguinsSaved;
				break;
			default:
				current = 0;
				break;
			}
			int needed = 0;
			// A one-element target is the required count itself; otherwise the first element names
			// the item or element and the second is the count, e.g. {3, 5} means 5 uses of item 3.
			if(target.length == 1) {
				needed = target[0];
			} else {
				needed = target[1];
			}
			label.setText(Utils.format( "%d/%d" , new Object[] {current, needed}));
			requirements.addActor(icon);
			requirements.addActor(label);
			icon.setSize(35,35);

			Image status;

			// A goal counts as met at current >= needed: 5/5 gets a check, 4/5 a cross.
			if(current < needed) { //Fail
				status = UiHelper.loadFilteredImage(AssetPaths.crossIcon);
			} else {
				status = UiHelper.loadFilteredImage(AssetPaths.checkIcon);
			}
			requirements.addActor(status);

			// The row is centered in the box: with a 150-wide row, x = 185 - 75 = 110, and label
			// and status follow with a 5 gap before the status.
			float width = icon.getWidth() + label.getWidth() + 5 + status.getWidth();
			float x = requirements.getWidth()/2 - width/2;

			icon.setPosition(x, k * (requirements.getHeight()/4), Align.left);
			label.setPosition(icon.getX() + icon.getWidth(), icon.getY() + icon.getHeight()/2, Align.left);
			status.setPosition(label.getX() + label.getWidth() + 5, icon.getY() + icon.getHeight()/2, Align.left);

			k= 1;
		}

		
		leftButton.setVisible(false);
		rightButton.setVisible(false);
		centerButton.setVisible(false);
		
		// The banner starts transparent, waits 0.7s (while content finishes its 0.7s drop), jumps
		// to 3x, then shrinks to 1x and fades in over 0.2s. On landing, the callback shakes
		// content with paired up and down steps that each cancel out, and spawns two banner copies
		// that grow to 1.1x, fade over 0.5s and remove themselves, the first after a 0.3s delay.
		highlight.addAction(
				Actions.sequence(
						Actions.alpha(0),
						Actions.delay(0.7f),
						Actions.scaleTo(3, 3),
						Actions.visible(true),
						Actions.parallel(
								Actions.scaleTo(1, 1, 0.2f, Interpolation.circleIn),
								Actions.fadeIn(0.2f, Interpolation.circleIn)
								), new Callback() {

									@Override
									public void run() {
										content.addAction(
												sequence(
														Actions.moveBy(0, 10),
														Actions.moveBy(0, -10),
														Actions.moveBy(0, 8),
														Actions.moveBy(0, -8),
														Actions.moveBy(0, 6),
														Actions.moveBy(0, -6),
														Actions.moveBy(0, 4),
														Actions.moveBy(0, -4),
														Actions.moveBy(0, 2),
														Actions.moveBy(0, -2)
														)
												);

										// Copies use the same image at the banner's position, so
										// they overlap it exactly before expanding.
										Image burst1 = UiHelper.loadFilteredImage(AssetPaths.winText);
										content.addActor(burst1);
										burst1.setPosition(highlight.getX(), highlight.getY());
										burst1.setOrigin(Align.center);
										burst1.addAction(Actions.sequence(Actions.delay(0.3f), 
												Actions.parallel(
														Actions.scaleTo(1.1f, 1.1f, 0.5f),
														Actions.fadeOut(0.5f)
														), 
												Actions.removeActor()));
										Image burst2 = UiHelper.loadFilteredImage(AssetPaths.winText);
										content.addActor(burst2);
										burst2.setPosition(highlight.getX(), highlight.getY());
										burst2.setOrigin(Align.center);
										burst2.addAction(Actions.sequence(
												Actions.parallel(
														Actions.scaleTo(1.1f, 1.1f, 0.5f),
														Actions.fadeOut(0.5f)
														),Actions.removeActor()
												));

									}

								})
				);



		// Star i appears at 0.9 + 0.2i seconds (0.9, 1.1, 1.3), so the first lands just as the
		// banner finishes at 0.9s.
		for(int i =0; i < LevelState.completedConditions; i++) {
			SequenceAction starAction = Actions.sequence(
					Actions.scaleTo(0, 0),  
					Actions.delay(0.9f + 0.2f *i), 
					Actions.visible(true),
					new Callback() {
						@Override
						public void run() {
							AudioManager2.playSound(AssetPaths.starSound);
							// "target" is the action's target actor, i.e. the star this sequence runs on
							for(int i =0; i < 50; i++) {
								// Each star spawns 50 particles of random size 8 to 20 at its
								// center, fully transparent. Each fades in after a 0 to 0.4s delay
								// while SpinThrowAction runs alongside, then fades out after a
								// further 0.2 to 0.6s and removes itself.
								Image sparticle = UiHelper.loadFilteredImage(AssetPaths.snowflakeIcon);
								float size = RandomUtil .randomFloat(8, 20);
								sparticle.setSize(size, size);
								content.addActor(sparticle);
								sparticle.setOrigin(Align.center);
								sparticle.setPosition(target.getX() + target.getWidth()/2, target.getY() + target.getHeight()/2, Align.center);
								sparticle.getColor().a = 0;
								sparticle.addAction(sequence(
										delay(RandomUtil .randomFloat(0, 0.4f)), 
										parallel(
												fadeIn(0.2f),
												sequence(
														delay(RandomUtil .randomFloat(0.2f, 0.6f)), 
														fadeOut(0.3f),
														Actions.removeActor() 
														),
																				new SpinThrowAction(RandomUtil .randomFloat(-20, 20), RandomUtil .randomFloat(0, 40))))
										);
							}
						}
					},
					Actions.scaleTo(1, 1, 0.5f, Interpolation.sineOut));

			// Only the last star's sequence reveals the buttons, staggered at 0.3, 0.4 and 0.5s,
			// each overshooting to 1.1x before settling. With zero completed conditions no star
			// sequence runs, so nothing in this loop reveals them.
			if(i == LevelState.completedConditions -1) { //If last star condition
				starAction.addAction(new Callback() {

					@Override
					public void run() {
						leftButton.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.delay(0.3F), Actions.visible(true), 
								Actions.scaleTo(1.1F, 1.1F, 0.2F, Interpolation.circleIn), Actions.scaleTo(1, 1, 0.1F, Interpolation.circleIn)));
						centerButton.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.delay(0.4F), Actions.visible(true), 
								Actions.scaleTo(1.1F, 1.1F, 0.2F, Interpolation.circleIn), Actions.scaleTo(1,1, 0.1f, Interpolation.circleIn)));
						rightButton.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.delay(0.5F), Actions.visible(true), 
								Actions.scaleTo(1.1F, 1.1F, 0.2F, Interpolation.circleIn), Actions.scaleTo(1,1, 0.1f, Interpolation.circleIn)));
					}
				});
			}

			// After popping in, each star pulses to half alpha over 1s and back over 1s, six
			// times, for 12 seconds in all.
			starAction.addAction(
					Actions.repeat(6, 
							Actions.sequence(
									Actions.alpha(0.5F, 1.0f),
									Actions.fadeIn(1)
									)));

			sparks[i].addAction(
					starAction
					);

		}

		// Buttons start collapsed so they stay unseen until the last star's callback scales them
		// up.
		leftButton.setScale(0);
		centerButton.setScale(0);
		rightButton.setScale(0);

		AudioManager2.stopMusic();

		AudioManager2 .playSound(AssetPaths.winSound);
		
		// While the ad panel is shown, content is offset 230 to the left, and adShifted tells hide
		// to close the panel.
		if(AdManager.isAdAllowed()) {
			adShifted = true;
			content.setX(-230);
			AdPanel.show();
		} else {
			content.setX(0);
		}

		// Content starts one panel height up, then drops to 20 in 0.3s, bounces to 30 in 0.2s and
		// settles at 0 in 0.2s, all at the x chosen above.
		content.setPosition(content .getX(), getHeight());

		content.addAction(Actions.sequence(
				Actions.moveTo(content.getX(), 20, 0.3f, Interpolation.circleIn), 
				Actions.moveTo(content.getX(), 30, 0.2f, Interpolation.circleOut),
				Actions.moveTo(content.getX(), 0, 0.2f, Interpolation.circleIn)
				));
		
		// Removes the icon ad groups added by an earlier show before new ones are built.
		adButtons.clear();
		
		if(adShifted) {
			adButtons.setX(30);
		}
		if(AdManager.isShowInGameIconAd()) {
			IconAdBtns btns = new IconAdBtns("WinDialog");
			// The left group is left-aligned at the group origin. The center group sits half the
			// left group's height plus 70 above it, and the right group the same distance below
			// it, offset by its own height; both offsets use the left group's height.
			Actor g = btns .getLeftGroup();
			Actor leftActor = g;
			if(g != null) {
				g.setOrigin(Align.center);
				g.setScale(1);
				adButtons.addActor(g);
				g.setPosition(0, 0, Align.left);
			}
			g = btns .getCenterGroup();
			if(g != null) {
				g.setOrigin(Align.center);
				g.setScale(1);
				adButtons.addActor(g);
				g.setPosition(0, leftActor.getHeight()/2 + 70);
			}
			g = btns .getRightGroup();
			if(g != null) {
				g.setOrigin(Align.center);
				g.setScale(1);
				adButtons.addActor(g);
				g.setPosition(0, -leftActor.getHeight()/2 - 70 - g.getHeight());
			}
		}
	}
	

	@Override
	public void hide() {
		// Content goes straight back to the panel top, the start point of the next drop-in, and
		// the ad panel is closed only if animateIn opened it.
		content.addAction(Actions.moveTo(content.getX(), getHeight()));
		this.setVisible(false);
		if(adShifted) {
			AdPanel.hide();
		}
	}

}
