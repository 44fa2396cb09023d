/*
 * A static box actor that shows a frame animation cut from a sprite sheet. Its contact filtering
 * matches the other stage items, and initBody must run after it is positioned.
 */
package com.lanrario.g.spr.physics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.game.UiHelper;
import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactType;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.spr.view.ActorBuilder;

public final class CarbItem
extends PhysicsActor
{
	private FrameAnimation animation;
	public CarbItem (World world)
	{
		super(world);
		
		TextureRegion tex = UiHelper.loadFilteredRegion(AssetPaths.crabAnimation);
		// The sheet is cut 4 by 3 at 0.07 s a frame. The actor takes one column's width, so a 400
		// px wide sheet gives a 100 px wide actor.
		animation = ActorBuilder.createAnimation(tex, 4, 3, 0.07f);
		addActor(animation);
		
		setSize(tex.getRegionWidth() / 4f, tex.getRegionHeight());
		// Centres the animation inside the one-frame-wide actor.
		animation.setPosition(getWidth()/2, getHeight()/2, Align.center);
		
		contactData.type = ContactType.Carb;
	}

	public void initBody ()
	{
		// The box uses the current position and size, so place the actor before calling this.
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
}
