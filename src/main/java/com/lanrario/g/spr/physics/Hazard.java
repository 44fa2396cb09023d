/*
 * A physics actor made without a world that sets a dead flag on destroy and filters contacts by
 * it. Land, blocks, other physics and enemy cover always collide. Player bullets and enemy
 * monsters collide only while it is alive.
 */
package com.lanrario.g.spr.physics;

import com.badlogic.gdx.utils.Align;
import com.lanrario.game.spr.data.ContactInfo;

public final class Hazard extends PhysicsActor
{
	protected Hazard()
	{
		super(null);
	}

	private boolean dead;
	
	@Override
	public void setSize (float width, float height)
	{
		super.setSize(width, height);
		// Re-centres the origin after every resize so scaling and rotation pivot on the middle.
		setOrigin(Align.center);
	}
	
	@Override
	public void destroy()
	{
		super.destroy();
		
		dead = true;
	}
	
	public boolean isDead()
	{
		return dead;
	}
	
	@Override
	public boolean acceptsContact (ContactInfo data)
	{
		switch (data.type)
		{
		case StageLandPhysic:
		case BlockBoxs:
		case OtherPhysic:
		case EnemyCover:
			return true;
		case PlayerBullet:
			return dead ? false : true;
		case EnemyMonster:
			return dead ? false : true;
		default:
			return false;
		}
	}

	@Override
	public void act (float delta)
	{
		super.act(delta);
		
		if (dead)
			return;
	}

	public boolean isAlive()
	{
		return !dead;
	}
}
