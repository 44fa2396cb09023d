/*
 * A static box the size of its image that blocks, the player and stage geometry collide with.
 * addExpiringActor schedules its own teardown, which releases the body and then removes the actor
 * from its parent.
 */
package com.lanrario.g.spr.physics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.evvebex.action.Callback;
import com.evvebex.game.UiHelper;
import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactType;

public final class BlockBox extends PhysicsActor
{
	public BlockBox (World world, TextureRegion reward)
	{
		super(world);
		addActor(new Image(reward));
		
		setSize(reward.getRegionWidth(), reward.getRegionHeight());
		
		contactData.type = ContactType.BlockBoxs;
	}
	
	public void initBody ()
	{
		// The box follows the current position and size, so set those first.
		createBox(getX(), getY(), getWidth(), getHeight());
		body.setType(BodyDef.BodyType.StaticBody);
	}
	
	@Override
	public boolean acceptsContact (ContactInfo data)
	{
		switch (data.type)
		{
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

	public void addExpiringActor ()
	{
		final BlockBox self = this;
		// Teardown runs from a child added through UiHelper.runThenRemove, not inline. The body is
		// released before the actor leaves the stage.
		addActor(
			UiHelper.runThenRemove(new Callback(){
				@Override
				public void run ()
				{
					self.releaseBody();
					self.remove();
				}
			}));
	}
}
