/*
 * For a SnowBallActor contact, a launched ball hurts a player who is neither flying nor flashing.
 * A non-flying player standing on the ball gets its jump count reset to zero.
 */
package com.lanrario.g.spr.level;

import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactPairHandler;
import com.lanrario.game.spr.data.ContactType;
import com.lanrario.g.spr.physics.SnowBallActor;

final class LadderContact
		extends ContactPairHandler
{
	private GameLayer owner;
	LadderContact(GameLayer owner, ContactType a, ContactType b) {
		super(a,b);
		this.owner = owner;
	}
	@Override
	protected final void onMatched(ContactInfo a, ContactInfo b) {
		if ( b.userData instanceof SnowBallActor ) {
			SnowBallActor snowBall = (SnowBallActor) b.userData;
			if ( snowBall.isLaunched() && !owner.player.isFlying() && !owner.player.isFlashing() ) 
				owner.player.handleHit();
			if ( !owner.player.isFlying() )
			{
				float playerY = owner.player.getY();
				float ballY = snowBall.getY();
				// A 4-unit tolerance counts the player as on top: with ball y 50 and height 20, a
				// player y of 66 or more resets the jump count.
				if ( playerY >= ballY+snowBall.getHeight()-4.0f ) {
					owner.player.getMovement().setJumpCount(0);
				}
			}
		}
	}
}
