/*
 * Moves the target along a projectile arc from where it stood while spinning it at vRot degrees
 * per second, and finishes once its y drops below minY.
 */
package com.evvebex.action;

import com.badlogic.gdx.scenes.scene2d.Action;

public final class SpinThrowAction extends Action {
	private float startX;
	private float startY;
	private float t;
	private float minY;
	private float vrotation;
	private float vx;
	private float vy;

	public SpinThrowAction(float vx, float vy, float minY, float vRot) {
		this.vx = vx;
		this.vy = vy;
		this.minY = minY;
		this.vrotation = vRot;
	}

	public SpinThrowAction(float vx, float vy) {
		// A floor of 0 means the floor is worked out from the target's size on the first act; the
		// default spin is 1200 degrees per second.
		this(vx, vy, 0.0F, 1200.0F);
	}

	public final boolean act(float delta) {
		// The start position is captured on the first act only, since t is zero just then.
		if (this.t == 0.0F) {
			this.startX = this.target.getX();
			this.startY = this.target.getY();

			if (this.minY == 0.0F) {
				double diag = this.target.getWidth() * this.target.getWidth()
						+ this.target.getHeight() * this.target.getHeight();
				if (diag > 0.0F) {
					this.minY = -(float) Math.sqrt(diag);
				}
			}
		}

		this.t += 15.0F * delta;
		float y = (this.vy * this.t - 4.9F * this.t * this.t);
		float x = (this.vx * this.t);
		this.target.setPosition(x + this.startX, y + this.startY);
		this.target.rotateBy(this.vrotation * delta);
		return this.target.getY() < this.minY;
	}

}
