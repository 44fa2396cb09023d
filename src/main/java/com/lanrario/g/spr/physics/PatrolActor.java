package com.lanrario.g.spr.physics;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.evvebex.parse.Callback;
import com.lanrario.spr.view.UnitConverter;

public final class PatrolActor extends Actor {

	Callback onMoveStart;
	Callback onMoveEnd;
	Callback onPause;

	int speedRatio = 1;
	int phase = 0;

	private boolean turning = false;

	boolean jumpPending = true;
	boolean idle = true;
	boolean paused = false;

	float walkSpeed = 400;
	float jumpSpeed = 800;

	private int pauseDuration = 1;
	private int pauseTicks;

	private int frames;

	private float pendingDelta = 0;
	private boolean locked = false;
	private boolean facingRight;
	private boolean facingLeft;
	private float velocityY;
	private float lastY;
	private float velocityX;
	boolean enabled = true;

	private void finishMove() {
		if (idle)
			return;
		paused = false;
		turning = false;
		idle = true;
		if (onMoveEnd != null)
			onMoveEnd.call();
	}

	public final void startMoving() {
		turning = true;
		jumpPending = true;
		idle = false;
		paused = false;
		frames = 0;
		if (onMoveStart != null)
			onMoveStart.call();
	}

	public final void pause() {
		if (paused)
			return;
		paused = true;
		idle = false;
		turning = false;
		phase = 0;
		if (onPause != null)
			onPause.call();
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
			if (paused)
				velocityX = 0;
		}

		// Jump
		if (turning) {

			if (!jumpPending) {
				velocityY = jumpSpeed;
				jumpPending = true;
			} else {

				// Falling ends the move at once; staying level for two updates in a row also ends
				// it, with frames reset by startMoving.
				if (deltaY < -0.001) {

					finishMove();

				} else if (deltaY > -0.001 && deltaY < 0.001) {

					frames++;
					if (frames >= 2) {

						finishMove();

					}

				}

			}

		} else {

			if (paused) {

				// During a pause the state is only rechecked after pauseTicks counts down, so a
				// duration of 1 checks every other update.
				if (pauseTicks > 0) {
					pauseTicks--;
				} else {

					if (deltaY < -0.001) {

						finishMove();
					}

					else if (deltaY > 0.001) {

						startMoving();
					}

					pauseTicks = pauseDuration;
				}
			} else {

				if (deltaY < -0.001) {
					if (!idle)
						finishMove();
				} else if (deltaY > 0.001) {
					if (!turning)
						startMoving();
				} else {
					// Level ground outside a pause counts down, then enters the pause state.
					if (pauseTicks > 0) {
						pauseTicks--;
					} else {
						pauseTicks = pauseDuration;
						pause();
					}
				}
			}

		}

		lastY = pBody.getY();

		// The velocity is written every update unless paused with an unchanged horizontal value.
		if (velocityX != pBody.body.getLinearVelocity().x || !paused)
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

	public final int getSpeedRatio() {
		return speedRatio;
	}

	public final int getPhase() {
		return phase;
	}

	public final void setPhase(int pPhase) {
		phase = pPhase;
	}

	public final boolean isTurning() {
		return turning;
	}

	public final boolean isIdle() {
		return idle;
	}

	public final boolean isPaused() {
		return paused;
	}

	public final void reset() {

		facingLeft = false;
		facingRight = false;
		idle = false;
		turning = false;
		// Reset leaves the actor paused, so the next update takes the pause branch.
		paused = true;
		phase = 0;
	}
}
