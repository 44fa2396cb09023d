/*
 * Pairs a scene2d group with at most one Box2D body. createBox builds the body and tags its
 * fixture with contactData, whose contact check defers to the overridable acceptsContact.
 * syncFromBody copies the body position into the actor while active, or pushes the actor position
 * into the body while inactive. releaseBody and destroy free the body.
 */
package com.lanrario.g.spr.physics;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactType;
import com.lanrario.spr.view.UnitConverter;

public class PhysicsActor extends Group {

	protected ContactInfo contactData;
	protected Body body;
	protected Fixture fixture;
	private boolean active = true;
	protected boolean fixedRotation = true;
	protected Rectangle bounds;
	protected World world;
	private boolean enabled = true;
	protected int bodyAlign = Align.center;
	
	public PhysicsActor(World pWorld) {
		bounds = new Rectangle();
		world = pWorld;
		setTransform(false);
		// Adds a second test after the base check: the other fixture's user data is cast to
		// ContactInfo and passed to acceptsContact, which returns false unless a subclass
		// overrides it.
		contactData = new ContactInfo(ContactType.OtherPhysic, this, bounds) {
			@Override
			public final boolean isContactData(Fixture other) {
				if (!super.isContactData(other))
					return false;
				return acceptsContact((ContactInfo) other.getUserData());
			}
		};
	}

	public final void setActive(boolean pActive) {
		active = pActive;
	}

	public final Fixture createBox(float pX, float pY, float pWidth, float pHeight) {

		// Destroying any previous body first means a second createBox call replaces the body
		// instead of leaking it.
		if (body != null)
			world.destroyBody(body);

		bounds.set(pX, pY, pWidth, pHeight);

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.fixedRotation = fixedRotation;
		
		// Box2D boxes use half extents and a centered position; for example, a 64 by 32 pixel box
		// at (0,0) gets half sizes toPhysics(32) and toPhysics(16), centered at those same values.
		float wx = UnitConverter.toPhysics(pWidth) / 2.0f;
		float wy = UnitConverter.toPhysics(pHeight) / 2.0f;
		
		bodyDef.position.set(UnitConverter.toPhysics(pX) + wx, UnitConverter.toPhysics(pY) + wy);

		FixtureDef fixtureDef = new FixtureDef();

		fixtureDef.restitution = 0;

		PolygonShape s = new PolygonShape();
		s.setAsBox(wx, wy);
		fixtureDef.shape = s;

		body = world.createBody(bodyDef);
		fixture = body.createFixture(fixtureDef);
		fixture.setUserData(contactData);
		// The shape can be disposed once the fixture exists, since Box2D copies it into the
		// fixture.
		s.dispose();
		
		return fixture;
	}

	public boolean acceptsContact(ContactInfo pOther) {
		return false;
	}
	
	/**
	 * Returns meters rather than pixels and requires a body to exist.
	 */
	public final float getBodyY() {
		return body.getPosition().y;
	}

	public final Body getBody() {
		return body;
	}

	public void releaseBody() {
		if (body != null) {
			world.destroyBody(body);
			body = null;
			fixture = null;
		}
	}

	public final void syncFromBody() {
		if (enabled) {
			if (body != null) {
				if (active) {
					if (body != null) {
						// The third argument of setPosition is an Align value; bodyAlign's default of
						// 1 equals Align.center, so the body center maps to the actor center,
						// matching pushToBody, which uses the same alignment.
						setPosition(UnitConverter.toPixels(body.getPosition().x), UnitConverter.toPixels(body.getPosition().y), bodyAlign);
						bounds.set(getX(), getY(), getWidth(), getHeight());
						if (!fixedRotation) {
							setOrigin(Align.center);
							setRotation((float) Math.toDegrees(body.getAngle()));
						}
					}
				} else {
					// While inactive the actor drives the body, so moves made to the actor reach
					// the physics world.
					pushToBody();
				}
			}
			// Runs whenever the actor is enabled, even when it has no body.
			onUpdate();
		}
	}

	public void onUpdate() {
	}

	public final void pushToBody() {
		if (body != null)
			body.setTransform(UnitConverter.toPhysics(getX(bodyAlign)), UnitConverter.toPhysics(getY(bodyAlign)),
					(float) Math.toRadians(getRotation()));
	}

	public void destroy() {
		releaseBody();
		remove();
	}

}
