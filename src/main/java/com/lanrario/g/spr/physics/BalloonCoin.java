/*
 * A static box pickup that hands its score, power and buff id to the player when collect is
 * called, plays the coin sound and runs a squash-and-bounce with a score icon flying off. The top
 * flag picks the direction. True squashes from the bottom edge, dips the image and sends the icon
 * down. False mirrors this upward. initBody must run after the actor is positioned, and nothing in
 * collect removes the coin.
 */
package com.lanrario.g.spr.physics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.AudioManager2;
import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactType;
import com.lanrario.g.spr.state.AssetPaths;

public final class BalloonCoin
extends PhysicsActor
{
	private Image image;
	
	public BalloonCoin (World world, TextureRegion reward)
	{
		super(world);
		image = new Image(reward);
		addActor(image);
		
		// Sized to the reward region, so the box built by initBody matches the drawn image.
		setSize(reward.getRegionWidth(), reward.getRegionHeight());
		
		contactData.type = ContactType.BalloonCoin;
	}
	
	public void initBody ()
	{
		// Uses the current position and size, so place the actor before calling this.
		createBox(getX(), getY(), getWidth(), getHeight());
		body.setType(BodyDef.BodyType.StaticBody);
	}
	
	/**
	 * Forwarded unchanged to Player.collectReward on every collect call.
	 */
	public int score, power;
	public int buffId;
	
	public void collect (Player player, boolean top)
	{
		player.collectReward(score, power, buffId);
		
		AudioManager2.playSound(AssetPaths.coinSound);

		if (top)
		{
			// Clearing first restarts the bounce cleanly if collect fires again before the last
			// one finished.
			image.clearActions();
			// Squash about the bottom edge. Scale 1.2 x 0.8 eases back to 1 over 0.2 s while the
			// image dips 30 px in 0.05 s and returns in 0.15 s, so both end together.
			image.setOrigin(Align.bottom);
			image.setScale(1.2f, 0.8f);
			image.addAction(Actions.parallel(
				Actions.sequence(
					Actions.moveBy(0, -30, 0.05f),
					Actions.moveBy(0, 30, 0.15f)
					),
				Actions.scaleTo(1, 1, 0.2f)));
			
			Image scoreImg = UiHelper.loadFilteredImage(AssetPaths.scoreIcon);
			// Added beneath the coin image in draw order. It flies 150 px down in 0.2 s, fades
			// over 0.2 s, then removes itself.
			addActorBefore(image, scoreImg);
			scoreImg.setOrigin(Align.center);
			scoreImg.setScale(1.7f);
			scoreImg.setPosition(getWidth()/2, getHeight()/2, Align.center);
			scoreImg.addAction(Actions.sequence(
				Actions.moveBy(0, -150, 0.2f, Interpolation.pow3Out),
				Actions.alpha(0, 0.2f), 
				Actions.removeActor()));
		}
		else
		{
			image.clearActions();
			// Mirrors the top case with the pivot at the top edge, an upward hop and the icon
			// flying up.
			image.setOrigin(Align.top);
			image.setScale(1.2f, 0.8f);
			image.addAction(Actions.parallel(
				Actions.sequence(
					Actions.moveBy(0, 30, 0.05f),
					Actions.moveBy(0, -30, 0.15f)
					),
				Actions.scaleTo(1, 1, 0.2f)));
			
			// create score image
			Image scoreImg = UiHelper.loadFilteredImage(AssetPaths.scoreIcon);
			addActorBefore(image, scoreImg);
			scoreImg.setOrigin(Align.center);
			scoreImg.setScale(1.7f);
			scoreImg.setPosition(getWidth()/2, getHeight()/2, Align.center);
			scoreImg.addAction(Actions.sequence(
				Actions.moveBy(0, 150, 0.2f, Interpolation.pow3Out),
				Actions.alpha(0, 0.2f), 
				Actions.removeActor()));
		}
	}
	
	@Override
	public boolean acceptsContact (ContactInfo data)
	{
		// Blocks, the player, stage land, other stage physics and other physics collide. Every
		// other contact type is refused.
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
