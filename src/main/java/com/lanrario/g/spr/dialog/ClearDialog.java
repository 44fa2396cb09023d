/*
 * Builds a role-overview dialog with three areas: a left panel with the chosen role's animation,
 * name and level; an upper panel of role buttons with coin and diamond balances; and a lower panel
 * of saved, distance and death counts. The constructor places every actor relative to the header
 * and the panel backgrounds. It ends with refreshButtons(), which builds one toggle button per
 * role from save data. Tapping a button runs a LevelButtonCallback. That callback writes into
 * content2, titleLabel, levelLabel and the three count labels, so those fields stay
 * package-visible.
 */
package com.lanrario.g.spr.dialog;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actor.CharImageLabel;
import com.evvebex.ui.Layer;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.AudioManager2;
import com.evvebex.manager.ConfigLoader;
import com.evvebex.oldapi.ToggleGroup;
import com.evvebex.parse.ValueCallback;
import com.lanrario.game.spr.data.DataKeys;
import com.lanrario.game.spr.data.PurchaseConstants;
import com.lanrario.g.spr.data.shop.RoleConfig;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.g.spr.ui.shop.CoinBalance;
import com.lanrario.g.spr.ui.shop.DiamondBalance;
import com.evvebex.game.Utils;

public final class ClearDialog extends BasePanel {
	
	/**
	 * Holds one button per role slot, indexed by role index; the role id is index + 1.
	 * refreshButtons() fills every entry, so show() can read all of them.
	 */
	private ToggleGroup[] roleButtons = new ToggleGroup[DataKeys.ROLE_COUNT];
	private Image header;
	Label titleLabel;
	Group content2;
	CharImageLabel levelLabel;
	private Image distancePanel;
	CharImageLabel savedCountLabel;
	CharImageLabel distanceLabel;;
	CharImageLabel deathCountLabel;
	private Image closeButton;
	
	public ClearDialog(){
		content2 = new Group();
		
		header = UiHelper.loadFilteredImage(AssetPaths.dialogFrame);
		content.addActor(header);
		header.setPosition(getWidth()/2, getHeight(), Align.top);
		
		closeButton = UiHelper.loadFilteredImage(AssetPaths.dialogCloseButton);
		content.addActor(closeButton);
		
		// Centered 20 units in from the header's right edge and 570 units above the header's
		// bottom edge.
		closeButton.setPosition(header.getX() + header.getWidth()-20, header.getY() + 590 - 20, Align.center);
		
		closeButton.addListener(new TapHighlightListener(new ValueCallback() {
			@Override
			public void call(Object param) {
				AudioManager2.playSound(AssetPaths.closeButtonSound);
				handleBack();
			}
		}));
		
		Image contentBackground = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.statBackground), 16, 16, 16, 16));
		contentBackground.setSize(834, 496);
		content.addActor(contentBackground);
		// Its bottom edge sits 50 units above the header's bottom edge, and the left and right
		// panels below are inset from it.
		contentBackground.setPosition(getWidth()/2, header.getY() + 50, Align.bottom);
		
		Image leftPanelBackground = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.roleDisplayBackground), 16, 16, 16, 16));
		leftPanelBackground.setSize(300, 434);
		content.addActor(leftPanelBackground);
		leftPanelBackground.setPosition(contentBackground.getX() + 25, contentBackground.getY() + 35);
		
		Image titleBackground = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.roleInfoBackground), 12,12,12,12));
		titleBackground.setSize(290, 55);
		content.addActor(titleBackground);
		// The title strip is bottom-centered, 3 units above the left panel's bottom edge.
		titleBackground.setPosition(leftPanelBackground.getX() + leftPanelBackground.getWidth()/2, leftPanelBackground.getY() + 3, Align.bottom);
		
		// init content2
		content.addActor(content2);
		// Anchored at the title strip's horizontal center, 20 units above its top.
		// LevelButtonCallback centers the shadow on this origin, so the role art stands on the
		// title strip.
		content2.setPosition(titleBackground.getX() + titleBackground.getWidth()/2, titleBackground.getY() + titleBackground.getHeight() + 20);
		
		titleLabel = Utils.smallLabel("Penguin");
		content.addActor(titleLabel);
		titleLabel.setAlignment(Align.center);
		titleLabel.setPosition(titleBackground.getX() + titleBackground.getWidth()/2, titleBackground.getY() + titleBackground.getHeight()/2, Align.center);
		
		Image levelBackground = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.roleLevelBackground), 12, 12, 12, 12));
		levelBackground.setSize(160, 45);
		content.addActor(levelBackground);
		levelBackground.setPosition(leftPanelBackground.getX() + leftPanelBackground.getWidth()/2, leftPanelBackground.getY() + leftPanelBackground.getHeight() - 14, Align.top);
		
		Image levelImage = UiHelper.loadFilteredImage(AssetPaths.levelImage);
		content.addActor(levelImage);
		levelLabel = Utils.digitLabel();
		content.addActor(levelLabel);
		levelLabel.setText("99");
		levelLabel.setAlignment(Align.center);
		levelLabel.setPosition(levelBackground.getX() + levelBackground.getWidth()/2, levelBackground.getY() + levelBackground.getHeight()/2, Align.center);
		// Centers the label in the level strip, then shifts it right by half the icon's width. The
		// icon then hangs off the label's bottom-left corner, so the icon and number are centered
		// as a pair. Example: a 40-wide icon moves the label 20 right, and the icon fills the 40
		// units to its left.
		levelLabel.moveBy(levelImage.getWidth()/2, 0);
		levelImage.setPosition(levelLabel.getX(), levelLabel.getY(), Align.bottomRight);
		
		distancePanel = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.heroAvatarBackground), 16, 16, 16, 16));
		distancePanel.setSize(472, 205);
		
		Image statPanel = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.heroAvatarBackground), 16, 16, 16, 16));
		statPanel.setSize(472, 205);
		// statPanel sits in the lower right, 15 units from the left panel. distancePanel is
		// stacked 25 units above it and holds the role buttons and balances.
		statPanel.setPosition(leftPanelBackground.getX() + leftPanelBackground.getWidth() + 15, leftPanelBackground.getY());
		
		distancePanel.setPosition(statPanel.getX(), statPanel.getY() + statPanel.getHeight() + 25);
		content.addActor(distancePanel);
		content.addActor(statPanel);
		
		// stat
		Label savedLabel = Utils.smallLabel("Save penguins:");
		content.addActor(savedLabel);
		savedLabel.setAlignment(Align.left);
		// The caption rows split statPanel's height: this row is centered at half height, distance
		// at three quarters and deaths at one quarter.
		savedLabel.setPosition(statPanel.getX() + 15, statPanel.getY() + statPanel.getHeight()/2, Align.left);
		
		Label distanceLabelText = Utils.smallLabel("Runing distance:");
		content.addActor(distanceLabelText);
		distanceLabelText.setAlignment(Align.left);
		// Midpoint between savedLabel's center and statPanel's top, taking the label's height as
		// its preferred height. For a 205-high panel this lands 153.75 above the panel's bottom.
		distanceLabelText.setPosition(savedLabel.getX(), (statPanel.getY() + statPanel.getHeight() - savedLabel.getY() + savedLabel.getPrefHeight()/2)/2 + savedLabel.getY(), Align.left);
		
		Label deathLabel = Utils.smallLabel("Death times");
		content.addActor(deathLabel);
		deathLabel.setAlignment(Align.left);
		// Midpoint between statPanel's bottom and savedLabel's center: 51.25 above the bottom for
		// a 205-high panel.
		deathLabel.setPosition(savedLabel.getX(), (savedLabel.getY() + savedLabel.getPrefHeight() /2 - statPanel.getY())/2 + statPanel.getY(), Align.left);
		
		savedCountLabel = Utils.countLabel();
		content.addActor(savedCountLabel);
		savedCountLabel.setText("999999");
		savedCountLabel.setAlignment(Align.right);
		// Each count is right-aligned 15 units in from statPanel's right edge and vertically
		// centered on its caption row.
		savedCountLabel.setPosition(statPanel.getX() + statPanel.getWidth() -15, savedLabel.getY() + savedLabel.getPrefHeight()/2, Align.right);
		
		distanceLabel = Utils.countLabel();
		content.addActor(distanceLabel);
		distanceLabel.setText("999999");
		distanceLabel.setAlignment(Align.right);
		distanceLabel.setPosition(statPanel.getX() + statPanel.getWidth() -15, distanceLabelText.getY() + distanceLabelText.getPrefHeight()/2, Align.right);
		
		deathCountLabel = Utils.countLabel();
		content.addActor(deathCountLabel);
		deathCountLabel.setText("999999");
		deathCountLabel.setAlignment(Align.right);
		deathCountLabel.setPosition(statPanel.getX() + statPanel.getWidth() -15, deathLabel.getY() + deathLabel.getPrefHeight()/2, Align.right);
		
		CoinBalance coinAmount = new CoinBalance();
		content.addActor(coinAmount);
		
		DiamondBalance diamondAmount = new DiamondBalance();
		content.addActor(diamondAmount);
		
		// The two balances flank distancePanel's center with a 40-unit gap. Their origins face
		// that gap, so the 0.8 scale shrinks each toward the center and keeps the gap.
		coinAmount.setPosition(distancePanel.getX() + distancePanel.getWidth()/2 - 20, distancePanel.getY() + distancePanel.getHeight() - 33, Align.topRight);
		diamondAmount.setPosition(distancePanel.getX() + distancePanel.getWidth()/2 + 20, coinAmount.getY());
		
		coinAmount.setOrigin(Align.right);
		diamondAmount.setOrigin(Align.left);
		
		coinAmount.setScale(0.8f);
		diamondAmount.setScale(0.8f);
		
		refreshButtons();
	}
	
	/**
	 * Rebuilds every role button from save data. Existing buttons are detached first, so this can
	 * run again, as onLayer does after a purchase. Owned roles get their normal icon; unowned
	 * roles get the locked icon with touch disabled.
	 */
	private void refreshButtons(){
		for(int i = 0;i<DataKeys.ROLE_COUNT; i++){
			if(roleButtons[i] != null && roleButtons[i].getParent() != null){
				roleButtons[i].remove();
			}
			
			boolean disableTouch;
			
			Image normal = null, selected = null;
			// Save data is keyed by role id, which is index + 1.
			if(SaveManager.getData().hasPenguin(i + 1)){
				normal = UiHelper.loadFilteredImage(AssetPaths.roleIcons[i]);
				disableTouch = false;
			} else {
				if(i == 0){
					// the first role is always available
					SaveManager.getData().addPenguinOwn(1);
					// Granting role 1 writes ownership, the configured base level and a zero run
					// length, then saves at once. Later builds find role 1 owned and skip this.
					RoleConfig roleConfig = ConfigLoader.get(RoleConfig.class, 1);
					SaveManager.getData().setPenguinLevel(1, roleConfig.getBaseLevel());
					SaveManager.getData().setPenguinRunLength(1, 0L);
					SaveManager.saveData();
					normal = UiHelper.loadFilteredImage(AssetPaths.roleIcons[i]);
					disableTouch = false;
				} else {
					normal = UiHelper.loadFilteredImage(AssetPaths.lockedRoleIcons[i]);
					disableTouch = true;
				}
			}
			// Every button, locked or not, uses the same selected-frame overlay.
			selected = UiHelper.loadFilteredImage(AssetPaths.selectedFrame);
			
			ToggleGroup btn = new ToggleGroup(normal, selected, true);
			if(disableTouch) {
				UiHelper.disableTouch(btn);
			}
			roleButtons[i] = btn;
			
			content.addActor(roleButtons[i]);
			// Buttons run left to right, starting 35 units inside distancePanel; each one advances
			// by its width plus 30. With 100-wide buttons, index 2 starts at 35 + 2 * 130 = 295.
			roleButtons[i].setPosition(distancePanel.getX() + 35f + i * (roleButtons[i].getWidth() + 30f), distancePanel.getY() + 30);
			roleButtons[i].setUserObject(i);
			// i is autoboxed to an Integer, which LevelButtonCallback unboxes as the role index.
			roleButtons[i].setCallback(new LevelButtonCallback(this, i));
		}
	}

	@Override
	public void onLayer(Layer evt) {
		// Compared by reference to the purchase constant; any other layer event is ignored.
		if(evt == PurchaseConstants.firstPurchase){
			refreshButtons();
		}
	}
	
	@Override
	public void show() {
		// Does nothing while content still has actions, so calls made while those run are dropped.
		if(!content.hasActions()){
			boolean firstTime = true;
			// If no button shows its second, selected image, the first role's button is activated
			// as the default selection.
			for (ToggleGroup toggleGroup : roleButtons) {
				if(toggleGroup.isSecondShown()){
					firstTime = false;
					break;
				}
			}
			if(firstTime){
				roleButtons[0].activate();
			}
			
			showContent();
		}
	}
	@Override
	public void hide() {
		// Same guard as show(): ignored while content has actions.
		if(!content.hasActions()){
			hideContent();
		}
	}

	@Override
	protected void onShow() {
		
	}

	@Override
	protected void onHide() {
		
	}
	
}
