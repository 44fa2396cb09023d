package com.lanrario.g.spr.physics;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.evvebex.parse.Callback;
import com.lanrario.spr.view.UnitConverter;

public final class PatrolActor extends Actor {

	Callback onRise;
	Callback onFall;
	Callback onLand;

	int maxJumps = 1;
	int jumpCount = 0;

	private boolean rising = false;

	boolean jumpApplied = true;
	boolean falling = true;
	boolean onGround = false;

	float walkSpeed = 400;
	float jumpSpeed = 800;

	private int groundCheckInterval = 1;
	private int groundTicks;

	private int frames;

	private float pendingDelta = 0;
	private boolean locked = false;
	private boolean facingRight;
	private boolean facingLeft;
	private float velocityY;
	private float lastY;
	private float velocityX;
	boolean enabled = true;

	private void startFalling() {
		if (falling)
			return;
		onGround = false;
		rising = false;
		falling = true;
		if (onFall != null)
			onFall.call();
	}

	public final void startRising() {
		rising = true;
		jumpApplied = true;
		falling = false;
		onGround = false;
		frames = 0;
		if (onRise != null)
			onRise.call();
	}

	public final void land() {
		if (onGround)
			return;
		onGround = true;
		falling = false;
		rising = false;
		jumpCount = 0;
		if (onLand != null)
			onLand.call();
	}

	public final void update(PhysicsActor pBody) {
		if (!enabled)
			return;
		
		if (pBody == null)
			return;

		if (pBody.getBody() == null)
			return;

		// Vertical movement since the last update, measured before lastY is overwritten below,
		// drives every state change here.
		final float deltaY = pBody.getY() - lastY;
		pBody.body.setAwake(true);

		velocityX = UnitConverter.toPixels(pBody.getBody().getLinearVelocity().x);
		velocityY = UnitConverter.toPixels(pBody.getBody().getLinearVelocity().y);
		// The body's horizontal velocity is discarded; it is set only from the facing flags.
		velocityX = 0;

		if (facingLeft && !facingRight) {
			velocityX = -walkSpeed + 0;
		} else if (facingRight && !facingLeft) {
			velocityX = walkSpeed + 0;
		} else {
			if (onGround)
				velocityX = 0;
		}

		// Jump
		if (rising) {

			if (!jumpApplied) {
				velocityY = jumpSpeed;
				jumpApplied = true;
			} else {

				// Falling ends the move at once; staying level for two updates in a row also ends
				// it, with frames reset by startRising.
				if (deltaY < -0.001) {

					startFalling();

				} else if (deltaY > -0.001 && deltaY < 0.001) {

					frames++;
					if (frames >= 2) {

						startFalling();

					}

				}

			}

		} else {

			if (onGround) {

				// On the ground the state is only rechecked after groundTicks counts down, so a
				// duration of 1 checks every other update.
				if (groundTicks > 0) {
					groundTicks--;
				} else {

					if (deltaY < -0.001) {

						startFalling();
					}

					else if (deltaY > 0.001) {

						startRising();
					}

					groundTicks = groundCheckInterval;
				}
			} else {

				if (deltaY < -0.001) {
					if (!falling)
						startFalling();
				} else if (deltaY > 0.001) {
					if (!rising)
						startRising();
				} else {
					// Level ground off the ground state counts down, then lands.
					if (groundTicks > 0) {
						groundTicks--;
					} else {
						groundTicks = groundCheckInterval;
						land();
					}
				}
			}

		}

		lastY = pBody.getY();

		// The velocity is written every update unless on the ground with an unchanged horizontal value.
		if (velocityX != pBody.body.getLinearVelocity().x || !onGround)
			pBody.body.setLinearVelocity(UnitConverter.toPhysics(velocityX), UnitConverter.toPhysics(velocityY));
	}

	public final void setActive(boolean pActive) {
		enabled = pActive;
	}

	public final void setFacingLeft(boolean pFacingLeft) {
		// Setting one side clears the other; only reset clears both, which keeps velocityX at 0.
		facingLeft = pFacingLeft;
		facingRight = !facingLeft;
	}

	public final int getMaxJumps() {
		return maxJumps;
	}

	public final int getJumpCount() {
		return jumpCount;
	}

	public final void setJumpCount(int pJumpCount) {
		jumpCount = pJumpCount;
	}

	public final boolean isRising() {
		return rising;
	}

	public final boolean isFalling() {
		return falling;
	}

	public final boolean isOnGround() {
		return onGround;
	}

	public final void reset() {

		facingLeft = false;
		facingRight = false;
		falling = false;
		rising = false;
		// Reset leaves the actor on the ground, so the next update takes the ground branch.
		onGround = true;
		jumpCount = 0;
	}
}
