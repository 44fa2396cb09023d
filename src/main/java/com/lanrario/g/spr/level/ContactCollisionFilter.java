/*
 * A Box2D contact filter: two fixtures collide only when both carry ContactInfo user data and at
 * least one accepts the other through isContactData. Fixtures with null or other user data never
 * collide.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.lanrario.game.spr.data.ContactInfo;

final class ContactCollisionFilter implements ContactFilter {

	ContactCollisionFilter(GameLayer owner) {
		super();
	}

	@Override
	public final boolean shouldCollide(final Fixture fixtureA, final Fixture fixtureB)
	{
		return (
			   fixtureA.getUserData() != null
			&& fixtureA.getUserData() instanceof ContactInfo
			&& fixtureB.getUserData() != null
			&& fixtureB.getUserData() instanceof ContactInfo
			&& (((ContactInfo) fixtureA.getUserData()).isContactData(fixtureB) || ((ContactInfo) fixtureB.getUserData()).isContactData(fixtureA))
		);
	}
}
