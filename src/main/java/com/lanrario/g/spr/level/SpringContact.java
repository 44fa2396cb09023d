/*
 * When the player lands on an OctopusBody from above, meaning a's bottom is above b's top, it sets
 * the player's vertical velocity to a converted 1900. That is higher than the 1100 used by the
 * other bounces. It also sets the jump count to one and pulses the octopus; all other contacts are
 * ignored.
 */
package com.lanrario.g.spr.level;

import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactPairHandler;
import com.lanrario.game.spr.data.ContactType;
import com.lanrario.g.spr.physics.OctopusBody;
import com.lanrario.spr.view.UnitConverter;

final class SpringContact
		extends ContactPairHandler
{
	private GameLayer owner;
	SpringContact(GameLayer owner, ContactType a, ContactType b) {
		super(a,b);
		this.owner = owner;
	}
	@Override
	protected final void onMatched(ContactInfo a, ContactInfo b) {
		OctopusBody actor = (OctopusBody) b.userData;
		if ( a.bounds.y > b.bounds.y+b.bounds.height ) {
			owner.player.getBody().setLinearVelocity(
					owner.player.getBody().getLinearVelocity().x, UnitConverter.toPhysics(1900));
			owner.player.getMovement().setJumpCount(1);
			actor.pulse();
		}
	}
}
