/*
 * Plays a list of texture regions as a flip-book, stepping one frame each time frameDuration has
 * passed and drawing the current frame through ActorRenderer.drawCentered; it ignores touches. A
 * looping animation wraps back to frame 0, and a non-looping one stops on its last frame, removing
 * itself from its parent when removeOnFinish is set.
 */
package com.evvebex.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.evvebex.game.ActorRenderer;

import java.util.List;

public final class FrameAnimation extends Actor {
	private TextureRegion[] frames;
	private int frameCount;
	private int frameIndex;
	private float frameDuration;
	private float stateTime;
	private boolean looping;
	private boolean playing;
	private boolean removeOnFinish;

	public FrameAnimation() {
		this.frameCount = 1;
		this.looping = true;
		this.playing = true;
		this.removeOnFinish = false;
		this.setTouchable(Touchable.disabled);
	}

	public final void setRemoveOnFinish(boolean removeOnFinish) {
		this.removeOnFinish = removeOnFinish;
	}

	public final void setLooping(boolean looping) {
		this.looping = looping;
	}

	/**
	 * The list must hold at least one region, because the actor takes its size from the first
	 * region's pixels.
	 */
	public final void setFrames(List<TextureRegion> regions, float dur) {
		this.frameCount = regions.size();
		this.frames = new TextureRegion[this.frameCount];
		this.frameDuration = dur;
		this.stateTime = 0.0F;
		this.frameIndex = 0;
		for (int i = 0; i < regions.size(); i++) {
			this.frames[i] = regions.get(i);
		}

		this.setSize(this.frames[0].getRegionWidth(),
				this.frames[0].getRegionHeight());
	}

	public final void act(float delta) {
		super.act(delta);
		if (this.playing && this.frames != null) {
			this.stateTime += delta;
			if (this.stateTime >= this.frameDuration) {
				// Time left over past frameDuration is dropped, so at most one frame advances per
				// act, even after a long delta.
				this.stateTime = 0.0F;
				if (this.frameIndex < this.frameCount - 1) {
					++this.frameIndex;
				} else if (!this.looping) {
					this.playing = false;
					if (this.removeOnFinish) {
						this.remove();
					}
				} else {
					this.frameIndex = 0;
				}
			}

		}
	}

	public final void draw(Batch batch, float parentAlpha) {
		// Nothing is drawn until setFrames has been called.
		if (this.frames != null) {
			ActorRenderer.drawCentered(batch, parentAlpha,
					this.frames[this.frameIndex], this);
		}

	}
}
