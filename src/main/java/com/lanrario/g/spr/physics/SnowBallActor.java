/*
 * Physics actor for a rolling snowball: a dynamic circular Box2D body, an image whose rotation
 * follows the actor, and a PatrolActor that, once launched, drives it in the facing direction at
 * walk speed 2000. createSnowBallBody should be called after position and size are set, and it
 * replaces any earlier body. acceptsContact limits which contact types it reacts to.
 */
package com.lanrario.g.spr.physics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactType;
import com.lanrario.spr.view.UnitConverter;

public final class SnowBallActor extends PhysicsActor {

   private boolean launched;

   private Image    image;

   private PatrolActor           trail;

   public SnowBallActor(World world, TextureRegion texture) {
      super(world);

      image = new Image(texture);
      addActor(image);
      image.setOrigin(Align.center);

      setSize(texture.getRegionWidth(), texture.getRegionHeight());

      contactData.type = ContactType.SnowBall;

      // Rotation is allowed so the body can roll; act copies the actor's rotation onto the image.
      fixedRotation = false;

      trail = new PatrolActor();
      addActor(trail);
      // The mover stays off until launch.
      trail.enabled = false;
   }

   public boolean isLaunched() {
      return launched;
   }

   public void launch(boolean facingLeft) {
      launched = true;
      trail.enabled = true;
      trail.setFacingLeft(facingLeft);
      trail.walkSpeed = 2000;
   }

   public void createSnowBallBody() {
      // The old body is destroyed first so repeat calls do not leave stray bodies in the world.
      if (body != null) {
         world.destroyBody(body);
      }

      bounds.set(getX(), getY(), getWidth(), getHeight());

      BodyDef bd = new BodyDef();
      bd.type = BodyDef.BodyType.DynamicBody;

      // Half extents in physics units, taken from the actor's size.
      float hw = UnitConverter.toPhysics(getWidth()) / 2f;
      float hh = UnitConverter.toPhysics(getHeight()) / 2f;

      // Body is centred on the actor; the circle's radius is half its width.
      bd.position.set(UnitConverter.toPhysics(getX()) + hw,
            UnitConverter.toPhysics(getY()) + hh);

      FixtureDef fd = new FixtureDef();
      fd.density = 20;
      fd.restitution = 0.3f;
      CircleShape shape = new CircleShape();
      shape.setRadius(hw);
      fd.shape = shape;

      body = world.createBody(bd);
      fixture = body.createFixture(fd);
      fixture.setUserData(contactData);

      // Box2D copies the shape into the fixture, so it can be disposed right after createFixture.
      shape.dispose();
   }

   @Override
   public boolean acceptsContact(ContactInfo data) {
      // Snowballs, snowmen, blocks, the player, stage land, other physics and traps are accepted;
      // every other type is ignored.
      boolean b = false;
      switch (data.type) {
      case SnowBall:
      case SnowMan:
      case BlockBoxs:
      case Player:
      case StageAirLandPhysic:
      case StageLandPhysic:
      case StageOtherPhysic:
      case OtherPhysic:
      case Trap:
         b = true;
         break;
      default:
         break;
      }
      return b;
   }

   @Override
   public void act(float delta) {
      image.setRotation(getRotation());
      // The mover updates before super.act.
      trail.update(this);
      super.act(delta);
   }
}
