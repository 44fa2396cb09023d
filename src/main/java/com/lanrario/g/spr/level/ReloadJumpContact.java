package com.lanrario.g.spr.level;

import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactPairHandler;
import com.lanrario.game.spr.data.ContactType;

final class ReloadJumpContact
		extends ContactPairHandler
{
	private GameLayer owner;
	ReloadJumpContact(GameLayer owner, ContactType a, ContactType b) {
		super(a,b);
		this.owner = owner;
	}
	@Override
	protected final void onMatched(ContactInfo a, ContactInfo b) {
		// Lands an airborne player that is not rising on any touch. Unlike the ground contact, no height
		// check is made.
		if ( !owner.player.getMovement().isOnGround() && !owner.player.getMovement().isRising() )
			owner.player.getMovement().land();
	}
}
