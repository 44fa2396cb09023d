/*
 * Animates a collected BonusItem given as the callback value. It clears the item's pending actions
 * and releases its physics body in the first step, then spins it a quarter turn while throwing it,
 * and finally removes it, playing the item sound at once.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.evvebex.action.ThrowAction;
import com.evvebex.action.Callback;
import com.evvebex.manager.AudioManager2;
import com.evvebex.parse.ValueCallback;
import com.lanrario.g.spr.physics.BonusItem;
import com.lanrario.g.spr.state.AssetPaths;

final class ActorDropEffect
		implements ValueCallback
{
	ActorDropEffect( GameLayer layer ) {
		super();
	}
	@Override
	public final void call( final Object value )
	{
		// The value must be a BonusItem; any other object makes this cast throw.
		BonusItem item = (BonusItem) value;
		item.clearActions();
		// Transform and a centered origin make rotateBy turn the item about its middle rather than
		// its corner.
		item.setTransform(true);
		item.setOrigin(Align.center);
		item.addAction(
			Actions.sequence(
				new Callback(item) {
					@Override
					public final void run() {
						final BonusItem item = (BonusItem) data;
						item.releaseBody();
					}
				},
				Actions.parallel(
					Actions.rotateBy(-90,0.7f),
					new ThrowAction(120, 120, -item.getHeight(), 30)),
				Actions.removeActor()));
		AudioManager2.playSound(AssetPaths.getItemSound);
	}
}
