/*
 * Runs the player in a Box2D runner. A dynamic body is paired with Spine run and slide skins and
 * with magnet, shield, fly and shadow effects. Each act call rebuilds the buff effects from the
 * buff list in updateBuffs: flight makes the body a gravity-free sensor, the magnet adds a 500 px
 * sensor circle, and speed buffs scale walk and jump speed and gravity. Jumps and landings go
 * through the PatrolActor in movement, whose callbacks swap animations. Hits are settled in a
 * deferred action that can end in die, which spins the actor away and calls deathCallback 2.3 s
 * later. createBodyFixtures must run once a body exists, because every body method here returns
 * early or is skipped while body is null.
 */
package com.lanrario.g.spr.physics;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.evvebex.action.SpinThrowAction;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.AudioManager2;
import com.evvebex.manager.ConfigLoader;
import com.evvebex.parse.Callback;
import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactType;
import com.lanrario.g.spr.data.game.PlayerBuff;
import com.lanrario.g.spr.data.game.PlayerBuffType;
import com.lanrario.g.spr.data.shop.BuffConfig;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.LevelState;
import com.lanrario.g.spr.stage.SpineActor;
import com.lanrario.spr.view.ActorBuilder;
import com.lanrario.spr.view.SpineSkeletonCache;
import com.lanrario.spr.view.UnitConverter;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

/**
 * Children are laid out in local pixels on a 90 x 130 box. The physics fixtures hang from the
 * body's bottom edge.
 */
public final class Player extends PhysicsActor {
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private int reviveCount = 0;
	private float powerCostCut = 0;
	/**
	 * powerBonus and scoreBonus are added to the current multipliers in collectReward, not
	 * multiplied.
	 */
	private float powerBonus = 0;
	private float scoreBonus = 0;

	/**
	 * Recomputed from scratch on every updateBuffs call, starting from these neutral values.
	 */
	private boolean flyActive = false;
	private boolean magnetActive = false;
	private float coinMultiplier = 1;
	private float powerMultiplier = 1;
	private float speedMultiplier = 1;

	/**
	 * Snapshot of the last updateBuffs result, read by collectReward.
	 */
	private float coinMultiplierNow;
	private float powerMultiplierNow;
	private float speedMultiplierNow;

	/**
	 * Buffs that compare equal are merged by appendSameBuff instead of being stored twice.
	 */
	private Array<PlayerBuff> buffs = new Array<PlayerBuff>();
	private float buffMultiplier;

	/**
	 * boostSpeed is worked out once here from the starting baseSpeed (600 * 1.2 = 720), so
	 * setBaseSpeed does not change it.
	 */
	private float baseSpeed = 600;
	private float maxSpeed = 1300;
	private float boostSpeed = baseSpeed * 1.2f;
	/**
	 * While positive, act moves walkSpeed between boostSpeed and baseSpeed, and boostDuration is
	 * the divisor of that ramp.
	 */
	private float speedBoostTimer;
	private boolean controllable = true;
	private int maxJumps = 2;
	private float boostDuration = 1;

	String animationName = "run";
	/**
	 * Base gravity for the body, multiplied by the speed buff factor whenever the player is not
	 * flying.
	 */
	private float gravityScale = 1.8000001f;

	/**
	 * True while the main fixture is the half-height slide box. slideMode holds the mode that was
	 * asked for.
	 */
	private boolean sliding = false;

	/**
	 * Only start does work; the other callbacks are left empty.
	 */
	private AnimationState.AnimationStateListener animationListener = new AnimationState.AnimationStateListener() {

		@Override
		public void start(AnimationState.TrackEntry entry) {
			// Records the animation currently playing on the track, which jump() and onRise
			// check.
			animationName = entry.getAnimation().getName();
		}

		@Override
		public void interrupt(AnimationState.TrackEntry entry) {

		}

		@Override
		public void end(AnimationState.TrackEntry entry) {
		}

		@Override
		public void dispose(AnimationState.TrackEntry entry) {
		}

		@Override
		public void complete(AnimationState.TrackEntry entry) {
		}

		@Override
		public void event(AnimationState.TrackEntry entry, Event event) {
		}
	};
	private RayCastCallback groundRayCallback = new RayCastCallback() {
		@Override
		public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
			// A fixture without ContactInfo user data returns 0, which ends the ray at once, so
			// the shadow that positionChanged hid stays hidden.
			if (fixture == null || fixture.getUserData() == null || !(fixture.getUserData() instanceof ContactInfo)) {
				return 0;
			}

			ContactInfo contact = (ContactInfo) fixture.getUserData();
			// bonus fixtures are ignored by the ray
			if (contact.type == ContactType.Bonus) {
				// Returning -1 makes Box2D ignore this fixture and keep the ray going.
				return -1;
			}

			// place the shadow on the hit point, shrinking and fading it with the distance
			float shadowY = UnitConverter.toPixels(point.y) - (getY() + getHeight() / 2);
			// Keeps the shadow's current horizontal center. The hit point is turned into local y
			// by adding back half the height, because shadowY is measured from the player's
			// center.
			shadowImage.setPosition(shadowImage.getX() + shadowImage.getWidth() / 2, shadowY + getHeight() / 2, Align.center);
			shadowImage.moveBy(0, 10);
			shadowImage.setVisible(true);
			// A surface more than 200 px below the center hides the shadow fully.
			if (shadowY < 0 && -shadowY > 200) {
				shadowImage.setVisible(false);
				shadowImage.setScale(0);
			} else {
				// The shadow shrinks and fades linearly with depth: a hit 100 px below the center
				// gives (-100 + 200) / 200 = 0.5 for both scale and alpha.
				float scale = (shadowY + 200) / 200;
				shadowImage.setScale(scale);
				shadowImage.getColor().a = scale;
			}

			// Returning the fraction clips the ray at this hit, so every later report is nearer and
			// the nearest surface places the shadow last.
			return fraction;
		}
	};
	Image shadowImage;

	private String playerSkeleton;
	private String slideSkeleton;
	SpineActor playerActor;
	private SpineActor slideActor;
	private FrameAnimation magnetEffect;
	Group magnetGroup = new Group();
	private FrameAnimation shieldEffect;
	private FrameAnimation flyEffect;
	private ContactInfo magnetData;
	/**
	 * User data for the top sensor built in createBodyFixtures. Its pending list is what
	 * isClearOfBlocks checks.
	 */
	private ContactInfo contactData2;

	public Player(World world, String playerSkeleton, String slideSkeleton) {
		super(world);
		this.playerSkeleton = playerSkeleton;
		this.slideSkeleton = slideSkeleton;

		setTransform(true);
		// 90 x 130 px. The body box, the sensor and every effect position below derive from this
		// size.
		setSize(90 + 0, 130);

		magnetEffect = ActorBuilder.createAnimation(AssetPaths.magnetEffect, 6, 5, 0.07f);
		magnetEffect.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		magnetEffect.setVisible(false);

		// While magnetGroup is visible, this spawns an image every 0.16 s that fades in and
		// shrinks to nothing over 0.4 s, then removes itself. Returning false keeps the action
		// alive forever.
		magnetGroup.addAction(new Action() {
			float spawnTimer = 0;

			@Override
			public boolean act(float delta) {
				if (!magnetGroup.isVisible()) {
					// Resetting the timer while hidden makes the first image spawn on the very
					// frame the magnet turns on.
					spawnTimer = 0;
				} else {
					if (spawnTimer <= 0) {
						Image image = UiHelper.loadFilteredImage(AssetPaths.magnetEffect2);
						magnetGroup.addActor(image);
						image.setScale(0.8f);
						image.getColor().a = 0;
						image.setPosition(0, 0, Align.center);
						image.setOrigin(Align.center);
						float duration = 0.4f;
						image.addAction(sequence(parallel(fadeIn(duration / 2), scaleTo(0, 0, duration, Interpolation.sineIn)), com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor()));
						spawnTimer = 0.16f;
					}
					spawnTimer -= delta;
				}
				return false;
			}
		});
		// Centers the spawn group on the magnet animation.
		magnetGroup.setPosition(magnetEffect.getX() + magnetEffect.getWidth() / 2, magnetEffect.getY() + magnetEffect.getHeight() / 2, Align.center);
		magnetGroup.setVisible(false);

		shieldEffect = ActorBuilder.createAnimation(AssetPaths.shieldEffect, 6, 5, 0.07f);
		shieldEffect.setOrigin(Align.center);
		shieldEffect.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		shieldEffect.moveBy(0, 20);
		shieldEffect.setVisible(false);

		shadowImage = UiHelper.loadFilteredImage("dialog/touying.png");
		shadowImage.setPosition(getWidth() / 2, getHeight() / 4, Align.center);
		shadowImage.setOrigin(Align.center);

		playerActor = new SpineActor(SpineSkeletonCache.loadSkeleton(this.playerSkeleton));
		playerActor.getAnimationState().setAnimation(0, "run", true);
		playerActor.setPosition(getWidth() / 2, 20);
		playerActor.setScale(0.8f);
		// The run skin starts at double speed. act resets it to 1 when a speed boost ends.
		playerActor.getAnimationState().setTimeScale(2.0f);

		slideActor = new SpineActor(SpineSkeletonCache.loadSkeleton(this.slideSkeleton));
		slideActor.setPosition(0, 10);
		slideActor.setScale(0.8f);
		slideActor.getAnimationState().setAnimation(0, "xiachan", true);
		// Kept hidden until switchToSlide shows it.
		slideActor.setVisible(false);

		// LevelState.roleId must be at least 1 and no larger than the length of dashEffects.
		flyEffect = ActorBuilder.createAnimation(AssetPaths.dashEffects[LevelState.roleId - 1], 4, 1, 0, 3, 0.07f);
		flyEffect.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		flyEffect.moveBy(-50, 0);
		flyEffect.setVisible(false);

		// Order sets draw order: the magnet and shadow sit under the skins, and the fly and shield
		// effects draw on top.
		addActor(magnetEffect);
		addActor(magnetGroup);
		addActor(shadowImage);
		addActor(playerActor);
		addActor(slideActor);
		addActor(flyEffect);
		addActor(shieldEffect);
		setOrigin(Align.center);
		contactData.type = ContactType.Player;
		// The body is aligned by its bottom edge, which matches the fixtures rebuildBodyShape
		// offsets upward by their half height.
		bodyAlign = Align.bottom;

		magnetData = new ContactInfo(ContactType.PlayerMagnet, this, new Rectangle());
		contactData2 = new ContactInfo(ContactType.ContactChecker, this, new Rectangle());

		movement = new PatrolActor();
		addActor(movement);
		// These starting speeds are overwritten by updateBuffs on every act call.
		movement.walkSpeed = baseSpeed;
		movement.jumpSpeed = maxSpeed;
		// jump() compares jumpCount against maxJumps, so this caps jumps before landing at maxJumps
		// (2).
		movement.maxJumps = maxJumps;

		// A 0.05 s crossfade between any two skin animations.
		playerActor.getAnimationState().getData().setDefaultMix(0.05f);
		playerActor.getAnimationState().addListener(animationListener);

		// Going up plays jump unless jump or the xuanzhuan spin is already playing, so a rise
		// never cuts the spin short.
		movement.onRise = new Callback() {

			@Override
			public void call() {
				if (!flying && !animationName.equals("jump") && !animationName.equals("xuanzhuan")) {
					playerActor.getAnimationState().setAnimation(0, "jump", true);
				}
			}
		};

		// Queues run behind the current animation instead of cutting in. Flight is skipped because
		// the skin is hidden then.
		movement.onLand = new Callback() {

			@Override
			public void call() {
				if (!flying) {
					playerActor.getAnimationState().addAnimation(0, "run", true, 0);
				}
			}
		};

		movement.onFall = new Callback() {

			@Override
			public void call() {
				if (!flying) {
					playerActor.getAnimationState().setAnimation(0, "down", true);
				}
			}
		};
	}

	public int getReviveCount() {
		return reviveCount;
	}

	public void setReviveCount(int reviveCount) {
		this.reviveCount = reviveCount;
	}

	public float getPowerCostCut() {
		return powerCostCut;
	}

	public void setPowerCostCut(float powerCostCut) {
		this.powerCostCut = powerCostCut;
	}

	/**
	 * Hands this player to the movement for its update step.
	 */
	@Override
	public void onUpdate() {
		movement.update(this);
	}

	/**
	 * The y recorded by the last positionChanged call. lastY keeps the one before it.
	 */
	public float getCurrentY() {
		return currentY;
	}

	/**
	 * Returns falling, which die sets and revive clears.
	 */
	public boolean isDying() {
		return falling;
	}

	public boolean isSliding() {
		return slideMode;
	}

	/**
	 * The skins swap even without a body. setSlideMode only changes the fixture once a body
	 * exists.
	 */
	public void switchToSlide() {
		playerActor.setVisible(false);
		slideActor.setVisible(true);
		setSlideMode(true);
	}

	public void switchToRun() {
		slideActor.setVisible(false);
		playerActor.setVisible(true);
		setSlideMode(false);
	}

	/**
	 * Invoked 2.3 s after die starts: 0.3 s of delay and then 2 s.
	 */
	Callback deathCallback;
	private PatrolActor movement;
	private boolean slideMode;

	public void setDeathCallback(Callback deathCallback) {
		this.deathCallback = deathCallback;
	}

	public PatrolActor getMovement() {
		return movement;
	}

	/**
	 * jumpCount counts jumps since landing: 0 plays "jump", 1 plays the "xuanzhuan" spin, and 2 is
	 * refused. Taps during the spin are also ignored.
	 */
	public void jump() {
		// Refuses the jump when the count is used up or while the spin animation is still playing.
		if (movement.jumpCount >= movement.maxJumps || animationName.equals("xuanzhuan")) {
			return;
		}

		if (movement.jumpCount == 0) {
			playerActor.getAnimationState().setAnimation(0, "jump", true);
			AudioManager2.playSound(AssetPaths.jumpSound1);
		} else {
			// The second jump's spin does not loop, so onRise can start jump again once it has
			// finished.
			playerActor.getAnimationState().setAnimation(0, "xuanzhuan", false);
			AudioManager2.playSound(AssetPaths.jumpSound2);
		}

		if (movement.jumpCount < movement.maxJumps) {
			movement.startRising();
			movement.jumpCount++;
			movement.jumpApplied = false;
		}
	}

	/**
	 * Durations are stretched by 1 + buffMultiplier before merging: 8 s with 0.25 becomes 10 s. A
	 * Fly buff is scaled on value instead, which updateBuffs drains by distance rather than
	 * by time.
	 */
	public void addBuff(PlayerBuff buff) {
		if (buff.type == PlayerBuffType.Fly) {
			buff.value *= 1 + buffMultiplier;
			flyLockout = false;
		} else {
			buff.timer *= 1 + buffMultiplier;
		}

		// Equality comes from PlayerBuff.equals. A matching buff absorbs the new one, which is
		// then dropped.
		for (PlayerBuff b : buffs) {
			if (b.equals(buff)) {
				b.type.appendSameBuff(b, buff);
				return;
			}
		}
		buffs.add(buff);
	}

	/**
	 * lastBuffValue is the distance value at the end of the last updateBuffs, the baseline for fly
	 * drain.
	 */
	private float lastY;
	private float currentY;
	private float lastBuffValue;

	/**
	 * Walks the buff list to work out fly, magnet and the best coin, power and speed values. Then
	 * it applies changes in flight and magnet state to the body, and finally pushes speeds into
	 * movement.
	 */
	public void updateBuffs(float delta) {
		flyActive = false;
		magnetActive = false;
		coinMultiplier = 1;
		powerMultiplier = 1;
		speedMultiplier = 1;

		// Indexed loop so that removeIndex(i--) does not skip the buff that slides into the freed
		// slot.
		for (int i = 0; i < buffs.size; i++) {
			PlayerBuff buff = buffs.get(i);
			// Every buff's timer counts down, including Fly buffs, whose expiry also depends on
			// value.
			buff.timer -= delta;
			if (buff.type == PlayerBuffType.Fly) {
				// A fly buff drains by how much distanceData has grown since the previous call.
				float flyDelta = LevelState.distanceData.getValue() - lastBuffValue;
				buff.value -= flyDelta;
			}
			if (buff.isExpired()) {
				buffs.removeIndex(i--);
				continue;
			}

			switch (buff.type) {
			case Shield:
				setShieldUp(true);
				// From here on the shield lives in shieldUp, and its timer is zeroed.
				buff.timer = 0;
				break;
			case Magnet:
				magnetActive = true;
				break;
			case Fly:
				flyActive = true;
				break;
			case CoinAppend:
				// Multipliers of the same kind don't stack; the largest wins, so buffs of 2 and 3
				// give 3.
				if (coinMultiplier < buff.value) {
					coinMultiplier = buff.value;
				}
				break;
			case PowerAppend:
				if (powerMultiplier < buff.value) {
					powerMultiplier = buff.value;
				}
				break;
			case SpeedUp:
				// value holds a percentage here: 25 gives a speed factor of 1.25.
				float mul = buff.value / 100 + 1;
				if (speedMultiplier < mul) {
					speedMultiplier = mul;
				}
				break;
			default:
				break;
			}
		}

		// Flight and the body are touched only on a change of state, and only while a body exists.
		if (flying != flyActive && body != null) {
			if (flying) {
				if (!flyActive) {
					flying = false;
					// flyLockout picks whether the end of flight counts as landed. It is cleared
					// either way, and addBuff clears it too.
					if (!flyLockout) {
						landed = true;
					} else {
						flyLockout = false;
						landed = false;
					}
					// Landing from flight gives back the full jump count.
					movement.jumpCount = 0;
					movement.walkSpeed = baseSpeed;
					flyEffect.setVisible(false);
					playerActor.setVisible(true);
					body.setType(BodyDef.BodyType.DynamicBody);
					fixture.setSensor(false);
					// This gravity is replaced in the same call by the speed-scaled value set
					// below.
					body.setGravityScale(gravityScale);
				}
			} else {
				if (flyActive) {
					flying = true;
					// switchToRun brings back the full-height box before both skins are hidden
					// behind the fly effect.
					switchToRun();
					flyEffect.setVisible(true);
					playerActor.setVisible(false);
					slideActor.setVisible(false);
					// Keeps horizontal speed but stops any vertical motion, so with zero gravity
					// the player holds its height.
					body.setLinearVelocity(body.getLinearVelocity().x, 0);
					body.setGravityScale(0);
					movement.jumpSpeed = 0;
					// A sensor fixture reports contacts but gets no collision response, so the
					// player flies through solid geometry.
					fixture.setSensor(true);
					AudioManager2.playSound(AssetPaths.flySound);
				}
			}
		}
		if (magnetOn != magnetActive && body != null) {
			if (magnetOn) {
				if (!magnetActive) {
					magnetOn = false;
					magnetEffect.setVisible(false);
					magnetGroup.setVisible(false);
					if (magnetFixture != null) {
						body.destroyFixture(magnetFixture);
						magnetFixture = null;
					}
				}
			} else {
				if (magnetActive) {
					magnetOn = true;
					magnetEffect.setVisible(true);
					magnetGroup.setVisible(true);
					if (magnetFixture == null) {
						// The sensor circle is built once when the magnet starts and destroyed
						// when it ends. Box2D copies the shape into the fixture, so disposing the
						// shape right after is allowed.
						FixtureDef fixtureDef = new FixtureDef();
						fixtureDef.isSensor = true;
						CircleShape magnetShape = new CircleShape();
						// 500 px reach, converted to physics units.
						magnetShape.setRadius(UnitConverter.toPhysics(500));
						fixtureDef.shape = magnetShape;
						magnetFixture = body.createFixture(fixtureDef);
						magnetShape.dispose();
						magnetFixture.setUserData(magnetData);
					}
					AudioManager2.playSound(AssetPaths.magnetSound);
				}
			}
		}

		coinMultiplierNow = coinMultiplier;
		powerMultiplierNow = powerMultiplier;
		speedMultiplierNow = speedMultiplier;

		// Applied every frame, so buff speed overrides the values set on landing. The boost in act
		// runs afterwards and can override walkSpeed again. Flight keeps its zero jump speed and
		// gravity.
		movement.walkSpeed = baseSpeed * speedMultiplierNow;
		if (!flying) {
			movement.jumpSpeed = maxSpeed * speedMultiplierNow;
			if (body != null) {
				body.setGravityScale(gravityScale * speedMultiplierNow);
			}
		}

		// Saved last, so the next call drains fly value only by the distance covered since now.
		lastBuffValue = LevelState.distanceData.getValue();
	}

	boolean shieldUp;
	private float shieldTime;
	boolean flying;
	private boolean flyLockout;
	private float flashTime;
	private boolean landed;
	private Action flashAction;
	private boolean magnetOn;
	private Fixture magnetFixture;
	private Fixture contactFixture;
	private boolean dying;
	private boolean falling;

	/**
	 * Acts only on a real change. Losing the shield hides its effect and starts the flashing that
	 * makes hits ignored.
	 */
	public void setShieldUp(boolean up) {
		if (shieldUp != up) {
			if (shieldUp) {
				shieldEffect.setVisible(false);
				startFlashing(2);
			} else {
				shieldEffect.setVisible(true);
				AudioManager2.playSound(AssetPaths.shieldCreateSound);
			}
			shieldUp = up;
		}
	}

	@Override
	public void act(float delta) {
		// Nothing below runs while falling, so a dying player's buffs and timers stay frozen.
		super.act(delta);

		if (!falling) {
			updateBuffs(delta);
			// The boost counts down only while movement is on the ground. Walk speed falls linearly from
			// boostSpeed to baseSpeed: half the duration left gives 660.
			if (speedBoostTimer > 0) {
				if (movement.onGround) {
					speedBoostTimer -= delta;
				}
				// When the boost runs out, walk speed and the skin speed fall back to normal.
				if (speedBoostTimer <= 0) {
					playerActor.getAnimationState().setTimeScale(1);
					movement.walkSpeed = baseSpeed;
				} else {
					// For example, with 0.5 s left of 1: 600 + (720 - 600) * 0.5 = 660.
					movement.walkSpeed = baseSpeed + (boostSpeed - baseSpeed) * (speedBoostTimer / boostDuration);
				}
			}

			if (flashTime > 0) {
				flashTime -= delta;
				if (flashTime <= 0) {
					flashTime = 0;
					// Stopping the blink can leave the actor hidden mid-cycle, so visibility is
					// forced back on.
					removeAction(flashAction);
					setVisible(true);
				}
			}
			// shieldTime is the window that hasShield reports, separate from the shieldUp flag.
			if (shieldTime > 0) {
				shieldTime -= delta;
				if (shieldTime <= 0) {
					shieldTime = 0;
				}
			}
		}
	}

	@Override
	protected void positionChanged() {
		// Scene2D calls this after every position change, so currentY and lastY track the last two
		// positions.
		lastY = currentY;
		currentY = getY();

		// update the shadow below the player
		if (body != null) {

			// On the ground and not flying, the shadow is pinned at the feet at full size
			// and no ray is cast.
			if (movement.onGround && !flying) {
				shadowImage.setVisible(true);
				shadowImage.setScale(1);
				shadowImage.getColor().a = 1;
				shadowImage.setY(10 - shadowImage.getHeight() / 2);
			} else {
				shadowImage.setVisible(false);
				float startX = getX() + getWidth() / 2;
				float startY = getY() + getHeight() / 2;
				// Casts from the player's center straight down to a fixed physics y of -10. The
				// callback shows and places the shadow on a hit.
				world.rayCast(groundRayCallback, UnitConverter.toPhysics(startX), UnitConverter.toPhysics(startY), UnitConverter.toPhysics(startX),
						-10);
			}
		}
	}

	/**
	 * The fixture is rebuilt only when the wanted mode differs from the current shape, and mass
	 * data is recomputed afterwards.
	 */
	private void setSlideMode(boolean slide) {
		if (body == null) {
			return;
		}
		this.slideMode = slide;

		if (slide) {
			if (!sliding) {
				rebuildBodyShape(true);
			}
		} else {
			if (sliding) {
				rebuildBodyShape(false);
			}
		}

		body.resetMassData();
	}

	/**
	 * Set when a flight ends without flyLockout. It stays set until a later flight end clears it.
	 */
	public boolean isLanded() {
		return landed;
	}

	public void setFlyLockout(boolean flyLockout) {
		this.flyLockout = flyLockout;
	}

	public Array<PlayerBuff> getBuffs() {
		return buffs;
	}

	public boolean isFlying() {
		return flying;
	}

	public void setBaseSpeed(float baseSpeed) {
		this.baseSpeed = baseSpeed;
	}

	/**
	 * False if the top sensor's pending contacts include land or block geometry; true when the
	 * list is empty.
	 */
	public boolean isClearOfBlocks() {
		for (ContactInfo contact : contactData2.pending) {
			if (contact.type == ContactType.StageLandPhysic || contact.type == ContactType.BlockBoxs) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Needs the body that createBox produces. Whatever fixture createBox makes is replaced at the
	 * end by rebuildBodyShape.
	 */
	public void createBodyFixtures() {
		createBox(getX(), getY(), getWidth(), getHeight());
		// Bullet mode gives the fast player continuous collision, so it does not tunnel through
		// thin platforms.
		body.setBullet(true);
		fixture.setDensity(1);
		fixture.setFriction(0);
		body.resetMassData();

		// create contact checker
		body.setGravityScale(gravityScale);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.isSensor = true;
		PolygonShape polyShape = new PolygonShape();
		// Half extents of 43 x 32.5 px, centered 97.5 px up, so the sensor covers the top half of
		// the body, from 65 to 130 px.
		polyShape.setAsBox(UnitConverter.toPhysics(getWidth() / 2 - 2), UnitConverter.toPhysics(getHeight() / 4), new Vector2(0, UnitConverter.toPhysics(getHeight() / 4 * 3)), 0);
		fixtureDef.shape = polyShape;
		contactFixture = body.createFixture(fixtureDef);
		polyShape.dispose();
		contactFixture.setUserData(contactData2);

		// Swaps in the standing box, anchored at the bottom.
		rebuildBodyShape(false);
		pushToBody();
	}

	/**
	 * Destroys the current main fixture and builds a box that is full height, or half height (65
	 * px) when sliding. It has no friction or bounce and carries contactData.
	 */
	private void rebuildBodyShape(boolean slide) {
		if (body == null) {
			return;
		}
		if (fixture != null) {
			body.destroyFixture(fixture);
			fixture = null;
		}

		this.sliding = slide;

		if (slide) {
			bounds.set(getX(), getY(), getWidth(), getHeight() / 2);
		} else {
			bounds.set(getX(), getY(), getWidth(), getHeight());
		}

		float hx = UnitConverter.toPhysics(bounds.width) / 2;
		float hy = UnitConverter.toPhysics(bounds.height) / 2;

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.friction = 0f;
		fixtureDef.density = 1;
		fixtureDef.restitution = 0f;

		PolygonShape polyShape = new PolygonShape();
		// Offsetting the box center by its half height puts the box's bottom at the body origin,
		// so sliding lowers only the top.
		polyShape.setAsBox(hx, hy, new Vector2(0, hy), 0);
		fixtureDef.shape = polyShape;
		fixture = body.createFixture(fixtureDef);
		fixture.setUserData(contactData);
		polyShape.dispose();
	}

	@Override
	public String toString() {
		return "{Player}";
	}

	@Override
	public void releaseBody() {
		super.releaseBody();
		dying = false;
		movement.reset();
	}

	/**
	 * Deferred to an action, so the outcome is decided in act rather than inside the contact
	 * callback. Flashing or a shield ignores the hit, shieldUp absorbs it and starts 2 s of
	 * flashing, and otherwise the player dies.
	 */
	public void handleHit() {
		final Player player = this;
		addAction(new com.evvebex.action.Callback() {

			@Override
			public void run() {
				// Flashing or an active shieldTime ignores the hit completely, so shieldUp is
				// kept.
				if (player.isFlashing() || player.hasShield()) {
					return;
				}
				if (player.shieldUp) {
					player.setShieldUp(false);
				} else {
					AudioManager2.stopMusic();
					AudioManager2.playSound(AssetPaths.deadByTrapSound);
					player.die();
				}
			}
		});
	}

	/**
	 * Blinks every 0.1 s in an endless loop that act removes once flashTime runs out. Any earlier
	 * blink is removed first, so only one runs.
	 */
	public void startFlashing(float duration) {
		flashTime = 2;
		removeAction(flashAction);
		float flashInterval = 0.1f;
		flashAction = repeat(-1, sequence(visible(false), delay(flashInterval), visible(true), delay(flashInterval)));
		addAction(flashAction);
	}

	/**
	 * Chooses which contacts the player reacts to. Traps and enemy bullets are ignored while
	 * flashing, shielded or flying. Monsters count only while alive and not flashing, whatever the
	 * flight or shield state.
	 */
	@Override
	public boolean acceptsContact(ContactInfo contact) {
		switch (contact.type) {
		case StageLandPhysic:
		case StageAirLandPhysic:
		case StageOtherPhysic:
		case BlockBoxs:
		case Bonus:
		case FinishFlag:
		case OtherPhysic:
		case SnowBall:
		case SnowMan:
		case FlyBird:
			return true;
		case PlayerBullet:
		case Player:
			return false;
		case EnemyBullet:
		case Trap:
			return !isFlashing() && !hasShield() && !flying;
		case EnemyMonster:
			// EnemyMonster contacts must carry a Hazard as userData, or this cast fails.
			Hazard hazard = (Hazard) contact.userData;
			return hazard.isAlive() && !hazard.isDead() && !isFlashing();
		default:
			return false;
		}
	}

	public boolean hasShield() {
		return shieldTime > 0;
	}

	public boolean isFlashing() {
		return flashTime > 0;
	}

	/**
	 * With force, a standing shieldUp is dropped without the flashing that setShieldUp would
	 * start. The updateBuffs call on the empty list then ends flight and magnet and resets every
	 * multiplier at once.
	 */
	public void clearBuffs(boolean force) {
		if (force && shieldUp) {
			shieldUp = false;
			shieldEffect.setVisible(false);
		}
		buffs.clear();
		updateBuffs(1);
	}

	public Image getShadow() {
		return shadowImage;
	}

	/**
	 * Buffs are cleared before releaseBody because updateBuffs only undoes flight and magnet while
	 * body is not null. Setting falling afterwards freezes act's updates.
	 */
	public void die() {
		switchToRun();
		playerActor.getAnimationState().setAnimation(0, "down", false);
		clearBuffs(true);
		controllable = false;
		releaseBody();
		falling = true;
		setOrigin(Align.center);

		float dir = 1;
		// A positive x scale throws the body to the left, and otherwise to the right.
		if (getScaleX() > 0) {
			dir = -1;
		}
		final Player player = this;
		addAction(sequence(delay(0.3f), parallel(new SpinThrowAction(dir * 10, 70, -getHeight() * 2, 3600), sequence(delay(2), new com.evvebex.action.Callback() {

			@Override
			public void run() {
				if (player.deathCallback != null) {
					player.deathCallback.call();
				}
			}
		}))));

	}

	public void revive() {
		// Undoes the state die set on this actor: flag, visibility, scale, rotation and control.
		falling = false;
		movement.reset();
		setVisible(true);
		setScale(1);
		setRotation(0);
		controllable = true;
	}

	@Override
	public void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);
	}

	public SpineActor getPlayerActor() {
		return playerActor;
	}

	/**
	 * Turns the movement on and lets it run right by itself.
	 */
	public void setAutoRun(boolean autoRun) {
		movement.setActive(autoRun);
		// Turning auto-run off leaves facing unchanged.
		if (autoRun)
			movement.setFacingLeft(false);
	}

	public void setSpeedScale(float scale) {
		playerActor.getAnimationState().setTimeScale(scale);
	}

	public void setPowerBonus(float bonus) {
		this.powerBonus = bonus;
	}

	public void setScoreBonus(float bonus) {
		this.scoreBonus = bonus;
	}

	public void setBuffMultiplier(float mul) {
		this.buffMultiplier = mul;
	}

	/**
	 * The increments are scaled by the snapshot from the last updateBuffs plus the flat bonus: 10
	 * score with a coin multiplier of 2 and scoreBonus 0.5 adds 25.
	 */
	public void collectReward(int scoreIncrement, int powerIncrement, int buffId) {
		LevelState.scoreData.increaseValue(scoreIncrement * (coinMultiplierNow + scoreBonus));
		LevelState.powerData.increaseValue(powerIncrement * (powerMultiplierNow + powerBonus));

		// Ids of 0 or less add no buff, and an id with no config entry is ignored. New buffs go
		// through addBuff, so buffMultiplier applies.
		if (buffId > 0) {
			BuffConfig info = ConfigLoader.get(BuffConfig.class, buffId);
			if (info != null) {
				PlayerBuff buff = new PlayerBuff();
				buff.buffId = info.getId();
				buff.skillLevel = info.getSkillLevel();
				buff.timer = info.getTime();
				buff.value = info.getValue();
				buff.type = info.getType();
				addBuff(buff);
			}
		}
	}

}
