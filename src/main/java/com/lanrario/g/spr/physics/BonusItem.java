/*
 * A sensor collectible. onCollect bumps a per-type count in LevelState and passes score, power and
 * buff id to the player. A deferred child callback then notifies the listener and, when
 * removeOnCollect is set, frees the body and removes the item. setCircleBody builds the static
 * sensor body as either a circle or an image-sized box. The oneShot and collected flags make any
 * repeat onCollect do nothing.
 */
package com.lanrario.g.spr.physics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.evvebex.action.Callback;
import com.evvebex.game.UiHelper;
import com.evvebex.parse.ValueCallback;
import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactType;
import com.lanrario.g.spr.data.shop.MapElementConfig;
import com.lanrario.g.spr.state.LevelState;
import com.lanrario.spr.view.UnitConverter;

public final class BonusItem
extends PhysicsActor
{
	public int score, power;
	public int buffId;
	
	/**
	 * Its id keys the collect count in LevelState, so onCollect needs this set before it runs.
	 */
	public MapElementConfig bonusType;
	
	/**
	 * Never changed in this class, so once collected is set every later onCollect returns at once.
	 */
	private boolean oneShot = true;
	private boolean collected = false;
	
	public boolean magnetic = false;
	
	// 收集即移除
	public boolean removeOnCollect = true;
	
	private Image image;
	
	/**
	 * Called with this item from the deferred callback before any removal. Null means no
	 * notification.
	 */
	public ValueCallback<BonusItem> listener;
	
	public BonusItem (World world, TextureRegion reward)
	{
		super(world);
		image = new Image(reward);
		addActor(image);
		
		setSize(reward.getRegionWidth(), reward.getRegionHeight());
		
		contactData.type = ContactType.Bonus;
	}
	
	public Image getImage ()
	{
		return image;
	}
	
	/**
	 * Both branches end with a sensor. For circle, any existing body is replaced by a circle of
	 * radius 0.4×width centred at (x+0.4w, y+0.4h). A 100x100 item at (0, 0) gets its centre at
	 * (40, 40) with radius 40.
	 */
	public void setCircleBody (boolean circle)
	{
		if (circle)
		{
			// Destroying the earlier body keeps repeated calls from leaving a stale body in the
			// world.
			if (body != null)
				world.destroyBody(body);
			bounds.set(getX(), getY(), getWidth(), getHeight());
			BodyDef bdef = new BodyDef();
			bdef.type = BodyDef.BodyType.StaticBody;
			bdef.fixedRotation = fixedRotation;
			float rwh = UnitConverter.toPhysics(getWidth() * 0.8f) / 2;
			float rhh = UnitConverter.toPhysics(getHeight() * 0.8f) / 2;
			bdef.position.set(
					UnitConverter.toPhysics(getX()) + rwh, 
				UnitConverter.toPhysics(getY()) + rhh);
			FixtureDef fdef = new FixtureDef();
	        fdef.restitution = 0;
	        fdef.isSensor = true;
			CircleShape bcirc = new CircleShape();
			bcirc.setRadius(rwh);
			fdef.shape = bcirc;
			body = world.createBody(bdef);
			fixture = body.createFixture(fdef);
			fixture.setUserData(contactData);
			bcirc.dispose();
		}
		else
		{
			// Reuses createBox, then makes the body static and the fixture a sensor, so the item
			// reports overlaps without blocking movement.
			createBox(getX(), getY(), getWidth(), getHeight());
			body.setType(BodyDef.BodyType.StaticBody);
			fixture.setSensor(true);
		}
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
	
	public void onCollect (Player player)
	{
		if (oneShot) {
			if (collected)
				return;
			collected = true;
		}
		
		// Counts are kept per bonus type id. If getCollectCount returns 2, the map now holds 3.
		int count = LevelState.getCollectCount(bonusType.getId()) + 1;
		LevelState.collectCounts.put(bonusType.getId(), count);
		
		player.collectReward(score, power, buffId);
		
		final BonusItem self = this;
		// The listener and removal wait for a child from UiHelper.runThenRemove instead of running
		// here. The reward has already been granted by then.
		addActor(UiHelper.runThenRemove(new Callback(){
				@Override
				public void run ()
				{
					if (listener != null)
						listener.call(self);
					
					if (removeOnCollect){
						self.releaseBody();
						self.remove();
					}
				}
			}));
	}
}
