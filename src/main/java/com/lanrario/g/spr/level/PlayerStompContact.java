/*
 * Calls handleHit on the owner's player for each matched contact, skipping it whenever the player
 * is currently flying or flashing.
 */
package com.lanrario.g.spr.level;

import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactPairHandler;
import com.lanrario.game.spr.data.ContactType;

final class PlayerStompContact
		extends ContactPairHandler
{
	private GameLayer owner;
	PlayerStompContact(GameLayer owner, ContactType a, ContactType b) {
		super(a,b);
		this.owner = owner;
	}
	@Override
	protected final void onMatched(ContactInfo a, ContactInfo b) {
		if ( !owner.player.isFlying() && !owner.player.isFlashing() )
			owner.player.handleHit();
	}
}
