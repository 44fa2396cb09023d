package com.lanrario.g.spr.level;

import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactPairHandler;
import com.lanrario.game.spr.data.ContactType;
import com.lanrario.g.spr.physics.CarbItem;

final class LandingCheckContact
		extends ContactPairHandler
{
	private GameLayer owner;
	LandingCheckContact(GameLayer owner, ContactType a, ContactType b) {
		super(a,b);
		this.owner = owner;
	}
	@Override
	protected final void onMatched(ContactInfo a, ContactInfo b) {
		// User data other than a CarbItem is ignored.
		if ( b.userData instanceof CarbItem ) {
			CarbItem carb = (CarbItem) b.userData;
			float playerY = owner.player.getY();
			float carbY = carb.getY();
			// Hits only when the player's bottom is below the item's top, so running into its side
			// hurts and landing on it does not, and the player is neither flying nor flashing.
			if ( playerY < carbY+carb.getHeight() && !owner.player.isFlying() && !owner.player.isFlashing() )
				owner.player.handleHit();
		}
	}
}
