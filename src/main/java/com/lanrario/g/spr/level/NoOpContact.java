/*
 * Ignores matched pairs beyond casting the second fixture's user data to SnowManActor; any other
 * type there makes the cast throw.
 */
package com.lanrario.g.spr.level;

import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactPairHandler;
import com.lanrario.game.spr.data.ContactType;
import com.lanrario.g.spr.physics.SnowManActor;

final class NoOpContact
		extends ContactPairHandler
{
	NoOpContact(GameLayer owner, ContactType a, ContactType b) {
		super(a,b);
	}
	@Override
	protected final void onMatched(ContactInfo a, ContactInfo b) {
		SnowManActor actor = (SnowManActor) b.userData;
		
	}
}
