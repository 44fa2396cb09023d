/*
 * Runs when a role button in ClearDialog is tapped. It swaps the role art in the dialog's content2
 * group, then fills the level, name and stat labels for that role from save data and role config.
 */
package com.lanrario.g.spr.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.action.Callback;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.AudioManager2;
import com.evvebex.manager.ConfigLoader;
import com.lanrario.g.spr.data.shop.RoleConfig;
import com.lanrario.g.spr.stage.SpineActor;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.spr.view.SpineSkeletonCache;

/**
 * Per-button callback in ClearDialog. data holds the button index, and the role id is index + 1.
 */
final class LevelButtonCallback extends Callback{
	
	private ClearDialog dialog;
	LevelButtonCallback(ClearDialog dialog, Object value){
		super(value);
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		AudioManager2.playSound(AssetPaths.clickSound);
		// data must be a boxed Integer, otherwise this cast throws.
		int roleIndex = (int)data;
		
		// Clearing first drops the previous role's shadow and skeleton, so only one role is shown
		// at a time.
		dialog.content2.clear();
		Image shadowImage = UiHelper.loadFilteredImage(AssetPaths.shadowImage);
		dialog.content2.addActor(shadowImage);
		shadowImage.setPosition(0, 0, Align.center);
		
		SpineActor skel = new SpineActor(SpineSkeletonCache.loadSkeleton(AssetPaths.shopAnimations[roleIndex]));
		// Loops the role animation on track 0.
		skel.getAnimationState().setAnimation(0, AssetPaths.roleAnimationName, true);
		dialog.content2.addActor(skel);
		// Roles 0 and 1 get small offsets to line up the shadow and skeleton; other roles keep the
		// centered default.
		if(roleIndex == 0){
			shadowImage.moveBy(-10, 0);
		}
		if(roleIndex == 1){
			skel.moveBy(0, -8);
			shadowImage.moveBy(-35, 0);
		}
		// Level and stats are read again on each tap, so they match the latest saved values.
		dialog.levelLabel.setText(String.valueOf(SaveManager.getData().getPenguinLevel(roleIndex + 1)));
		RoleConfig config = ConfigLoader.get(RoleConfig.class, roleIndex + 1);
		dialog.titleLabel.setText(config.getName());
		
		dialog.distanceLabel.setText(String.valueOf(SaveManager.getData().getPenguinRunLength(roleIndex + 1)));
		dialog.savedCountLabel.setText(String.valueOf(SaveManager.getData().getSavePenguinCount(roleIndex + 1)));
		dialog.deathCountLabel.setText(String.valueOf(SaveManager.getData().getPenguinDeadCount(roleIndex + 1)));
	}
	
}
