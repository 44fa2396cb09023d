/*
 * A projectile that stays hidden until its x minus the target's x drops below 2000. It then shows
 * a blinking warning line that tracks the player's x at the bullet's height. When the blinking
 * ends it plays a sound and jumps warningWidth to the right of the player. launch then gives it a
 * kinematic sensor body moving left at 1500 px per second, converted to physics units. Only
 * contacts with the player are accepted.
 */
package com.lanrario.g.spr.physics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.action.Callback;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.AudioManager2;
import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactType;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.spr.view.ActorBuilder;
import com.lanrario.spr.view.UnitConverter;

public final class EnemyBullet 
extends PhysicsActor
{
	/**
	 * Length of the warning line and the spawn distance ahead of the player at launch. The trigger
	 * distance in act is a separate literal.
	 */
	float warningWidth = 2000;
	Player target;
	Image warningImage;
	private boolean launched;
	private Image bulletImage;
	private FrameAnimation animation;
	
	public EnemyBullet(World world, TextureRegion texRegion) 
	{
		super(world);
		
		bulletImage = new Image(texRegion);
		setSize(bulletImage.getWidth(), bulletImage.getHeight());
		
		TextureRegion bulletEffect = UiHelper.loadFilteredRegion(AssetPaths.missileEffect);
		animation = ActorBuilder.createAnimation(bulletEffect, 1, 4, 0, 3, 0.07f);
		addActor(animation);
		// Places the effect to the right of the bullet image, offset by the effect region width
		// minus 80 px.
		animation.setPosition(bulletEffect.getRegionWidth() - 80, getHeight()/2, Align.center);
		
		addActor(bulletImage);
		
		Image bombImage = UiHelper.loadFilteredImage(AssetPaths.bombEffect);
		addActor(bombImage);
		bombImage.setPosition(0, getHeight()/2, Align.center);
		
		contactData.type = ContactType.EnemyBullet;
		
		setVisible(false);
	}
	
	@Override
	public void act (float delta)
	{
		super.act(delta);
		
		if (!launched && target != null)
		{
			if (getX() - target.getX() < 2000) // warning
			{
				// Set before the warning starts, so the 0.6 s of blinking cannot start a second
				// warning on later frames.
				launched = true;
				
				setVisible(true);
				
				// warn
				warningImage = UiHelper.loadFilteredImage(AssetPaths.laserHintLine);
				warningImage.setWidth(warningWidth);
				warningImage.setScaleX(2);
				target.getParent().addActor(warningImage);
				final float y = getY();
				
				// Returning false keeps this action alive, so the line follows the target's x
				// until removeActor takes it off the stage.
				warningImage.addAction(new Action(){
					@Override
					public boolean act(float delta)
					{
						warningImage.setPosition(EnemyBullet.this.target.getX(), y, Align.center);
						
						return false;
					}
				});
				
				// Two cycles of 0.15 s hidden and 0.15 s shown, 0.6 s in all, run before the
				// launch step.
				warningImage.addAction(
					Actions.sequence(
						Actions.repeat(2, Actions.sequence(
							Actions.delay(0.15f),
							Actions.visible(false),
							Actions.delay(0.15f),
							Actions.visible(true)
							)),
						new Callback(){
							@Override
							public void run() 
							{
								AudioManager2.playSound(AssetPaths.bulletSound);
								// The left edge goes warningWidth past the player's current x, at
								// the height captured when the warning began.
								setPosition(EnemyBullet.this.target.getX() + warningWidth, y, Align.left);
								launch(); // launch
							}
						},
						Actions.removeActor()
					));
			}
		}
	}
	
	public void setTarget (Player target)
	{ this.target = target; }
	
	public void launch ()
	{
		// The body exists only from here on. Before launch the bullet has no physics presence.
		createBox(getX(), getY(), getWidth(), getHeight());
		body.setType(BodyDef.BodyType.KinematicBody);
		body.setLinearVelocity(UnitConverter.toPhysics(-1500), 0);
		fixture.setSensor(true);
	}
	
	@Override
	public boolean acceptsContact (ContactInfo data)
	{
		switch (data.type)
		{
		case Player:
			return true;
		default:
			return false;
		}
	}
}
