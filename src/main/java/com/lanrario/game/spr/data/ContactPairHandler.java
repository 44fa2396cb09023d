/*
 * Filters contacts by a type pair and always calls onMatched with the typeA object first. For
 * example, on a (Player, Bonus) handler, handle(bonusInfo, playerInfo) calls onMatched(playerInfo,
 * bonusInfo). Any other pair of types is ignored.
 */
package com.lanrario.game.spr.data;

public abstract class ContactPairHandler {
	private ContactType typeA;
	private ContactType typeB;
	
	public ContactPairHandler ( ContactType typeA, ContactType typeB ) {
		this.typeA = typeA;
		this.typeB = typeB;
	}
	
	public final void handle ( ContactInfo infoA, ContactInfo infoB ) {
		if ( infoA.type == this.typeA && infoB.type == this.typeB ) {
			this.onMatched(infoA, infoB);
		} else if ( infoA.type == this.typeB && infoB.type == this.typeA ) {
			this.onMatched(infoB, infoA);
		}
	}
	
	protected abstract void onMatched ( ContactInfo infoA, ContactInfo infoB );
}
