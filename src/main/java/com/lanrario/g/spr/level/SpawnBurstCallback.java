/*
 * Reacts to a collected BonusItem passed as the callback value. It plays one of two coin sounds at
 * random and a non-looping six-frame coin animation at the item's center, added to the player's
 * parent. When the first entry of the item's tiled size is above 2, the item also bursts into 20
 * score icons. The icons spread out, pause briefly, then fly into the player and vanish.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.action.Callback;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.game.RandomUtil;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.AudioManager2;
import com.evvebex.oldapi.EventAction;
import com.evvebex.parse.ValueCallback;
import com.lanrario.g.spr.physics.BonusItem;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.spr.view.ActorBuilder;

final class SpawnBurstCallback
		implements ValueCallback
{
	final GameLayer owner;
	
	SpawnBurstCallback(final GameLayer owner) {
		super();
		this.owner = owner;
	}
	@Override
	public final void call( final Object value )
	{
		final BonusItem bonus = (BonusItem) value;
		// A random draw picks between the two coin sounds so repeated pickups do not all sound
		// alike.
		if ( RandomUtil.randomBelow(2) == 1 ) AudioManager2.playSound(AssetPaths.coinSound);
		else AudioManager2.playSound(AssetPaths.coinSound2);
		FrameAnimation anim = ActorBuilder.createAnimation(AssetPaths.coinEffect, 6, 5, 0.07f);
		owner.player.getParent().addActor(anim);
		anim.setPosition(bonus.getX()+bonus.getWidth()/2, bonus.getY()+bonus.getHeight()/2, Align.center);
		anim.setLooping(false);
		anim.setRemoveOnFinish(true);
		if ( bonus.bonusType.getTiledSize()[0] > 2 ) {
			for ( int i=0; i<20; ++i ) {
				final Image popup = UiHelper.loadFilteredImage(AssetPaths.scoreIcon);
				bonus.getParent().addActor(popup);
				popup.setPosition(bonus.getX()+bonus.getWidth()/2, bonus.getY()+bonus.getHeight()/2, Align.center);
				// Each icon starts at a random point within the item's half-size around its
				// center; the moveBy with twice that offset then pushes it to three times as far.
				// An offset of 10 ends 30 from center.
				float diffX = RandomUtil.randomFloat(-bonus.getWidth()/2, bonus.getWidth()/2);
				float diffY = RandomUtil.randomFloat(-bonus.getHeight()/2, bonus.getHeight()/2);
				popup.moveBy(diffX, diffY);
				popup.setOrigin(Align.center);
				popup.addAction(
					Actions.sequence(
						Actions.moveBy(diffX*2, diffY*2, 0.15f, Interpolation.pow3Out),
						Actions.delay(0.05f),
						new Callback() {
							@Override
							public final void run()
								{
									// The pull is built only after the spread, so it starts from
									// the spread-out position. Each icon takes a random 0.4 to 0.6
									// seconds, plays the coin sound on arrival, then shrinks to
									// zero and is removed.
									final MoveToAction mta = Actions.moveToAligned(owner.player.getWidth()/2, owner.player.getHeight()/2, Align.center, RandomUtil.randomFloat(0.4f,0.6f), Interpolation.pow3In);
									popup.addAction(
										Actions.sequence(
											mta,
											new EventAction(AssetPaths.coinSound),
											Actions.scaleTo(0.0f, 0.0f, 0.15f),
											Actions.removeActor()));
									// keep the target following the player while the popup flies
									popup.addAction(
										new Action() {
											@Override
											public final boolean act( float delta )
											{
												mta.setPosition(owner.player.getX()+owner.player.getWidth()/2, owner.player.getY()+owner.player.getHeight()/2, Align.center);
												return false;
											}
										});
								}
						}));
			}
		}
	}
}
