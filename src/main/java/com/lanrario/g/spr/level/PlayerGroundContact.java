package com.lanrario.g.spr.level;

import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactPairHandler;
import com.lanrario.game.spr.data.ContactType;
import com.lanrario.g.spr.physics.Player;

/**
 * a.userData must be a Player, or the cast throws.
 */
final class PlayerGroundContact
		extends ContactPairHandler
{
	PlayerGroundContact(GameLayer layer, ContactType a, ContactType b) {
		super(a,b);
	}
	@Override
	protected final void onMatched(ContactInfo a, ContactInfo b) {
		Player player = (Player) a.userData;
		// A player below b's bounds y, or one rising (neither falling nor grounded), is added to
		// neighbors and passes through. Otherwise an airborne player that is not rising lands.
		if ( (player.getCurrentY() < b.bounds.y) || (!player.getMovement().isFalling() && !player.getMovement().isOnGround()) ) {
			a.neighbors.add(b);
		} else if ( !player.getMovement().isOnGround() && !player.getMovement().isRising() ) {
			player.getMovement().land();
		}
	}
}
