/*
 * Carries the data attached to a contact fixture: its ContactType, a bounds rectangle, any user
 * object, and two lists of other ContactInfo objects that start empty. toString prints the type
 * and user object as {[type]-[userData]}.
 */
package com.lanrario.game.spr.data;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;
import com.evvebex.game.Utils;

public class ContactInfo {
	public ContactType type;
	public Rectangle bounds;
	public Object userData;
	public Array<ContactInfo> pending = new Array<ContactInfo>();
	public Array<ContactInfo> neighbors = new Array<ContactInfo>();
	
	public ContactInfo(ContactType type, Object userData, Rectangle bounds) {
		super();
		this.type = type;
		this.userData = userData;
		this.bounds = bounds;
	}

	@Override
	public String toString() {
		return Utils.format("{[%s]-[%s]}", 
			new Object[]{type, 
			userData});
	}

	public boolean isContactData(Fixture f) {
		return f.getUserData() != null && f.getUserData() instanceof ContactInfo;
	}
}
