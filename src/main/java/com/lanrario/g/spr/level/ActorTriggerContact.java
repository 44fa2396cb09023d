/*
 * Queues a one-frame setup action on a magnetic, idle BonusItem held by the second fixture. The
 * setup releases the item's body and moves it toward the player with a fast-ending curve. Once
 * there, the item is pinned to the player's center while it scales to zero, is collected and is
 * removed. A second, never-ending action keeps retargeting the move so the item chases a moving
 * player.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.Align;
import com.evvebex.action.Callback;
import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactPairHandler;
import com.lanrario.game.spr.data.ContactType;
import com.lanrario.g.spr.physics.BonusItem;

/**
 * Pulls a magnetic BonusItem into the player, then collects it.
 */
final class ActorTriggerContact
		extends ContactPairHandler
{
	final GameLayer owner;
	ActorTriggerContact(final GameLayer owner, ContactType a, ContactType b) {
		super(a,b);
		this.owner = owner;
	}
	@Override
	protected final void onMatched(ContactInfo a, ContactInfo b)
	{
		if ( b.userData instanceof BonusItem ) {
			final BonusItem item = (BonusItem) b.userData;
			// Items that are already animating or not magnetic are skipped, so each item triggers
			// only once.
			if ( item.hasActions() || !item.magnetic ) return;
			// The setup runs inside an action whose act returns true, so it executes exactly once,
			// on the item's next act.
			item.addAction(
				new Action() {
					@Override
					public final boolean act(float delta)
					{
						item.releaseBody();
						final MoveToAction mta = Actions.moveToAligned(owner.player.getWidth()/2, owner.player.getHeight()/2, Align.center, 0.2f, Interpolation.pow3In);
						item.addAction(
							Actions.sequence(
								mta,
								new Callback() {
									@Override
									public final void run() {
										((BonusItem) getTarget()).setTransform(true);
									}
								},
								Actions.parallel(
									new Action() {
										@Override
										public final boolean act(float delta)
										{
											// Never reports done, so through the shrink and
											// collect the item stays glued to the player's current
											// center each frame.
											item.setPosition(owner.player.getX()+owner.player.getWidth()/2, owner.player.getY()+owner.player.getHeight()/2, Align.center);
											return false;
										}
									},
									Actions.sequence(
										Actions.scaleTo(0.0f, 0.0f, 0.15f),
										new Callback() {
											@Override
											public final void run() {
												item.onCollect(owner.player);
											}
										},
										Actions.removeActor()))));
						item.setOrigin(Align.center);
						item.addAction(
							new Action() {
								@Override
								public final boolean act(float delta)
								{
									// The move target first uses only the player's half size; this
									// action rewrites it every frame to the player's current
									// center in the parent's coordinates, so the pull follows the
									// player.
									mta.setPosition(owner.player.getX()+owner.player.getWidth()/2, owner.player.getY()+owner.player.getHeight()/2, Align.center);
									return false;
								}
							});
						return true;
					}
				});
		}
	}
}
