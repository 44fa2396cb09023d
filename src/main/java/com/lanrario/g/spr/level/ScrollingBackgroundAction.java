/*
 * A never-ending per-frame action that scrolls the background against the world layer. Hills move
 * at a fifteenth and clouds at an eighth of the layer's offset, each drawn as two copies placed
 * side by side so the wrapped strip stays covered. The sky sits on top of the hills. While the
 * layer is both in the sky and flying back, it also spawns fading speed-line images on a timer.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.game.RandomUtil;
import com.evvebex.game.UiHelper;
import com.lanrario.g.spr.state.AssetPaths;

final class ScrollingBackgroundAction
		extends Action
{
	private GameLayer level;
	private float yOffset;
	private Image leftCloud;
	private Image rightCloud;

	ScrollingBackgroundAction(GameLayer level, float yOffset, Image leftCloud, Image rightCloud) {
		super();
		this.level = level;
		this.yOffset = yOffset;
		this.leftCloud = leftCloud;
		this.rightCloud = rightCloud;
		// The first speed line waits 0.2 seconds of sky flight and later ones come every 0.4
		// seconds. Outside that state the timer pauses rather than resets.
		spawnTimer = 0.2f;
	}
	
	@Override
	public final boolean act(float delta) {
		// The modulo wraps the hill strip, and the right copy sits one scaled width after it. For
		// example, world x -3000 over 15 gives -200, and -200 % 800 is still -200. Java's % keeps
		// the dividend's sign.
		level.hillLeft.setX(level.worldLayer.getX()/15f % (level.hillLeft.getWidth()*level.hillLeft.getScaleX()));
		level.hillRight.setX(level.hillLeft.getX()+level.hillLeft.getWidth()*level.hillLeft.getScaleX());
		level.hillLeft.setY(level.worldLayer.getY()/15f);
		level.hillRight.setY(level.hillLeft.getY());
		level.skyBackground.setY(level.hillLeft.getY()+level.hillLeft.getHeight());
		level.cloudLeft.setX(level.worldLayer.getX()/8f % level.cloudLeft.getWidth());
		level.cloudRight.setX(level.cloudLeft.getX()+level.cloudLeft.getWidth());
		// yOffset shifts only the clouds vertically; the two extra cloud images copy just the
		// cloud strips' x.
		level.cloudLeft.setY(level.worldLayer.getY()/8f + yOffset);
		level.cloudRight.setY(level.cloudLeft.getY());
		leftCloud.setX(level.cloudLeft.getX());
		rightCloud.setX(level.cloudRight.getX());
		if ( level.inSky && level.flyingBack ) {
			spawnTimer -= delta;
			if ( spawnTimer <= 0 ) {
				spawnTimer = 0.4f;
				final Image img = UiHelper.loadFilteredImage(AssetPaths.speedLineImage);
				level.overlayLayer.addActor(img);
				img.setOrigin(Align.center);
				img.setScale(RandomUtil.randomFloat(0.3f, 1.3f));
				img.getColor().a = 0f;
				img.setPosition(RandomUtil.randomFloat(0, level.getWidth()), RandomUtil.randomFloat(0, level.getHeight()));
				float travelX = RandomUtil.randomFloat(-level.getWidth(), -300);
				float sp = RandomUtil.randomFloat(-700f, -900f);
				// travelX and sp are both negative, so duration is positive. For example, -800 at
				// -800 per second lasts one second, with 0.6 seconds fully visible between the
				// 0.2-second fades.
				float duration = travelX/sp;
				img.addAction(
					Actions.parallel(
						Actions.sequence(
							Actions.fadeIn(0.2f),
							Actions.delay(duration-0.4f),
							Actions.fadeOut(0.2f),
							Actions.removeActor()),
						Actions.moveBy(travelX, 0, duration)));
			}
		}
		// Returns false so the action never finishes and keeps running every frame.
		return false;
	}
	
	private float spawnTimer;
}
