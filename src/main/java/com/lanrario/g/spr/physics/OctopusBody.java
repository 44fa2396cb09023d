/*
 * Shows a texture region as a child image sized to that region and can back it with a static box
 * body; contacts are accepted only from the five types listed in acceptsContact.
 */
package com.lanrario.g.spr.physics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactType;

public final class OctopusBody extends PhysicsActor {

	private Image image;
	
	public OctopusBody(World pWorld, TextureRegion pImage) {
		super(pWorld);
		image = new Image(pImage);
		addActor(image);
		setSize(pImage.getRegionWidth(), pImage.getRegionHeight());
		contactData.type = ContactType.Octopus;
	}

	/**
	 * Uses the actor's current position and size, so position it first; createBox builds a dynamic
	 * body, which is then switched to static.
	 */
	public final void placeStatic() {
		createBox(getX(), getY(), getWidth(), getHeight());
		body.setType(BodyDef.BodyType.StaticBody);
	}

	public final void pulse() {
		// Clearing first makes a pulse that is still running restart from the squashed 1.2 by 0.8
		// scale.
		image.clearActions();
		image.setOrigin(Align.bottom);
		image.setScale(1.2f, 0.8f);
		image.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.2f)));
	}
	
	@Override
	public final boolean acceptsContact(ContactInfo other) {
		switch (other.type) {
		case BlockBoxs:
		case Player:
		case StageLandPhysic:
		case StageOtherPhysic:
		case OtherPhysic:
			return true;
		default:
			return false;
		}
	}
	
}
