/*
 * When a matched contact's second fixture holds a BonusItem, collects it for the owning layer's
 * player through onCollect; any other user data there is ignored.
 */
package com.lanrario.g.spr.level;

import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactPairHandler;
import com.lanrario.game.spr.data.ContactType;
import com.lanrario.g.spr.physics.BonusItem;

final class ActorActivateContact
		extends ContactPairHandler
{
	private GameLayer owner;

	ActorActivateContact(GameLayer owner, ContactType a, ContactType b) {
		super(a,b);
		this.owner = owner;
	}
	@Override
	protected final void onMatched(ContactInfo a, ContactInfo b)
	{
		if ( b.userData instanceof BonusItem ) ((BonusItem)b.userData).onCollect(owner.player);
	}
}
