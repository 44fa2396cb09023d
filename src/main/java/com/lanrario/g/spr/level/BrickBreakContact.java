/*
 * Breaks an ice block when the player meets it from above or from below. Coming from above also
 * sets the player's vertical velocity to a converted 1100, keeping its horizontal speed, and sets
 * its jump count to one. A break marks the block expiring and plays a sound. It then throws one
 * shard image per configured path from the block's center and plays a ten-frame, non-looping break
 * animation there.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.action.ThrowAction;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.game.RandomUtil;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.AudioManager2;
import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactPairHandler;
import com.lanrario.game.spr.data.ContactType;
import com.lanrario.g.spr.physics.BlockBox;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.spr.view.ActorBuilder;
import com.lanrario.spr.view.UnitConverter;

final class BrickBreakContact
		extends ContactPairHandler
{
	private GameLayer owner;

	BrickBreakContact(GameLayer owner, ContactType a, ContactType b) {
		super(a,b);
		this.owner = owner;
	}
	@Override
	protected final void onMatched(ContactInfo a, ContactInfo b) {
		boolean shouldShatter = false;
		// If a's bottom is above b's top, this is a hit from above. For example, a.y 120 against a
		// block at y 80 with height 32 (top 112) takes this branch. Side contacts match neither
		// branch and break nothing.
		if ( a.bounds.y > b.bounds.y+b.bounds.height ) {
			owner.player.getBody().setLinearVelocity(
				owner.player.getBody().getLinearVelocity().x, UnitConverter.toPhysics(1100));
			owner.player.getMovement().setJumpCount(1);
			shouldShatter = true;
		} else if ( b.bounds.y > a.bounds.y+a.bounds.height ) {
			shouldShatter = true;
		}
		if ( shouldShatter ){
			final BlockBox actor = (BlockBox) b.userData;
			actor.addExpiringActor();
			AudioManager2.playSound(AssetPaths.iceBlockSound);
			final Image[] iceIcons = new Image[AssetPaths.iceBlockImages.length];
			for ( int i=0; i<iceIcons.length; ++i ) {
				final Image icon = UiHelper.loadFilteredImage(AssetPaths.iceBlockImages[i]);
				iceIcons[i] = icon;
				actor.getParent().addActor(icon);
				// Each shard gets a random sideways and upward throw and a random offset of up to
				// 10 units from the center, and removes itself when the throw ends.
				icon.addAction(
					Actions.sequence(
						new ThrowAction(RandomUtil.randomFloat(-10, 10), RandomUtil.randomFloat(0, 30), -300f),
						Actions.removeActor()));
				icon.setPosition(actor.getX()+actor.getWidth()/2,actor.getY()+actor.getHeight()/2,Align.center);
				icon.moveBy(RandomUtil.randomFloat(-10, 10), RandomUtil.randomFloat(-10, 10));
			}
			FrameAnimation anim = ActorBuilder.createAnimation(AssetPaths.iceBreakEffect, 10, 9, 0.07f);
			actor.getParent().addActor(anim);
			anim.setPosition(actor.getX()+actor.getWidth()/2, actor.getY()+actor.getHeight()/2, Align.center);
			anim.setLooping(false);
			anim.setRemoveOnFinish(true);
		}
	}
}
