/*
 * Every matched contact hurts the owner's player through handleHit, except while the player is
 * flying or flashing, when the contact has no effect.
 */
package com.lanrario.g.spr.level;

import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactPairHandler;
import com.lanrario.game.spr.data.ContactType;

final class PlayerLandingContact
		extends ContactPairHandler
{
	private GameLayer owner;
	PlayerLandingContact(GameLayer owner, ContactType a, ContactType b) {
		super(a,b);
		this.owner = owner;
	}
	@Override
	protected final void onMatched(ContactInfo a, ContactInfo b) {
		if ( !owner.player.isFlying() && !owner.player.isFlashing() )
			owner.player.handleHit();
	}
}
