/*
 * Fixed snowman obstacle: an image child sized from its texture and tagged with the SnowMan
 * contact type. makeStatic builds a box body through createBox and turns it static and
 * frictionless. acceptsContact takes blocks, the player, stage land and other physics, but not
 * snowballs or traps.
 */
package com.lanrario.g.spr.physics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactType;

public final class SnowManActor extends PhysicsActor {

   public SnowManActor(World world, TextureRegion texture) {
      super(world);

      addActor(new Image(texture));

      setSize(texture.getRegionWidth(), texture.getRegionHeight());

      contactData.type = ContactType.SnowMan;
   }

   /**
    * Needs position and size set first, since the box is built from them.
    */
   public void makeStatic() {
      createBox(getX(), getY(), getWidth(), getHeight());
      body.setType(BodyDef.BodyType.StaticBody);
      // Zero friction lets bodies slide along it instead of sticking.
      fixture.setFriction(0);
   }

   @Override
   public boolean acceptsContact(ContactInfo data) {
      boolean b = false;
      switch (data.type) {
      case BlockBoxs:
      case Player:
      case StageLandPhysic:
      case StageOtherPhysic:
      case OtherPhysic:
         b = true;
         break;
      default:
         break;
      }
      return b;
   }
}
