/*
 * Moves the target along a projectile arc from where it stood, with gravity g (9.8 unless given),
 * and finishes once its y falls below minY.
 */
package com.evvebex.action;

import com.badlogic.gdx.scenes.scene2d.Action;

public final class ThrowAction extends Action {
	private float startX;
	private float startY;
	private float t;
	private float g;
	private float minY;
	private float vx;
	private float vy;

	public ThrowAction(float vx, float vy, float minY) {
		this.g = 9.8f;

		this.vx = vx;
		this.vy = vy;
		this.minY = minY;
	}

	public ThrowAction(float vx, float vy, float minY, float g) {
		this.vx = vx;
		this.vy = vy;
		this.minY = minY;
		this.g = g;
	}

	public final boolean act(float delta) {
		if (this.t == 0.0F) {
			this.startX = this.target.getX();
			this.startY = this.target.getY();

			// A floor of 0 becomes minus the target's diagonal: a 30 by 40 target gives -50.
			if (this.minY == 0.0F) {
				double diag = this.target.getWidth() * this.target.getWidth()
						+ this.target.getHeight() * this.target.getHeight();
				if (diag > 0.0F) {
					this.minY = -(float) Math.sqrt(diag);
				}
			}
		}

		// Simulated time runs 15 times faster than real time.
		this.t += 15.0F * delta;
		float y = (this.vy * this.t - 0.5F * this.g * this.t * this.t);
		float x = (this.vx * this.t);
		this.target.setPosition(x + this.startX, y + this.startY);
		return this.target.getY() < this.minY;
	}

}
