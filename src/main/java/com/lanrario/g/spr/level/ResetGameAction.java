/*
 * When run, clears the layer's UI and input locks, restarts the player's auto-run and flashes it
 * for two seconds. It also shows a centered go image that waits half a second, fades out over 0.2
 * seconds and removes itself.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.action.Callback;

final class ResetGameAction
		extends Callback
{
	private GameLayer owner;
	ResetGameAction(GameLayer owner) {
		super();
		this.owner = owner;
	}
	@Override
	public final void run()
	{
		owner.showingUi = false;
		owner.inputLocked = false;
		owner.player.setAutoRun(true);
		owner.player.startFlashing(2.0f);
		final Image goImg = com.evvebex.game.UiHelper.loadFilteredImage(com.lanrario.g.spr.state.AssetPaths.countdownGoImage);
		owner.hudLayer.addActor(goImg);
		goImg.setPosition(owner.getWidth()/2, owner.getHeight()/2, Align.center);
		goImg.setOrigin(Align.center);
		goImg.addAction(
			Actions.sequence(
				Actions.delay(0.5f),
				Actions.fadeOut(0.2f),
				Actions.removeActor()));
	}
}
