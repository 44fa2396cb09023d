/*
 * Builds a dialog that shows one role at a time: its looping Spine animation, name and level, two
 * bonus bars, description, skill icons with tap-to-show notes, and buttons to buy one level with
 * coins or jump to the limit level after a rewarded video. The constructor lays out every actor
 * once inside content and wires the listeners. refresh() then fills them from RoleConfig and the
 * saved level for the current `level`. show() runs refresh() before sliding in, so setLevel() has
 * to come first. The arrows, purchase() and the video callback change `level` or saved data and
 * then call refresh() again.
 */
package com.lanrario.g.spr.dialog;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actor.CharImageLabel;
import com.evvebex.actor.HpBar;
import com.evvebex.ads.AdManager;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.AudioManager2;
import com.evvebex.manager.ConfigLoader;
import com.evvebex.manager.ScreenStack;
import com.evvebex.parse.ValueCallback;
import com.lanrario.game.spr.data.DataKeys;
import com.lanrario.game.spr.data.PurchaseConstants;
import com.lanrario.g.spr.data.shop.RoleConfig;
import com.lanrario.g.spr.data.shop.RoleSkillConfig;
import com.lanrario.g.spr.stage.SpineActor;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.spr.view.ActorBuilder;
import com.lanrario.spr.view.SpineSkeletonCache;
import com.evvebex.game.Utils;

public final class SkillPanel extends BasePanel {
	private Group skillGroup = new Group();
	private Group descriptionGroup = new Group();
	private Group buttonGroup = new Group();
	/**
	 * Package-visible because the skill-icon listeners built in refresh() reach it through the
	 * panel reference; it is rebuilt on every refresh.
	 */
	Group detailGroup = new Group();

	private Image background = UiHelper.loadFilteredImage(AssetPaths.dialogFrame);
	private Image closeButton;

	private Label nameLabel;
	private Label levelLabel;

	private HpBar powerBar;
	private HpBar speedBar;
	private Label powerLabel;
	private Label speedLabel;

	private Label descriptionLabel;

	private Image fullLevelButton;
	private CharImageLabel coinCostLabel;

	private Image upgradeButton;
	private CharImageLabel upgradeCostLabel;

	private Image prevArrow;
	private Image nextArrow;

	/**
	 * Role id being shown, 1-based; refresh() wraps values outside 1..ROLE_COUNT.
	 */
	int level;
	/**
	 * Role whose Spine actor is currently in skillGroup. It starts at 0, which no clamped level
	 * equals, so the first refresh always builds the actor.
	 */
	private int lastLevel;

	public SkillPanel() {
		content.addActor(background);
		// Anchoring the frame's top at the panel's top centre makes every later offset relative to
		// background.getX()/getY().
		background.setPosition(getWidth() / 2, getHeight(), Align.top);

		closeButton = UiHelper.loadFilteredImage(AssetPaths.dialogCloseButton);
		content.addActor(closeButton);
		closeButton.setPosition(background.getX() + background.getWidth() - 20, background.getY() + 590 - 20, Align.center);
		final SkillPanel panel = this;
		closeButton.addListener(new TapHighlightListener(new ValueCallback() {
			@Override
			public void call(Object data) {
				AudioManager2.playSound(AssetPaths.closeButtonSound);
				panel.handleBack();
			}
		}));

		Image mainFrame = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.statBackground), 16, 16, 16, 16));
		mainFrame.setSize(856, 408);
		content.addActor(mainFrame);
		mainFrame.setPosition(getWidth() / 2, background.getY() + 150, Align.bottom);

		Image skillFrame = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.roleDisplayBackground), 16, 16, 16, 16));
		skillFrame.setSize(343, 368);
		content.addActor(skillFrame);
		skillFrame.setPosition(mainFrame.getX() + 25, mainFrame.getY() + 20);

		content.addActor(skillGroup);
		skillGroup.setPosition(skillFrame.getX() + skillFrame.getWidth() / 2, skillFrame.getY() + 80);

		Image skillNamePanel = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.roleInfoBackground), 12, 12, 12, 12));
		skillNamePanel.setSize(315, 47);
		content.addActor(skillNamePanel);
		skillNamePanel.setPosition(skillFrame.getX() + skillFrame.getWidth() / 2, skillFrame.getY() + 14, Align.bottom);

		nameLabel = Utils.smallLabel("PenguinSS");
		levelLabel = Utils.smallLabel("Lv:1");
		content.addActor(nameLabel);
		content.addActor(levelLabel);
		nameLabel.setAlignment(Align.left);
		nameLabel.setPosition(skillNamePanel.getX() + 10, skillNamePanel.getY() + skillNamePanel.getHeight() / 2, Align.left);
		levelLabel.setAlignment(Align.right);
		levelLabel.setPosition(skillNamePanel.getX() + skillNamePanel.getWidth() - 15, skillNamePanel.getY() + skillNamePanel.getHeight() / 2, Align.right);

		content.addActor(detailGroup);
		detailGroup.setPosition(skillFrame.getX() + skillFrame.getWidth() - 5, skillFrame.getY() + skillFrame.getHeight() - 25);

		Image scoreBackground = UiHelper.loadFilteredImage(AssetPaths.attributeBackground);
		Image powerBackground = UiHelper.loadFilteredImage(AssetPaths.attributeBackground);
		content.addActor(scoreBackground);
		content.addActor(powerBackground);
		scoreBackground.setPosition(background.getX() + 470, background.getY() + 470, Align.center);
		powerBackground.setPosition(scoreBackground.getX(), scoreBackground.getY() - 87);

		Image scoreIcon = UiHelper.loadFilteredImage(AssetPaths.scoreIcon);
		Image powerIcon = UiHelper.loadFilteredImage(AssetPaths.energyIcon);
		content.addActor(scoreIcon);
		content.addActor(powerIcon);
		powerIcon.setSize(powerBackground.getWidth(), powerBackground.getHeight());
		scoreIcon.setPosition(scoreBackground.getX() + scoreBackground.getWidth() / 2, scoreBackground.getY() + scoreBackground.getHeight() / 2, Align.center);
		powerIcon.setPosition(powerBackground.getX(), powerBackground.getY());

		Label scoreLabel = Utils.smallLabel("SCORE");
		Label powerLabel = Utils.smallLabel("POWER");
		content.addActor(scoreLabel);
		content.addActor(powerLabel);
		scoreLabel.setAlignment(Align.left);
		powerLabel.setAlignment(Align.left);
		scoreLabel.setPosition(scoreBackground.getX() + scoreBackground.getWidth() + 5, scoreBackground.getY() + scoreBackground.getHeight() / 2, Align.left);
		powerLabel.setPosition(scoreLabel.getX(), powerIcon.getY() + powerIcon.getHeight() / 2, Align.left);

		Image progressBarBg1 = UiHelper.loadFilteredImage(AssetPaths.progressBarBackground);
		Image progressBarBg2 = UiHelper.loadFilteredImage(AssetPaths.progressBarBackground);
		content.addActor(progressBarBg1);
		content.addActor(progressBarBg2);
		progressBarBg1.setPosition(scoreLabel.getX() + scoreLabel.getPrefWidth() + 10, scoreIcon.getY() + scoreIcon.getHeight() / 2, Align.left);
		progressBarBg2.setPosition(progressBarBg1.getX(), powerIcon.getY() + powerIcon.getHeight() / 2, Align.left);

		powerBar = new HpBar(UiHelper.loadFilteredRegion(AssetPaths.progressBar), HpBar.BarType.Horizon);
		content.addActor(powerBar);
		powerBar.setPosition(progressBarBg1.getX() + progressBarBg1.getWidth() / 2, progressBarBg1.getY() + progressBarBg1.getHeight() / 2, Align.center);

		speedBar = new HpBar(UiHelper.loadFilteredRegion(AssetPaths.progressBar), HpBar.BarType.Horizon);
		content.addActor(speedBar);
		speedBar.setPosition(progressBarBg2.getX() + progressBarBg2.getWidth() / 2, progressBarBg2.getY() + progressBarBg2.getHeight() / 2, Align.center);

		// The two locally declared labels above shadow these fields, so `this.` is needed to reach
		// the fields.
		this.powerLabel = Utils.smallLabel("+999%");
		this.speedLabel = Utils.smallLabel("+999%");
		content.addActor(this.powerLabel);
		content.addActor(this.speedLabel);
		this.powerLabel.setAlignment(Align.left);
		this.speedLabel.setAlignment(Align.left);
		this.powerLabel.setPosition(progressBarBg1.getX() + progressBarBg1.getWidth() + 5, progressBarBg1.getY() + progressBarBg1.getHeight() / 2, Align.left);
		this.speedLabel.setPosition(this.powerLabel.getX(), progressBarBg2.getY() + progressBarBg2.getHeight() / 2, Align.left);

		descriptionGroup.setSize(470, 150);
		descriptionGroup.setTransform(false);
		content.addActor(descriptionGroup);
		descriptionGroup.setPosition(skillFrame.getX() + skillFrame.getWidth() + 10, skillFrame.getY());

		Image separator = UiHelper.loadFilteredImage(AssetPaths.stageLineBar);
		content.addActor(separator);
		separator.setPosition(descriptionGroup.getX(), descriptionGroup.getY() + descriptionGroup.getHeight() + 10);

		descriptionLabel = Utils.smallLabel("BALBLABLBAL");
		content.addActor(descriptionLabel);
		descriptionLabel.setWrap(true);
		descriptionLabel.setWidth(descriptionGroup.getWidth());
		descriptionLabel.setAlignment(Align.topLeft);
		// The label is anchored at the group's top-left plus 10, so wrapped text grows downward
		// inside the 470x150 area.
		descriptionLabel.setPosition(descriptionGroup.getX() + 10, descriptionGroup.getY() + descriptionGroup.getHeight(), Align.topLeft);

		content.addActor(buttonGroup);
		buttonGroup.setSize(610, 110);
		buttonGroup.setPosition(background.getX() + background.getWidth() / 2, background.getY() + 35, Align.bottom);

		fullLevelButton = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.buyButton), 20, 20, 20, 20));
		fullLevelButton.setSize(270, 70);
		buttonGroup.addActor(fullLevelButton);
		Label purchaseLabel = Utils.mediumLabel("$10 FULL LEVEL");
		buttonGroup.addActor(purchaseLabel);
		purchaseLabel.setPosition(fullLevelButton.getX() + fullLevelButton.getWidth() / 2, fullLevelButton.getY() + fullLevelButton.getHeight() / 2 + 5, Align.center);

		Label costLabel1 = Utils.smallLabel("RETURN");
		buttonGroup.addActor(costLabel1);
		costLabel1.setPosition(0, purchaseLabel.getY() + purchaseLabel.getHeight() + 10, Align.bottomLeft);
		Image penguinIcon1 = UiHelper.loadFilteredImage(AssetPaths.coinImage);
		penguinIcon1.setSize(35, 35);
		buttonGroup.addActor(penguinIcon1);
		penguinIcon1.setPosition(costLabel1.getX() + costLabel1.getPrefWidth() + 2, costLabel1.getY() + costLabel1.getPrefHeight() / 2, Align.left);
		coinCostLabel = Utils.countLabel();
		buttonGroup.addActor(coinCostLabel);
		coinCostLabel.setText("999999");
		coinCostLabel.setAlignment(Align.left);
		coinCostLabel.setPosition(penguinIcon1.getX() + penguinIcon1.getWidth() + 8, penguinIcon1.getY() + penguinIcon1.getHeight() / 2, Align.left);

		// The whole cost row is raised by 10 after layout; penguinIcon2 below reads costLabel1's y
		// after this move, so both cost rows end up level.
		costLabel1.moveBy(0, 10);
		penguinIcon1.moveBy(0, 10);
		coinCostLabel.moveBy(0, 10);

		upgradeButton = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.buyButton), 20, 20, 20, 20));
		upgradeButton.setSize(175, 70);
		buttonGroup.addActor(upgradeButton);
		upgradeButton.setPosition(buttonGroup.getWidth(), 0, Align.bottomRight);

		Label upgradeLabel = Utils.mediumLabel("UPGRADE");
		buttonGroup.addActor(upgradeLabel);
		upgradeLabel.setPosition(upgradeButton.getX() + upgradeButton.getWidth() / 2, upgradeButton.getY() + upgradeButton.getHeight() / 2 + 5, Align.center);
		Image penguinIcon2 = UiHelper.loadFilteredImage(AssetPaths.coinImage);
		penguinIcon2.setSize(35, 35);
		buttonGroup.addActor(penguinIcon2);
		penguinIcon2.setPosition(upgradeButton.getX(), costLabel1.getY());
		upgradeCostLabel = Utils.countLabel();
		buttonGroup.addActor(upgradeCostLabel);
		upgradeCostLabel.setText("999999");
		upgradeCostLabel.setAlignment(Align.left);
		upgradeCostLabel.setPosition(penguinIcon2.getX() + penguinIcon2.getWidth() + 5, penguinIcon2.getY() + penguinIcon2.getHeight() / 2, Align.left);

		fullLevelButton.addListener(new TapHighlightListener(new ValueCallback() {
			@Override
			public void call(Object data) {
				AudioManager2.playSound(AssetPaths.clickSound);
				// Uses the last placement id; the callback compares the id it gets back against
				// this one and ignores any other.
				final String placementId = AdManager.getPlacementIds()[AdManager.getPlacementIds().length - 1];
				AdManager.playVideo(placementId, new ValueCallback() {
					@Override
					public void call(Object str) {
						String str2 = (String) str;
						if (placementId.equals(str2)) {

							// `level` is read when the video finishes, not when the button was
							// tapped.
							RoleConfig role = ConfigLoader.get(RoleConfig.class, level);
							int currentLevel = SaveManager.getData().getPenguinLevel(level);
							int oneLevelCost = role.getLevelUp();
							// Example: base level 1, current level 4, levelUp 100 gives (4 - 1) *
							// 100 = 300 coins, the same figure refresh() puts in coinCostLabel.
							int totalCost = (currentLevel - role.getBaseLevel()) * oneLevelCost;
							int newLevel = role.getLimitLevel();
							SaveManager.getData().setPenguinLevel(level, newLevel);
							SaveManager.saveData();

							// At the base level totalCost is 0, so no popup is shown, but the
							// level is still raised to the limit.
							if (totalCost > 0) {
								ActorBuilder.showRewardPopup(DataKeys.coin, totalCost, getWidth() / 2, getHeight() / 2, content);
							}
							ScreenStack.broadcast(PurchaseConstants.secondPurchase);

							refresh();
						}
					}
				});
			}
		}));

		upgradeButton.addListener(new TapHighlightListener(new ValueCallback() {
			@Override
			public void call(Object data) {
				AudioManager2.playSound(AssetPaths.clickSound);
				panel.purchase();
			}
		}));

		prevArrow = UiHelper.loadFilteredImage(AssetPaths.pageTurnButton);
		content.addActor(prevArrow);
		prevArrow.setOrigin(Align.center);
		// Mirroring around the centre origin turns the shared page-turn image to point the other
		// way without moving it.
		prevArrow.setScaleX(-1);
		prevArrow.setPosition(background.getX(), background.getY() + 300, Align.right);
		prevArrow.addListener(new TapHighlightListener(new ValueCallback() {
			@Override
			public void call(Object data) {
				AudioManager2.playSound(AssetPaths.clickSound);
				// Steps downward to the nearest owned role, wrapping from 0 to ROLE_COUNT. Example
				// with ROLE_COUNT 5, level 2 and only roles 2 and 4 owned: 1 fails, 0 wraps to 5,
				// 5 fails, 4 is chosen.
				int roleLevel = panel.level - 1;
				while (true) {
					if (SaveManager.getData().hasPenguin(roleLevel)) {
						break;
					}

					roleLevel--;
					if (roleLevel <= 0) {
						roleLevel = DataKeys.ROLE_COUNT;
					}
				}

				// If the search comes back to the current role there is nothing to redraw, so
				// refresh() is skipped.
				if (roleLevel != panel.level) {
					panel.level = roleLevel;
					panel.refresh();
				}
			}
		}));
		nextArrow = UiHelper.loadFilteredImage(AssetPaths.pageTurnButton);
		content.addActor(nextArrow);
		nextArrow.setPosition(background.getX() + background.getWidth(), prevArrow.getY());
		nextArrow.addListener(new TapHighlightListener(new ValueCallback() {
			@Override
			public void call(Object data) {
				AudioManager2.playSound(AssetPaths.clickSound);
				// Steps upward to the next owned role. Example with ROLE_COUNT 5, level 4 and
				// roles 2 and 4 owned: 5 fails, 6 exceeds the count and wraps to 1.
				int roleLevel = panel.level + 1;
				while (true) {
					if (SaveManager.getData().hasPenguin(roleLevel)) {
						break;
					}

					roleLevel++;
					if (roleLevel > DataKeys.ROLE_COUNT) {
						// wrapping around takes the first role without checking it
						roleLevel = 1;
						break;
					}
				}

				if (roleLevel != panel.level) {
					panel.level = roleLevel;
					panel.refresh();
				}
			}
		}));

		// Moving detailGroup to the end of content's children draws it above the arrows and
		// everything else added later, so the skill notes it holds are not covered.
		detailGroup.setZIndex(content.getChildren().size);
	}

	@Override
	protected final void onShow() {

	}

	@Override
	protected final void onHide() {

	}

	/**
	 * Buys exactly one level for role.getLevelUp() coins from the first save section, then saves,
	 * broadcasts and redraws. There is no limit check here; refresh() hides buttonGroup, which
	 * holds the upgrade button, once the limit level is reached.
	 */
	protected final void purchase() {
		RoleConfig role = ConfigLoader.get(RoleConfig.class, level);
		// Having exactly the cost is enough, because only a smaller balance is rejected.
		if (SaveManager.getFirstSection().getIntValue() < role.getLevelUp()) {
			MessageDialog.show("Need more coin!");
		} else {
			SaveManager.getFirstSection().decreaseValue(role.getLevelUp());

			int currentLevel = SaveManager.getData().getPenguinLevel(level);
			int newLevel = currentLevel + 1;

			SaveManager.getData().setPenguinLevel(level, newLevel);
			SaveManager.saveData();
			ScreenStack.broadcast(PurchaseConstants.secondPurchase);

			refresh();
		}
	}

	final void refresh() {
		// Wraps out-of-range ids so that a caller passing 0 or ROLE_COUNT + 1 gets the last or the
		// first role.
		if (level <= 0) {
			level = DataKeys.ROLE_COUNT;
		} else if (level > DataKeys.ROLE_COUNT) {
			level = 1;
		}

		// The Spine actor is rebuilt only when the role changes, so refreshing after a purchase
		// keeps the running animation.
		if (lastLevel != level) {
			lastLevel = level;
			skillGroup.clear();
			// Animation paths are indexed from 0, while role ids start at 1.
			SpineActor role = new SpineActor(SpineSkeletonCache.loadSkeleton(AssetPaths.shopAnimations[level - 1]));
			role.getAnimationState().setAnimation(0, AssetPaths.roleAnimationName, true);
			skillGroup.addActor(role);
		}

		final SkillPanel panel = this;

		RoleConfig role = ConfigLoader.get(RoleConfig.class, level);
		final int currentLevel = SaveManager.getData().getPenguinLevel(level);
		levelLabel.setText(Utils.format("Lv:%d", new Object[]{currentLevel}));
		nameLabel.setText(role.getName());

		// Example: scoreAppend {10, 5} at level 3 with base level 1 gives 10 + 5 * 2 = 20, shown as
		// "+20%", the same bonus GameLayer applies. The base level shows the base value alone.
		int score = role.getScoreAppend()[0] + role.getScoreAppend()[1] * (currentLevel - role.getBaseLevel());
		int power = role.getPowerAppend()[0] + role.getPowerAppend()[1] * (currentLevel - role.getBaseLevel());
		// The bar and label named power show the score bonus, and the speed ones show the power
		// bonus. Both bars fill by the same level ratio: base 1, limit 11, current 6 gives 5 / 10
		// = 0.5.
		powerBar.setPercent((float) (currentLevel - role.getBaseLevel()) / (float) (role.getLimitLevel() - role.getBaseLevel()), true);
		powerLabel.setText(Utils.format("+%d%%", new Object[]{score}));
		speedBar.setPercent((float) (currentLevel - role.getBaseLevel()) / (float) (role.getLimitLevel() - role.getBaseLevel()), true);
		speedLabel.setText(Utils.format("+%d%%", new Object[]{power}));

		// config texts store line breaks as a literal "\n"
		String str = role.getIntroduce();
		while (str.indexOf("\\n") >= 0) {
			str = str.replace("\\n", "\n");
		}

		descriptionLabel.setText(str);

		// At or above the limit level neither purchase option is offered.
		if (currentLevel >= role.getLimitLevel()) {
			buttonGroup.setVisible(false);
		} else {
			buttonGroup.setVisible(true);
			upgradeCostLabel.setText(String.valueOf(role.getLevelUp()));

			// Example: levelUp 100, current level 4, base level 1 gives 300 as the coin return
			// shown on the full-level button.
			int totalCost = role.getLevelUp() * (currentLevel - role.getBaseLevel());
			coinCostLabel.setText(String.valueOf(totalCost));
		}

		// Cleared before the early return, so role 1 shows no skill icons and none are left over
		// from the previous role.
		detailGroup.clear();
		if (this.level == 1) {
			return;
		}

		for (int i = 0; i < role.getSkills().length; i++) {
			int skillId = role.getSkills()[i];
			RoleSkillConfig info = ConfigLoader.get(RoleSkillConfig.class, skillId);
			// Skill ids are 1-based, so id 1 uses skillIcons[0].
			Image image = UiHelper.loadFilteredImage(AssetPaths.skillIcons[skillId - 1]);

			detailGroup.addActor(image);
			// Icons stack downward from detailGroup's origin, which sits at the skill frame's
			// top-right. With icons 60 high, icon 1's top is at -65 and icon 2's top is at -130.
			image.setPosition(0, -(image.getHeight() + 5) * i, Align.topRight);

			String str2 = info.getInfo();
			while (str2.indexOf("\\n") >= 0) {
				str2 = str2.replace("\\n", "\n");
			}

			final Group introGroup = new Group();
			UiHelper.disableTouch(introGroup);
			// Each note frame is 350 wide, and its label is 290 wide starting 45 in, so the text
			// stays inside the frame's left inset.
			Image background = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.skillIntroFrame), 45, 15, 25, 25));
			background.setWidth(350);
			introGroup.addActor(background);
			introGroup.setSize(background.getWidth(), background.getHeight());
			Label introLabel = Utils.largeLabel(str2);
			introLabel.setWrap(true);
			introLabel.setWidth(290);
			introLabel.setPosition(45, introGroup.getHeight() / 2, Align.left);
			introGroup.addActor(introLabel);

			detailGroup.addActor(introGroup);
			introGroup.setPosition(image.getX() + image.getWidth() - 10, image.getY() + image.getHeight() / 2 + 25, Align.left);
			introGroup.setVisible(false);

			image.addListener(new TapHighlightListener(new ValueCallback() {
				@Override
				public void call(Object data) {
					AudioManager2.playSound(AssetPaths.clickSound);
					// A tap on a visible note hides it and cancels its pending timer. A tap on a
					// hidden note raises it above the other icons and hides it again after 2
					// seconds.
					if (introGroup.isVisible()) {
						introGroup.clearActions();
						introGroup.setVisible(false);
					} else {
						introGroup.setVisible(true);
						introGroup.setZIndex(panel.detailGroup.getChildren().size);
						introGroup.addAction(Actions.sequence(Actions.delay(2), Actions.visible(false)));
					}
				}
			}));
		}
	}

	@Override
	public final void show() {
		// Ignored while the slide is still running, so a second tap cannot restart it; refresh()
		// runs first so the content slides in already filled.
		if (!content.hasActions()) {
			refresh();
			showContent();
		}
	}

	@Override
	public final void hide() {
		// Same guard as show(): a hide requested during any content animation, including the show
		// bounce, is dropped.
		if (!content.hasActions()) {
			hideContent();
		}
	}

	/**
	 * Only stores the id; it takes effect at the next refresh(), which show() runs.
	 */
	public final void setLevel(int level) {
		this.level = level;
	}

}
