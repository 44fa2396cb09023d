/*
 * Handles a player contact with a BalloonCoin in the second fixture, deciding the side by bounds.
 * Landing on top bounces the player upward, resets its jump count to one and collects with true.
 * Coming from below collects with false. Side contacts do nothing.
 */
package com.lanrario.g.spr.level;

import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactPairHandler;
import com.lanrario.game.spr.data.ContactType;
import com.lanrario.g.spr.physics.BalloonCoin;
import com.lanrario.spr.view.UnitConverter;

final class HazardContact
		extends ContactPairHandler
{
	private GameLayer owner;
	HazardContact(GameLayer owner, ContactType a, ContactType b) {
		super(a,b);
		this.owner = owner;
	}
	@Override
	protected final void onMatched(ContactInfo a, ContactInfo b) {
		BalloonCoin coin = (BalloonCoin) b.userData;
		if ( a.bounds.y > b.bounds.y+b.bounds.height ) {
			owner.player.getBody().setLinearVelocity(
					owner.player.getBody().getLinearVelocity().x, UnitConverter.toPhysics(1100));
			owner.player.getMovement().setJumpCount(1);
			coin.collect(owner.player, true);
		} else if ( a.bounds.y+a.bounds.height < b.bounds.y ) {
			coin.collect(owner.player, false);
		}
	}
}
