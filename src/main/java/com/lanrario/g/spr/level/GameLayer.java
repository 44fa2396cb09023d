/*
 * Runs one level of an auto-running side-scroller. It builds the layers (a screen-space
 * background, a world layer scaled for the camera, and a HUD), plus a Box2D world and a player,
 * then adds Tiled map sections to the right as the view nears the end of the last one. On each
 * unpaused frame, act steps the physics, tickActors copies body positions into actors, and
 * updatePlayer moves the camera, pushes an invisible wall that kills the player when it catches
 * up, handles slide, fly and buff state, and detects the goal. Contacts go from ContactInfo
 * fixture data to lists of ContactPairHandler, and pickups reach the ValueCallback fields attached
 * to each BonusItem. Per-level progress lives in LevelState's static fields, which init resets, so
 * init must run before act, and dispose releases the world, the batch and the loaded maps.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.evvebex.actor.CharImageLabel;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.actor.HpBar;
import com.evvebex.ads.AdManager;
import com.evvebex.parse.Callback;
import com.evvebex.parse.ValueCallback;
import com.evvebex.game.GameState;
import com.evvebex.game.RandomUtil;
import com.evvebex.game.UiHelper;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.oldad.manager.OldAdManager;
import com.evvebex.oldapi.FlipGroup;
import com.evvebex.ui.Screen;
import com.evvebex.manager.AudioManager2;
import com.evvebex.manager.ConfigLoader;
import com.evvebex.manager.ResourceManager;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.LevelState;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactPairHandler;
import com.lanrario.game.spr.data.ContactType;
import com.lanrario.game.spr.data.DataKeys;
import com.lanrario.game.spr.data.LevelMap;
import com.lanrario.game.spr.data.LevelTargetType;
import com.lanrario.game.spr.data.MapIdSequence;
import com.lanrario.g.spr.data.game.PlayerBuff;
import com.lanrario.g.spr.data.game.PlayerBuffType;
import com.lanrario.g.spr.data.shop.BuffConfig;
import com.lanrario.g.spr.data.shop.ItemConfig;
import com.lanrario.g.spr.data.shop.LevelConfig;
import com.lanrario.g.spr.data.shop.LevelTargetConfig;
import com.lanrario.g.spr.data.shop.RoleConfig;
import com.lanrario.g.spr.data.shop.RoleSkillConfig;
import com.lanrario.g.spr.stage.BuffIndicator;
import com.lanrario.g.spr.stage.MapActor;
import com.lanrario.g.spr.stage.SpineActor;
import com.lanrario.g.spr.dialog.LoseDialog;
import com.lanrario.g.spr.dialog.PauseDialog;
import com.lanrario.g.spr.dialog.RateDialog;
import com.lanrario.g.spr.dialog.ReviveDialog;
import com.lanrario.g.spr.dialog.RoleSelectScreen;
import com.lanrario.g.spr.dialog.WinDialog;
import com.lanrario.g.spr.physics.BonusItem;
import com.lanrario.g.spr.physics.EnemyBullet;
import com.lanrario.g.spr.physics.PhysicsActor;
import com.lanrario.g.spr.physics.Player;
import com.lanrario.spr.view.ActorBuilder;
import com.lanrario.spr.view.SpineSkeletonCache;
import com.lanrario.spr.view.TiledMapLoader;
import com.lanrario.spr.view.UnitConverter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import com.evvebex.game.Utils;

/**
 * The Screen for one run. Two flags split the pausing: showingUi freezes everything except
 * hudLayer, so dialogs and countdown actions still animate. inputLocked only blocks jump, slide
 * and item use, and act recomputes it each unpaused frame from the player's flying and dying
 * states.
 */
public final class GameLayer extends Screen {
    /**
     * The dialogs are built hidden in buildHud and attached to hudLayer. That layer keeps acting
     * while showingUi is set, so their show and hide animations run while the world is frozen.
     */
    PauseDialog pausePanel;
    ReviveDialog continuePanel;
    RateDialog ratingPanel;
    /**
     * An invisible actor 10 px wide and five screens tall inside worldLayer. updatePlayer moves it
     * right each frame, and the player dies when its x reaches the player's x while not flying.
     * Its gap to the player also limits how far right the view scrolls.
     */
    private Actor deathWall;
    /**
     * Box2D world. Its gravity is -2000 px/s² converted to physics units in init, and it is
     * stepped at a fixed 1/60 s per frame in act.
     */
    World world;
    private Box2DDebugRenderer debugRenderer;
    /**
     * Camera in physics units. It is moved each frame in updatePlayer to match worldLayer's
     * offset, and draw uses its combined matrix for the Box2D debug overlay.
     */
    private OrthographicCamera worldCamera;
    LevelConfig levelConfig;
    /**
     * Section ids parsed from the level config and used in order by act. Once hasNext is false,
     * act fixes goalXValue and places the goal boat.
     */
    private MapIdSequence sectionIds;
    /**
     * Player x when the sky phase began. On the way back, the player is put 100 px behind this
     * point on the main track.
     */
    float skyEntryX;
    /**
     * The main section whose horizontal span contains the player, refreshed in updatePlayer. It is
     * the starting point when searching for the next landing checkpoint, and it keeps its old
     * value when no section contains the player.
     */
    private MapActor currentSection;
    SpriteBatch spriteBatch;
    Player player;
    TmxMapLoader mapLoader;
    private Label debugLabel;
    private Group topHud;
    private Group powerHud;
    private Group itemBar;
    private Group itemButton;
    private Image itemIcon;
    private LoseDialog losePanel;
    /**
     * Seconds left before the next speed-line effect is spawned while flying. It is reset to 0.1
     * after each spawn and counts down by delta otherwise.
     */
    private float effectCooldown;
    /**
     * Created once, when the section sequence runs out, 100 px past the right edge of the last
     * section. The win sequence moves the player onto it.
     */
    Image goalBoat;
    Image boatFront;
    /**
     * Gates jump, slide and item use. The pause dialog sets it, and so do respawns and the dying
     * state, but act overwrites it each unpaused frame from isFlying and isDying.
     */
    boolean inputLocked;
    /**
     * While true, act advances only hudLayer, so physics, the wall, the camera and the distance
     * counter stay frozen.
     */
    boolean showingUi;
    /**
     * Set once, either by reaching the goal or by onLevelFailed. Both check it first, so the save
     * updates and dialogs happen only once per run.
     */
    boolean levelFinished;
    boolean inSky;
    /**
     * While true, updatePlayer pins the view so skyY sits at the bottom, and ends the sky phase as
     * soon as the player drops below skyY.
     */
    boolean flyingBack;
    /**
     * Death position saved by onPlayerDeath. respawnPlayer measures checkpoint distances from here
     * and ignores checkpoints to its right.
     */
    float lastPlayerX;
    float lastPlayerY;
    /**
     * HUD slots, one per penguin to rescue. penguinBoxPickup flips the slot at index
     * LevelState.penguinsSaved, so the slots fill left to right.
     */
    FlipGroup[] penguinSlots;
    Image skyBackground;
    Image cloudLeft;
    Image cloudRight;
    Image hillLeft;
    Image hillRight;
    Group buffBar;
    WinDialog winPanel;
    /**
     * worldLayer's x when the sky phase began. While inSky, map sections draw with this fixed
     * horizontal offset instead of the live one.
     */
    float savedLayerX;
    /**
     * Run speed in pixels per second. It is given to the player, and updatePlayer moves the wall
     * baseSpeed/60 px per frame, so 600 gives 10 px per frame at timeScale 1.
     */
    float baseSpeed = 600.0F;
    /**
     * World y where the sky section's bottom edge is placed, and the height the player must fall
     * below for the return from the sky to finish.
     */
    float skyY = 15000.0F;
    /**
     * Goal distance in physics units, compared against LevelState.distanceData. It stays negative
     * until the map sequence is used up.
     */
    private float goalXValue = -1.0F;
    /**
     * Where the player reappears. It is set from the first map's start point or the chosen
     * checkpoint, and keeps its last value when no checkpoint qualifies.
     */
    private Vector2 respawnPoint = new Vector2();
    /**
     * Loaded main-track maps keyed by section id. mapCache does the same for sky maps keyed by
     * file path, so a repeated id or sky visit reuses the TiledMap, and dispose releases both.
     */
    private Map<Integer, LevelMap> levelCache = new HashMap<Integer, LevelMap>();
    Map<String, LevelMap> mapCache = new HashMap<String, LevelMap>();
    /**
     * Main-track sections in left-to-right order. The next section is placed at the right edge of
     * the last entry.
     */
    private Array<MapActor> sections = new Array<MapActor>();
    Array<MapActor> skySections = new Array<MapActor>();
    private Array<BuffIndicator> buffIcons = new Array<BuffIndicator>();
    /**
     * Reborn points in world coordinates gathered from every spawned section. respawnPlayer uses
     * one and drops every point at or behind it.
     */
    private Array<Vector2> checkpoints = new Array<Vector2>();
    /**
     * backgroundLayer holds screen-space art and the sky overlay. cameraLayer is scaled by 0.8 and
     * holds worldLayer, which is shifted to scroll the world and holds sectionLayer with the map
     * sections. hudLayer is added last in buildHud, so it draws on top.
     */
    private Group backgroundLayer = new Group();
    Group worldLayer = new Group();
    Group cameraLayer = new Group();
    Group sectionLayer = new Group();
    Group hudLayer = new Group();
    Group overlayLayer = new Group();
    /**
     * Target gap in pixels between the wall and the player. It is also the player's horizontal
     * screen position inside the world layer once the wall is that far behind.
     */
    float playerScreenXValue = 500.0F;
    /**
     * Run speed given to the player each frame while it is flying.
     */
    private float boostSpeedValue = 1200.0F;
    /**
     * Multiplies both the frame delta and the fixed physics step. At 0.5, actors and the
     * simulation run at half speed.
     */
    private float timeScale = 1.0F;
    /**
     * Contact handlers for each Box2D callback, called in list order for every contact whose two
     * fixtures both carry ContactInfo. In init only beginContactHandlers is filled.
     */
    Array<ContactPairHandler> beginContactHandlers = new Array<ContactPairHandler>();
    Array<ContactPairHandler> preSolveHandlers = new Array<ContactPairHandler>();
    Array<ContactPairHandler> postSolveHandlers = new Array<ContactPairHandler>();
    Array<ContactPairHandler> endContactHandlers = new Array<ContactPairHandler>();
    /**
     * Set when a stand-up was asked for while blocks were overhead. updatePlayer retries it on
     * each sliding frame until there is room.
     */
    private boolean standUpPending = false;
    /**
     * True while down or the slide button is held. updatePlayer keeps calling slidePressed while
     * airborne, which only acts once the movement reports ground.
     */
    boolean downHeld = false;
    /**
     * Registered on the global stage in init and removed in dispose. The up key goes to
     * onUpPressed, and down and release behave like the on-screen slide button.
     */
    private InputListener keyListener = new InputListener() {
        // Returning true consumes every key, handled or not.
        public final boolean keyDown(InputEvent event, int code) {
            switch(code) {
                case Input.Keys.UP:
                    GameLayer.onUpPressed(GameLayer.this);
                    break;
                case Input.Keys.DOWN:
                    GameLayer.this.slidePressed();
                    // downHeld is set even when slidePressed did nothing because the player was
                    // airborne. updatePlayer then calls slidePressed again each frame until it can
                    // act.
                    GameLayer.this.downHeld = true;
            }
            return true;
        }

        // Releasing down ends the slide, or leaves it pending through standUpPending while blocked
        // overhead.
        public final boolean keyUp(InputEvent event, int code) {
            switch(code) {
                case Input.Keys.DOWN:
                    GameLayer.this.slideReleased();
                    GameLayer.this.downHeld = false;
                    break;
            }
            return true;
        }
    };
    /**
     * Every fixture that matters here carries a ContactInfo as user data, and a contact where
     * either side lacks one is ignored. pending lists the partners currently touching. neighbors
     * lists partners whose collisions are switched off for the length of one contact.
     */
    private ContactListener contactListener = new ContactListener() {
        public final void preSolve(Contact contact, Manifold oldManifold) {
            ContactInfo infoA = (ContactInfo)contact.getFixtureA().getUserData();
            ContactInfo infoB = (ContactInfo)contact.getFixtureB().getUserData();
            if(infoA != null && infoB != null) {
                // Box2D re-enables contacts every step, so the pair is disabled again on each
                // preSolve. The preSolve handlers are skipped for such pairs.
                if(infoA.neighbors.contains(infoB, true) || infoB.neighbors.contains(infoA, true)) {
                    contact.setEnabled(false);
                    return;
                }

                Iterator iterator = GameLayer.this.preSolveHandlers.iterator();

                while(iterator.hasNext()) {
                    ContactPairHandler handler = (ContactPairHandler)iterator.next();
                    handler.handle(infoA, infoB);
                }
            }

        }

        public final void postSolve(Contact contact, ContactImpulse impulse) {
            ContactInfo infoA = (ContactInfo)contact.getFixtureA().getUserData();
            ContactInfo infoB = (ContactInfo)contact.getFixtureB().getUserData();
            if(infoA != null && infoB != null) {
                Iterator iterator = GameLayer.this.postSolveHandlers.iterator();

                while(iterator.hasNext()) {
                    ContactPairHandler handler = (ContactPairHandler)iterator.next();
                    handler.handle(infoA, infoB);
                }
            }

        }

        public final void endContact(Contact contact) {
            ContactInfo infoA = (ContactInfo)contact.getFixtureA().getUserData();
            ContactInfo infoB = (ContactInfo)contact.getFixtureB().getUserData();
            if(infoA != null && infoB != null) {
                // The pair is removed from pending before the end handlers run, so those handlers
                // already see the two as not touching.
                infoA.pending.removeValue(infoB, true);
                infoB.pending.removeValue(infoA, true);
                Iterator iterator = GameLayer.this.endContactHandlers.iterator();

                while(iterator.hasNext()) {
                    ContactPairHandler handler = (ContactPairHandler)iterator.next();
                    handler.handle(infoA, infoB);
                }

                // The neighbor link is removed when the contact ends, so the same pair collides
                // normally the next time they meet.
                if(infoA.neighbors.contains(infoB, true) || infoB.neighbors.contains(infoA, true)) {
                    infoA.neighbors.removeValue(infoB, true);
                    infoB.neighbors.removeValue(infoA, true);
                    return;
                }
            }

        }

        public final void beginContact(Contact contact) {
            ContactInfo infoA = (ContactInfo)contact.getFixtureA().getUserData();
            ContactInfo infoB = (ContactInfo)contact.getFixtureB().getUserData();
            if(infoA != null && infoB != null) {
                // The contains checks keep each partner in pending at most once, even if begin is
                // reported again for the same pair.
                if(!infoA.pending.contains(infoB, true)) {
                    infoA.pending.add(infoB);
                }

                if(!infoB.pending.contains(infoA, true)) {
                    infoB.pending.add(infoA);
                }

                Iterator iterator = GameLayer.this.beginContactHandlers.iterator();

                while(iterator.hasNext()) {
                    ContactPairHandler handler = (ContactPairHandler)iterator.next();
                    handler.handle(infoA, infoB);
                }

            }
        }
    };
    /**
     * The pickup callbacks are attached to BonusItem listeners by bonus type in spawnSection and
     * enterSky. Big coins use bigCoinPickup, PenguinBox uses penguinBoxPickup, and Power and every
     * listed buff type use buffPickup.
     */
    ValueCallback<BonusItem> coinPickup = new SpawnBurstCallback(this);
    ValueCallback<BonusItem> bigCoinPickup = new ActorDropEffect(this);
    /**
     * Handles only the visual and sound for power and buff items. It plays a one-shot bubble
     * animation centered on the item, inside the player's parent, which removes itself when done.
     */
    ValueCallback<BonusItem> buffPickup = new ValueCallback() {
        public final void call(Object item) {
            BonusItem targetActor = (BonusItem)item;
            FrameAnimation burstEffect = ActorBuilder.createAnimation(AssetPaths.bubbleEffect, 6, 5, 0.07F);
            GameLayer.this.player.getParent().addActor(burstEffect);
            burstEffect.setPosition(targetActor.getX() + targetActor.getWidth() / 2.0F, targetActor.getY() + targetActor.getHeight() / 2.0F, Align.center);
            burstEffect.setLooping(false);
            burstEffect.setRemoveOnFinish(true);
            AudioManager2.playSound(AssetPaths.getItemSound);
        }
    };
    ValueCallback<BonusItem> balloonPickup = new BalloonPickupCallback(this);
    ValueCallback<BonusItem> penguinBoxPickup = new ValueCallback() {
        public final void call(Object item) {
            BonusItem targetActor = (BonusItem)item;
            AudioManager2.playSound(AssetPaths.getItemSound);
            Image iconImage = UiHelper.loadFilteredImage(AssetPaths.rescuePenguinImage);
            // The scale-up grows from the image's base.
            iconImage.setOrigin(Align.bottom);
            iconImage.setScale(0.1F);
            targetActor.getParent().addActor(iconImage);
            iconImage.setPosition(targetActor.getX() + targetActor.getWidth() / 2.0F, targetActor.getY(), Align.bottom);
            // The rescued-penguin image grows from 0.1 to full size in 0.4 s, rises 1000 px over 1
            // s, and is then removed.
            iconImage.addAction(Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.4F), Actions.moveBy(0.0F, 1000.0F, 1.0F), Actions.removeActor()));
            // Boxes beyond the number of slots still raise the counts below but flip no slot. With
            // 3 slots, a fourth box leaves the HUD unchanged.
            if(GameLayer.this.penguinSlots != null && LevelState.penguinsSaved < GameLayer.this.penguinSlots.length) {
                FlipGroup livesTarget = GameLayer.this.penguinSlots[LevelState.penguinsSaved];
                livesTarget.setFlipped(true);
                Image counterImage = UiHelper.loadFilteredImage(AssetPaths.checkIcon);
                counterImage.setSize(30.0F, 30.0F);
                livesTarget.addActor(counterImage);
                counterImage.setPosition(livesTarget.getWidth(), 0.0F, Align.bottomRight);
            }

            ++LevelState.penguinsSaved;
            // The saved count is kept per LevelState.roleId key and goes up once per box.
            SaveManager.getData().setSavePenguinCount(LevelState.roleId, SaveManager.getData().getSavePenguinCount(LevelState.roleId) + 1L);
            Group boxGroup = new Group();
            SpineActor spineActor = new SpineActor(SpineSkeletonCache.loadSkeleton(AssetPaths.woodBoxBreakAnimation));
            targetActor.getParent().addActor(boxGroup);
            boxGroup.addActor(spineActor);
            boxGroup.setPosition(targetActor.getX() + targetActor.getWidth() / 2.0F, targetActor.getY(), Align.bottom);
            spineActor.getAnimationState().setAnimation(0, AssetPaths.boxAnimationName, false);
            // The breaking box plays once, waits 0.3 s, fades for 0.2 s and is removed. Meanwhile
            // a separate five-frame burst plays at the item's center.
            boxGroup.addAction(Actions.sequence(Actions.delay(0.3F), Actions.fadeOut(0.2F), Actions.removeActor()));
            FrameAnimation breakEffect = ActorBuilder.createAnimation(AssetPaths.boxBreakEffect, 5, 1, 0, 4, 0.07F);
            targetActor.getParent().addActor(breakEffect);
            breakEffect.setPosition(targetActor.getX() + targetActor.getWidth() / 2.0F, targetActor.getY() + targetActor.getHeight() / 2.0F, Align.center);
            breakEffect.setLooping(false);
            breakEffect.setRemoveOnFinish(true);
        }
    };
    /**
     * Called through the player's death callback. It adds one to the role's saved death count,
     * stores the death position, and then either respawns at once while revives remain or opens
     * the continue dialog and freezes the world.
     */
    private Callback onPlayerDeath = new Callback() {
        public final void call() {
            long displayValue = SaveManager.getData().getPenguinDeadCount(LevelState.roleId);
            SaveManager.getData().setPenguinDeadCount(LevelState.roleId, displayValue + 1L);
            // While inSky is set, any running player actions are dropped before the respawn
            // decision.
            if(GameLayer.this.inSky) {
                GameLayer.this.player.clearActions();
            }

            GameLayer.this.lastPlayerX = GameLayer.this.player.getX();
            GameLayer.this.lastPlayerY = GameLayer.this.player.getY();
            // respawnPlayer takes one revive off the count itself, so this check sees the count
            // before that decrement.
            if(GameLayer.this.player.getReviveCount() > 0) {
                GameLayer.respawnPlayer(GameLayer.this);
            } else {
                GameLayer.this.continuePanel.show();
                GameLayer.this.showingUi = true;
            }
        }
    };

    /**
     * Input is ignored while locked. The up key and the jump button both come here.
     */
    static void onUpPressed(GameLayer self) {
        if(self.inputLocked) {
            return;
        }

        // A sliding player cannot jump. The jump call is skipped completely, not only the effect.
        if(!self.player.isSliding()) {
            // The double-jump effect appears only when the jump count is above zero and below the
            // maximum. With a maximum of 2, only a count of 1 shows it, while a count of 0 or 2
            // still calls jump but without the effect.
            if(self.player.getMovement().getJumpCount() > 0 && self.player.getMovement().getJumpCount() < self.player.getMovement().getMaxJumps()) {
                FrameAnimation duplicateEffect = ActorBuilder.createAnimation(AssetPaths.doubleJumpEffect, 6, 1, 0, 5, 0.025F);
                self.worldLayer.addActor(duplicateEffect);
                duplicateEffect.setPosition(self.player.getX() + self.player.getWidth() / 2.0F, self.player.getY(), Align.center);
                duplicateEffect.setLooping(false);
                duplicateEffect.setRemoveOnFinish(true);
            }

            self.player.jump();
        }

    }

    /**
     * Shows one countdown digit centered on hudLayer, which keeps acting while showingUi is set.
     * After 0.5 s it stretches to a 5 by 0.5 scale while fading over 0.15 s, then removes itself.
     */
    static void showCountdown(GameLayer self, int number) {
        Image countdownImage = UiHelper.loadFilteredImage(Utils.format(AssetPaths.countdownImageFormat, new Object[]{number}));
        self.hudLayer.addActor(countdownImage);
        countdownImage.setPosition(self.getWidth() / 2.0F, self.getHeight() / 2.0F, Align.center);
        countdownImage.setOrigin(Align.center);
        countdownImage.addAction(Actions.sequence(Actions.delay(0.5F), Actions.parallel(Actions.scaleTo(5.0F, 0.5F, 0.15F, Interpolation.pow3Out), Actions.fadeOut(0.15F, Interpolation.pow3Out)), Actions.removeActor()));
    }

    // Switches the run to the sky stage placed above the current position.
    static void enterSky(GameLayer self) {
        // inSky marks the sky phase. It freezes the distance counter, the wall and
        // main-section spawning. flyingBack starts false until the return begins.
        self.inSky = true;
        self.flyingBack = false;
        // The entry x and worldLayer x are stored so the return can put the player back near here
        // and the sections keep drawing with the old horizontal offset meanwhile.
        self.skyEntryX = self.player.getX();
        self.savedLayerX = self.worldLayer.getX();
        // Sky sections from an earlier visit are destroyed before a new one is built, so each
        // visit starts from a single fresh section.
        for(MapActor oldSection : self.skySections) {
            oldSection.destroy();
        }

        self.skySections.clear();
        // The sky map file is chosen by the level's sky id and cached by path in mapCache. If the
        // file does not exist, the method returns before building anything, and the flags and
        // saved values set above stay as they are.
        String path = Utils.format("level/sky_%d.tmx", new Object[]{self.levelConfig.getSky()});
        LevelMap levelMap;
        if(!self.mapCache.containsKey(path)) {
            if(!ResourceManager.resolve(path).exists()) {
                return;
            }

            TiledMap map = self.mapLoader.load(path);
            levelMap = new LevelMap(map);
            self.mapCache.put(path, levelMap);
        } else {
            levelMap = self.mapCache.get(path);
        }

        MapActor skySection = new MapActor(levelMap, self.spriteBatch, self.world);
        if(self.skySections.size > 0) {
            MapActor lastSection = self.skySections.get(self.skySections.size - 1);
            skySection.setPosition(lastSection.getX() + lastSection.getWidth(), lastSection.getY());
        } else {
            // The sky section's left edge is one playerScreenXValue behind the player, at skyY.
            // A player at x 8000 gives a section starting at (7500, 15000).
            skySection.setPosition(self.player.getX() - self.playerScreenXValue, self.skyY);
        }

        // Map objects are spawned into worldLayer at the section's world offset. The section is
        // then added, its bodies are created, and act(0) runs once so positions are in place
        // before the bonus wiring below.
        levelMap.spawnActors(self.world, skySection.getActors(), self.worldLayer, skySection.getX(), skySection.getY());
        self.skySections.add(skySection);
        self.sectionLayer.addActor(skySection);
        skySection.createBodies();
        skySection.act(0.0F);
        // Bonus items get the same callbacks as on the main track. Unlike spawnSection, no
        // EnemyBullet is given a target here and no checkpoints are added.
        for(PhysicsActor physicsActor : skySection.getActors()) {
            if(physicsActor instanceof BonusItem) {
                BonusItem bonusItem = (BonusItem)physicsActor;
                switch(bonusItem.bonusType.getType()) {
                    case Coin:
                        // Coin ids above 26 use the big-coin callback and stay in place after
                        // collection, because removeOnCollect is cleared. All other coins use
                        // coinPickup.
                        if(bonusItem.bonusType.getId() > 26) {
                            bonusItem.listener = self.bigCoinPickup;
                            bonusItem.removeOnCollect = false;
                            continue;
                        }
                        bonusItem.listener = self.coinPickup;
                        continue;
                    case Power:
                        bonusItem.listener = self.buffPickup;
                        continue;
                    case CoinBuff:
                    case Fly:
                    case Magnet:
                    case PowerBuff:
                    case Shield:
                    case SpeedUp:
                        bonusItem.listener = self.buffPickup;
                        continue;
                    case PenguinBox: {
                        bonusItem.listener = self.penguinBoxPickup;
                        // A penguin box's own children are replaced with a looping spine
                        // animation. Transform is turned on so the group can scale and rotate its
                        // child.
                        bonusItem.clearChildren();
                        bonusItem.setTransform(true);
                        SpineActor boxSpine = new SpineActor(SpineSkeletonCache.loadSkeleton(AssetPaths.woodBoxJumpAnimation));
                        bonusItem.addActor(boxSpine);
                        boxSpine.setPosition(bonusItem.getWidth() / 2.0F, bonusItem.getHeight() / 2.0F, Align.bottom);
                        boxSpine.getAnimationState().setAnimation(0, AssetPaths.boxAnimationName, true);
                        continue;
                    }
                    case Balloon:
                        bonusItem.listener = self.balloonPickup;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Shared by automatic revives and the continue dialog. It places the player at a checkpoint,
     * rebuilds its body, locks input and the world through showingUi, and queues a timed action
     * chain on hudLayer that runs while everything else is frozen.
     */
    static void respawnPlayer(GameLayer self) {
        // The count is lowered only when positive, so a respawn from the continue dialog with no
        // revives left keeps it at 0.
        if(self.player.getReviveCount() > 0) {
            self.player.setReviveCount(self.player.getReviveCount() - 1);
        }

        // Resumes the track that init stored in LevelState.musicName, since a death stops the
        // music.
        if(LevelState.musicName != null && !LevelState.musicName.isEmpty()) {
            AudioManager2.playMusic(LevelState.musicName);
        }

        // Nearest checkpoint at or behind the position where the player died.
        float closestPos = self.lastPlayerX;
        float closestY = self.lastPlayerY;
        float closestDist = -1.0F;
        Vector2 closest = null;
        Iterator iterator = self.checkpoints.iterator();

        while(iterator.hasNext()) {
            Vector2 v = (Vector2)iterator.next();
            if(v.x > self.lastPlayerX) {
                continue;
            }

            // For example, a death at (5000, 300) with checkpoints at x 3000, 4800 and 5200 skips
            // 5200 because it is ahead. Of the other two, the one at the smaller straight-line
            // distance wins, usually 4800.
            float distance = Vector2.len(v.x - closestPos, v.y - closestY);
            if(closestDist < 0.0F || distance < closestDist) {
                closestDist = distance;
                closest = v;
            }
        }

        // If no checkpoint lies at or behind the death x, respawnPoint keeps its previous value
        // and the checkpoint list is left alone.
        if(closest != null) {
            self.respawnPoint.set(closest);

            // Every checkpoint at or behind the chosen one is removed, so in the example above
            // only 5200 is left and a later death cannot return to 3000 or 4800. The index is
            // stepped back after each removal so no entry is skipped.
            for(int i = 0; i < self.checkpoints.size; ++i) {
                Vector2 v = self.checkpoints.get(i);
                if(v.x <= closest.x) {
                    self.checkpoints.removeIndex(i);
                    --i;
                }
            }
        }

        self.player.setPosition(self.respawnPoint.x, self.respawnPoint.y);
        self.buffBar.clear();
        self.player.revive();
        self.player.createBodyFixtures();
        self.player.getMovement().setActive(false);
        // The wall's right edge is placed one playerScreenXValue behind the player. With the
        // player at x 4800 and a wall 10 px wide, the wall x is 4800 - 500 - 10 = 4290.
        self.deathWall.setX(self.player.getX() - self.playerScreenXValue - self.deathWall.getWidth());
        self.showingUi = true;
        self.inputLocked = true;
        // Copies the new body position into the player actor before the camera updates below read
        // it.
        self.tickActors(self.player);
        self.player.getShadow().setVisible(false);

        // Five back-to-back updates with delta 1 let the camera branches, some of which close only
        // part of the gap per call, move most of the way to the new position before the first
        // visible frame.
        for(int i = 0; i < 5; ++i) {
            self.updatePlayer(1.0f);
        }

        Actor timerActor = new Actor();
        self.hudLayer.addActor(timerActor);
        // The chain runs on a plain actor in hudLayer, so it keeps advancing while showingUi is
        // set. Its named steps are spaced one second apart, and the carrier removes itself at the
        // end.
        timerActor.addAction(Actions.sequence(new RespawnSequenceAction(self), Actions.delay(1.0F), new ButtonTwoClick(self), Actions.delay(1.0F), new ButtonOneClick(self), Actions.delay(1.0F), new ResetGameAction(self), Actions.removeActor()));
    }

    /**
     * Spends power on one of the level's two power items: index 1 when the meter is full, index 0
     * when it is at least half full. Below 50 it returns without any effect.
     */
    static void useBuffItem(GameLayer self) {
        int selectedItemIdx;
        if(LevelState.powerData.getIntValue() >= 100) {
            // The value is clamped to 100 before the cost is taken. powerCostCut lowers the cost.
            // With a cut of 0.2, a full meter costs 80 and leaves 20, and a half meter costs 40.
            LevelState.powerData.setValue(100.0F);
            LevelState.powerData.decreaseValue((1.0F - self.player.getPowerCostCut()) * 100.0F);
            selectedItemIdx = 1;
        } else {
            if(LevelState.powerData.getIntValue() < 50) {
                return;
            }

            // At 60 power with no cost cut, the half-meter item costs 50 and leaves 10. Any value
            // from 50 to 99 picks index 0.
            LevelState.powerData.decreaseValue(50.0F * (1.0F - self.player.getPowerCostCut()));
            selectedItemIdx = 0;
        }

        AudioManager2.playSound(AssetPaths.usePowerItemSound);
        ++LevelState.powerItemUses;
        // The chosen power item id maps through ItemConfig to a BuffConfig, whose id, time, value
        // and type are copied into a new PlayerBuff. Both id and buffId take the config id.
        BuffConfig buffCfg = ConfigLoader.get(BuffConfig.class, ConfigLoader.get(ItemConfig.class, self.levelConfig.getPowerItems()[selectedItemIdx]).getItemBuff());
        PlayerBuff buff = new PlayerBuff();
        buff.timer = buffCfg.getTime();
        buff.id = buffCfg.getId();
        buff.buffId = buffCfg.getId();
        buff.value = buffCfg.getValue();
        buff.type = buffCfg.getType();
        self.player.addBuff(buff);
        // The button and slot highlight stay hidden until refreshItemSlot shows them again.
        self.itemButton.setVisible(false);
        self.itemIcon.setVisible(false);
    }

    /**
     * Shows the item button with the icon of the item the meter can currently pay for, using the
     * same 100 and 50 thresholds as useBuffItem. The power watcher in buildHud calls it only when
     * the meter reaches 100 or more.
     */
    static void refreshItemSlot(GameLayer self) {
        int selectedItemId;
        if(LevelState.powerData.getIntValue() >= 100) {
            selectedItemId = 1;
        } else {
            if(LevelState.powerData.getIntValue() < 50) {
                return;
            }

            selectedItemId = 0;
        }

        self.itemButton.setVisible(true);
        // The previous icon, found by its "ITEM" name, is removed first so repeated calls do not
        // stack icons inside the button.
        Actor actorById = self.itemButton.findActor("ITEM");
        if(actorById != null) {
            actorById.remove();
        }

        int iconId = self.levelConfig.getPowerItems()[selectedItemId];
        // Item ids are 1-based indexes into shopIconImages.
        Image iconImage = UiHelper.loadFilteredImage(AssetPaths.shopIconImages[iconId - 1]);
        self.itemButton.addActor(iconImage);
        iconImage.setSize(66.0F, 66.0F);
        iconImage.setOrigin(Align.center);
        iconImage.setPosition(self.itemButton.getWidth() / 2.0F, self.itemButton.getHeight() / 2.0F, Align.center);
        UiHelper.disableTouch(iconImage);
        iconImage.setName("ITEM");
        self.itemIcon.setVisible(true);
    }

    /**
     * Runs only once per run because of levelFinished. It refreshes progress, opens the lose
     * dialog and adds this run's distance to the role's saved run length.
     */
    static void onLevelFailed(GameLayer self) {
        if(!self.levelFinished) {
            LevelState.refreshProgress();
            self.levelFinished = true;
            self.losePanel.show();
            long totalCoins = SaveManager.getData().getPenguinRunLength(LevelState.roleId) + LevelState.distanceData.getIntValue();
            SaveManager.getData().setPenguinRunLength(LevelState.roleId, totalCoins);
        }
    }

    /**
     * Sets up the layers and camera scale, the physics world and contact handlers, then resets
     * LevelState for the configured level. After that it builds the background, creates the player
     * with role and skill bonuses, places the wall and first section, builds the HUD and starts
     * the music.
     */
    @Override
    public final void init() {
        // The shared tile-region cache is cleared so a new level starts without regions kept from
        // the previous one.
        LevelMap.getTileRegions().clear();
        this.spriteBatch = new SpriteBatch();
        this.addActor(this.backgroundLayer);
        this.backgroundLayer.setTransform(false);
        this.cameraLayer.addActor(this.worldLayer);
        this.addActor(this.cameraLayer);
        this.worldLayer.setTransform(false);
        // cameraLayer is made 1.25 times the screen size and then scaled by 0.8, so it still fills
        // the screen but shows 25 percent more world. A 1280x720 screen shows a 1600x900 area.
        this.cameraLayer.setSize(this.getWidth() * 1.25F, this.getHeight() * 1.25F);
        LevelState.camera = new OrthographicCamera(this.cameraLayer.getWidth(), this.cameraLayer.getHeight());
        this.cameraLayer.setScale(0.8F);
        this.worldLayer.addActor(this.sectionLayer);
        this.sectionLayer.setTransform(false);
        // Gravity is -2000 px/s² converted to physics units, and the true flag lets resting bodies
        // sleep.
        this.world = new World(new Vector2(0.0F, UnitConverter.toPhysics(-2000.0F)), true);
        this.debugRenderer = new Box2DDebugRenderer();
        this.worldCamera = new OrthographicCamera(UnitConverter.toPhysics(this.cameraLayer.getWidth()), UnitConverter.toPhysics(this.cameraLayer.getHeight()));
        this.world.setContactFilter(new ContactCollisionFilter(this));
        this.world.setContactListener(this.contactListener);
        // Each handler is built with a pair of ContactTypes, and these are the only handlers
        // registered. The pre-solve, post-solve and end lists stay empty here.
        this.beginContactHandlers.add(new PlayerGroundContact(this, ContactType.Player, ContactType.StageAirLandPhysic));
        this.beginContactHandlers.add(new PlayerLandingContact(this, ContactType.Player, ContactType.Trap));
        this.beginContactHandlers.add(new PlayerStompContact(this, ContactType.Player, ContactType.EnemyBullet));
        this.beginContactHandlers.add(new NoOpContact(this, ContactType.Player, ContactType.SnowMan));
        this.beginContactHandlers.add(new BrickBreakContact(this, ContactType.Player, ContactType.BlockBoxs));
        this.beginContactHandlers.add(new HazardContact(this, ContactType.Player, ContactType.BalloonCoin));
        this.beginContactHandlers.add(new SpringContact(this, ContactType.Player, ContactType.Octopus));
        this.beginContactHandlers.add(new ReloadJumpContact(this, ContactType.Player, ContactType.StageLandPhysic));
        this.beginContactHandlers.add(new ActorTriggerContact(this, ContactType.PlayerMagnet, ContactType.Bonus));
        this.beginContactHandlers.add(new ActorActivateContact(this, ContactType.Player, ContactType.Bonus));
        this.beginContactHandlers.add(new LadderContact(this, ContactType.Player, ContactType.SnowBall));
        this.beginContactHandlers.add(new LandingCheckContact(this, ContactType.Player, ContactType.Carb));
        this.levelFinished = false;
        this.levelConfig = ConfigLoader.get(LevelConfig.class, LevelState.levelId);
        // An unknown level id stops the setup with an exception before any per-level state is
        // reset.
        if(this.levelConfig == null) {
            throw new RuntimeException("LevelConfig LevelID[" + LevelState.levelId + "] isNot exsit!!.");
        } else {
            this.sectionIds = MapIdSequence.parse(this.levelConfig.getLevelMap());
            this.goalXValue = -1.0F;
            // LevelState is static and outlives a run, so the scores, counters, cooldowns and
            // flags from a previous run are cleared here.
            LevelState.scoreData.setValue(0.0F);
            LevelState.powerData.setValue(0.0F);
            LevelState.distanceData.setValue(0.0F);
            LevelState.collectCounts.clear();
            LevelState.itemUseCounts.clear();
            LevelState.itemCooldowns.clear();
            LevelState.balloonCount = 0;
            LevelState.powerItemUses = 0;
            LevelState.penguinsSaved = 0;
            LevelState.reselectLevel = false;
            this.skyBackground = UiHelper.loadFilteredImage(AssetPaths.runBackground);
            // The sky image is twice the screen height and starts just above the top of the
            // screen.
            this.skyBackground.setSize(this.getWidth(), this.getHeight() * 2.0F);
            this.backgroundLayer.addActor(this.skyBackground);
            this.skyBackground.setPosition(0.0F, this.getHeight());
            // LevelState.mapId is used as a 1-based index into the background arrays.
            this.hillLeft = UiHelper.loadFilteredImage(AssetPaths.backgroundImages1[LevelState.mapId - 1]);
            this.hillRight = UiHelper.loadFilteredImage(AssetPaths.backgroundImages1[LevelState.mapId - 1]);
            this.cloudLeft = UiHelper.loadFilteredImage(AssetPaths.backgroundImages2[LevelState.mapId - 1]);
            this.cloudRight = UiHelper.loadFilteredImage(AssetPaths.backgroundImages2[LevelState.mapId - 1]);
            // Both hill copies are scaled to the screen height, and the second is placed right
            // after the first so they can tile horizontally.
            float scaleY = this.getHeight() / this.hillLeft.getHeight();
            this.hillLeft.setScale(scaleY);
            this.hillRight.setScale(scaleY);
            this.backgroundLayer.addActor(this.hillLeft);
            this.backgroundLayer.addActor(this.hillRight);
            this.backgroundLayer.addActor(this.cloudLeft);
            this.backgroundLayer.addActor(this.cloudRight);
            this.hillRight.setX(this.hillLeft.getWidth());
            this.overlayLayer.setTransform(false);
            // The sky-phase backdrop starts transparent and hidden. The return from the sky fades
            // it out and hides it again.
            this.overlayLayer.getColor().a = 0.0F;
            this.overlayLayer.setVisible(false);
            this.backgroundLayer.addActor(this.overlayLayer);
            Image background = UiHelper.loadFilteredImage(AssetPaths.skyBackground);
            background.setSize(this.getWidth(), this.getHeight());
            this.overlayLayer.addActor(background);
            Image cloud_0 = UiHelper.loadFilteredImage(AssetPaths.cloudImage);
            this.overlayLayer.addActor(cloud_0);
            Image cloud_1 = UiHelper.loadFilteredImage(AssetPaths.cloudImage);
            this.overlayLayer.addActor(cloud_1);
            cloud_0.setY(200.0F);
            cloud_1.setY(cloud_0.getY());
            // The same value lowers cloudLeft by a fifth of its height and is passed to
            // ScrollingBackgroundAction, which runs on hillLeft together with the two overlay
            // clouds.
            float scrollSpeed = -this.cloudLeft.getHeight() / 5.0F;
            this.cloudLeft.moveBy(0.0F, scrollSpeed);
            this.cloudRight.setPosition(this.cloudLeft.getWidth(), this.cloudLeft.getY());
            this.hillLeft.addAction(new ScrollingBackgroundAction(this, scrollSpeed, cloud_0, cloud_1));
            this.levelCache.clear();
            this.mapLoader = new TiledMapLoader();
            // LevelState.roleId is a 1-based index into the role asset arrays and the key for
            // RoleConfig.
            this.player = new Player(this.world, AssetPaths.penguinAnimations[LevelState.roleId - 1], AssetPaths.slideAnimations[LevelState.roleId - 1]);
            this.worldLayer.addActor(this.player);
            this.player.setPosition(this.worldLayer.getX() + this.playerScreenXValue, this.getHeight() / 2.0F);
            this.player.createBodyFixtures();
            this.player.setBaseSpeed(this.baseSpeed);
            RoleConfig roleConfig = ConfigLoader.get(RoleConfig.class, LevelState.roleId);
            // The role bonuses grow with each level above the role's base level. For example, with
            // 3 levels, a score append of {10, 2} gives 10 + 2 × 3 = 16, so a 0.16 score bonus. A
            // power append of {5, 1} gives (3 × 1 + 5) / 100 = 0.08.
            int levelCompletionCnt = SaveManager.getData().getPenguinLevel(LevelState.roleId) - roleConfig.getBaseLevel();
            float scoreMultiplier = roleConfig.getScoreAppend()[0] + roleConfig.getScoreAppend()[1] * levelCompletionCnt;
            int powerItemCount = roleConfig.getPowerAppend()[0];
            float powerMultiplier = (levelCompletionCnt * roleConfig.getPowerAppend()[1] + powerItemCount) / 100.0F;
            this.player.setScoreBonus(scoreMultiplier / 100.0F);
            this.player.setPowerBonus(powerMultiplier);
            int[] skillIds = roleConfig.getSkills();
            int baseEnergy = skillIds.length;

            // Missing skill configs are skipped. PowerAddAppend adds to the level-based power
            // bonus instead of replacing it.
            for(int skillType = 0; skillType < baseEnergy; ++skillType) {
                RoleSkillConfig skill = ConfigLoader.get(RoleSkillConfig.class, skillIds[skillType]);
                if(skill != null) {
                    switch(skill.getType()) {
                        case BuffTimeAppend:
                            this.player.setBuffMultiplier(skill.getValue() / 100.0F);
                            break;
                        // A Fly skill starts the run with a one-second Fly buff whose value comes
                        // from the skill. The landing logic in updatePlayer builds the same kind
                        // of buff.
                        case Fly: {
                            PlayerBuff flyBuff = new PlayerBuff();
                            flyBuff.timer = 1.0F;
                            flyBuff.buffId = 1;
                            flyBuff.value = skill.getValue();
                            flyBuff.type = PlayerBuffType.Fly;
                            this.player.addBuff(flyBuff);
                            break;
                        }
                        case PowerAddAppend:
                            powerMultiplier = skill.getValue() / 100.0F + powerMultiplier;
                            this.player.setPowerBonus(powerMultiplier);
                            break;
                        case PowerUseDefuse:
                            this.player.setPowerCostCut(skill.getValue() / 100.0F);
                            break;
                        case Revive:
                            this.player.setReviveCount(skill.getValue());
                            break;
                        case Shield:
                            this.player.setShieldUp(true);
                            break;
                        default:
                            break;
                    }
                }
            }

            // The wall starts 500 px left of the world origin and covers five screen heights, so
            // the player cannot get past it by jumping.
            this.deathWall = new Actor();
            this.deathWall.setSize(10.0F, this.getHeight() * 5.0F);
            this.worldLayer.addActor(this.deathWall);
            this.deathWall.setPosition(-500.0F, 0.0F);
            MapActor firstSection = this.spawnSection(this.sectionIds.next());
            LevelMap firstLevelMap = firstSection.getStageData();
            // A start point of exactly (0, 0) is treated as not set, and the player keeps its
            // default placement. In that case respawnPoint stays at (0, 0).
            if(firstLevelMap.getStartX() != 0.0F || firstLevelMap.getStartY() != 0.0F) {
                this.player.setPosition(firstLevelMap.getStartX(), firstLevelMap.getStartY());
                this.player.pushToBody();
                this.respawnPoint.set(this.player.getX(), this.player.getY());
                // The camera is offset so the player sits a quarter of the way up the view, and
                // the offset is clamped so the world never shifts upward. A player at y 600 in a
                // 900-high view gives -(600 - 225) = -375.
                float cameraOffsetY = -(this.player.getY() - this.cameraLayer.getHeight() / 4.0F);
                if(cameraOffsetY > 0.0F) {
                    cameraOffsetY = 0.0F;
                }

                this.worldLayer.setY(cameraOffsetY);
            }

            // The player runs right on its own from the start.
            this.player.setAutoRun(true);
            this.player.setDeathCallback(this.onPlayerDeath);
            // The key listener goes on the global stage rather than on this screen, and dispose
            // removes it.
            GameState.stage.addListener(this.keyListener);
            this.buildHud();
            // The chosen track is stored in musicName so respawnPlayer can replay it.
            AudioManager2.playMusic(LevelState.musicName = AssetPaths.runMusicTracks[RandomUtil.randomBelow(AssetPaths.runMusicTracks.length)]);
            AdManager.canShowInterstitial();
            AdManager.clearBannerDeferred();
            OldAdManager.onGameStart();
        }
    }

    /**
     * Acts only on the ground. Clearing standUpPending stops an earlier release from standing the
     * player up in the middle of this slide.
     */
    private void slidePressed() {
        if(!this.inputLocked && this.player.getMovement().isOnGround()) {
            this.standUpPending = false;
            this.player.switchToSlide();
        }
    }

    /**
     * Stands up only with headroom. Otherwise standUpPending leaves it for updatePlayer to retry.
     */
    private void slideReleased() {
        if(!this.inputLocked) {
            this.standUpPending = true;
            if(this.player.isClearOfBlocks()) {
                this.standUpPending = false;
                this.player.switchToRun();
            }
        }
    }

    /**
     * Toggles the pause dialog when input is free or the dialog is already open. Nothing happens
     * after the level is finished or while the continue dialog is showing, and the method always
     * returns false.
     */
    @Override
    protected final boolean onBack() {
        if((!this.inputLocked || this.pausePanel.isVisible()) && !this.levelFinished && !this.continuePanel.isVisible()) {
            if(this.pausePanel.isVisible()) {
                this.pausePanel.hide();
            } else {
                this.pausePanel.show();
            }
        }

        return false;
    }

    /**
     * Builds the HUD on hudLayer: the pause, jump, slide and item buttons, the score and distance
     * bars with penguin slots, the power meter, the owned-item bar, the buff bar, and the dialogs
     * with the callbacks that link them to the run.
     */
    private void buildHud() {
        this.addActor(this.hudLayer);
        this.hudLayer.setTransform(false);
        Image speedDownButton = UiHelper.loadFilteredImage("debug/speed_sub.png");
        this.hudLayer.addActor(speedDownButton);
        speedDownButton.setPosition(this.getWidth() - 10.0F, this.getHeight() - 150.0F, Align.topRight);
        speedDownButton.addListener(new TapHighlightListener(new ValueCallback() {
            public final void call(Object target) {
                GameLayer.this.baseSpeed -= 10.0F;
                UiHelper.createToast("CurrentSpeed:" + GameLayer.this.baseSpeed, 3.0F);
            }
        }));
        Image speedUpButton = UiHelper.loadFilteredImage("debug/speed_add.png");
        this.hudLayer.addActor(speedUpButton);
        speedUpButton.setPosition(speedDownButton.getX(), speedDownButton.getY() - 15.0F, Align.topLeft);
        speedUpButton.addListener(new TapHighlightListener(new ValueCallback() {
            public final void call(Object target) {
                GameLayer.this.baseSpeed += 10.0F;
                UiHelper.createToast("CurrentSpeed:" + GameLayer.this.baseSpeed, 3.0F);
            }
        }));
        Image debugDrawButton = UiHelper.loadFilteredImage("debug/box2d_render.png");
        this.hudLayer.addActor(debugDrawButton);
        debugDrawButton.setPosition(speedDownButton.getX(), speedUpButton.getY() - 15.0F, Align.topLeft);
        debugDrawButton.addListener(new TapHighlightListener(new ValueCallback() {
            public final void call(Object target) {
                if(DataKeys.debugDraw) {
                    DataKeys.debugDraw = false;
                } else {
                    DataKeys.debugDraw = true;
                }

            }
        }));
        speedUpButton.remove();
        speedDownButton.remove();
        debugDrawButton.remove();
        Image pauseButton = UiHelper.loadFilteredImage(AssetPaths.pauseButton);
        this.hudLayer.addActor(pauseButton);
        pauseButton.setPosition(this.getWidth() - 20.0F, this.getHeight() - 20.0F, Align.topRight);
        // Ignored while any UI is showing, so pause cannot open over the continue, win or
        // countdown flow.
        pauseButton.addListener(new TapHighlightListener(new ValueCallback() {
            public final void call(Object source) {
                if(!GameLayer.this.showingUi) {
                    GameLayer.this.pausePanel.show();
                }

            }
        }));
        Image jumpButton = UiHelper.loadFilteredImage(AssetPaths.jumpButton);
        this.hudLayer.addActor(jumpButton);
        jumpButton.setPosition(this.getWidth() - 20.0F, 20.0F, Align.bottomRight);
        // Returning true from touchDown makes scene2d send the matching touchUp to this listener,
        // which restores the button's alpha.
        jumpButton.addListener(new InputListener() {
            public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameLayer.onUpPressed(GameLayer.this);
                jumpButton.getColor().a = 0.5F;
                return true;
            }

            public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                jumpButton.getColor().a = 1.0F;
            }
        });
        jumpButton.setOrigin(Align.bottomRight);
        Image dropButton = UiHelper.loadFilteredImage(AssetPaths.slideButton);
        this.hudLayer.addActor(dropButton);
        dropButton.setPosition(20.0F, 20.0F);
        // Behaves like the down key, including the downHeld flag that updatePlayer uses to retry
        // the slide.
        dropButton.addListener(new InputListener() {
            public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameLayer.this.slidePressed();
                GameLayer.this.downHeld = true;
                dropButton.getColor().a = 0.5F;
                return true;
            }

            public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                GameLayer.this.slideReleased();
                GameLayer.this.downHeld = false;
                dropButton.getColor().a = 1.0F;
            }
        });
        dropButton.setOrigin(Align.bottomLeft);
        this.itemButton = new Group();
        this.itemButton.setTransform(false);
        this.hudLayer.addActor(this.itemButton);
        Image itemBg = UiHelper.loadFilteredImage(AssetPaths.skillCastBackground);
        this.itemButton.addActor(itemBg);
        this.itemButton.setSize(itemBg.getWidth(), itemBg.getHeight());
        // Placed 15 px above the jump button and hidden until refreshItemSlot finds enough power.
        // Taps are ignored while input is locked or the player is dying.
        this.itemButton.setPosition(jumpButton.getX(), jumpButton.getHeight() + jumpButton.getY() + 15.0F);
        this.itemButton.addListener(new TapHighlightListener(new ValueCallback() {
            public final void call(Object source) {
                if(!GameLayer.this.inputLocked && !GameLayer.this.player.isDying()) {
                    GameLayer.useBuffItem(GameLayer.this);
                }

            }
        }));
        this.itemButton.setVisible(false);
        this.topHud = new Group();
        this.topHud.setTransform(false);
        this.hudLayer.addActor(this.topHud);
        UiHelper.disableTouch(this.topHud);
        this.topHud.setSize(150.0F, 70.0F);
        this.topHud.setPosition(0.0F, this.getHeight(), Align.topLeft);
        Image topLeft = UiHelper.loadFilteredImage(AssetPaths.hudBarBackground);
        Image topRight = UiHelper.loadFilteredImage(AssetPaths.hudBarBackground);
        this.topHud.addActor(topLeft);
        this.topHud.addActor(topRight);
        topLeft.setPosition(13.0F, this.topHud.getHeight() - 13.0F, Align.topLeft);
        topRight.setPosition(topLeft.getX(), topLeft.getY() - 10.0F, Align.topLeft);
        Image coinIcon = UiHelper.loadFilteredImage(AssetPaths.scoreIcon);
        this.topHud.addActor(coinIcon);
        coinIcon.setPosition(topLeft.getX() + 5.0F, topLeft.getY() + topLeft.getHeight() / 2.0F, Align.left);
        Image distanceIcon = UiHelper.loadFilteredImage(AssetPaths.distanceIcon);
        this.topHud.addActor(distanceIcon);
        distanceIcon.setPosition(topRight.getX() + 5.0F, topRight.getY() + topRight.getHeight() / 2.0F, Align.left);
        CharImageLabel lblCoins = Utils.countLabel();
        lblCoins.setText("0");
        lblCoins.setAlignment(Align.left);
        this.topHud.addActor(lblCoins);
        lblCoins.setPosition(distanceIcon.getX() + distanceIcon.getWidth() + 5.0F, distanceIcon.getHeight() / 2.0F + distanceIcon.getY(), Align.left);
        // Shows distance as whole physics units from the player's right edge back to the start x
        // captured here. It also writes distanceData, which the goal check reads. It is frozen during
        // the sky phase, death and the finish.
        lblCoins.addAction(new Action() {
            private int shownCoins;
            private float startX = GameLayer.this.player.getX();

            public final boolean act(float delta) {
                if(!GameLayer.this.inSky && !GameLayer.this.levelFinished && !GameLayer.this.player.isDying()) {
                    int value = (int)UnitConverter.toPhysics(GameLayer.this.player.getX() + GameLayer.this.player.getWidth() - this.startX);
                    if(this.shownCoins != value) {
                        this.shownCoins = value;
                        LevelState.distanceData.setValue(this.shownCoins);
                        lblCoins.setText(Utils.format("%d", new Object[]{this.shownCoins}));
                    }
                }

                return false;
            }
        });
        CharImageLabel lblScore = Utils.countLabel();
        lblScore.setText("0");
        lblScore.setAlignment(Align.left);
        this.topHud.addActor(lblScore);
        lblScore.setPosition(coinIcon.getX() + coinIcon.getWidth() + 5.0F, coinIcon.getHeight() / 2.0F + coinIcon.getY(), Align.left);
        // Redraws the score label only when the integer score changes, so the text is not rebuilt
        // every frame.
        lblScore.addAction(new Action() {
            private int shownScore;

            public final boolean act(float delta) {
                int value = LevelState.scoreData.getIntValue();
                if(this.shownScore != value) {
                    this.shownScore = value;
                    lblScore.setText(String.valueOf(this.shownScore));
                }

                return false;
            }
        });
        // Uses the first SavePenguinCount target. With none, or a value of 0 or less, 3 slots are
        // used, so penguinSlots always ends up with at least one slot.
        Iterator targetIterator = this.levelConfig.getStarCoinReward().iterator();
        int penguinTarget;

        while(true) {
            if(!targetIterator.hasNext()) {
                penguinTarget = 0;
                break;
            }

            // Each reward entry's first int is a LevelTargetConfig id. The loop stops at the first
            // target of type SavePenguinCount and uses its first target value as the slot count.
            LevelTargetConfig target = ConfigLoader.get(LevelTargetConfig.class, ((int[])targetIterator.next())[0]);
            if(target.getType() == LevelTargetType.SavePenguinCount) {
                penguinTarget = target.getTarget()[0];
                break;
            }
        }

        if(penguinTarget <= 0) {
            penguinTarget = 3;
        }

        if(penguinTarget > 0) {
            this.penguinSlots = new FlipGroup[penguinTarget];

            for(int i = 0; i < this.penguinSlots.length; ++i) {
                FlipGroup slot = new FlipGroup(UiHelper.loadFilteredImage(AssetPaths.penguinSlotEmpty), UiHelper.loadFilteredImage(AssetPaths.penguinSlotFull));
                this.topHud.addActor(slot);
                UiHelper.disableTouch(slot);
                // Slots line up to the right of the second bar, each one slot width plus 5 px from
                // the last, and are centered vertically across both bars.
                slot.setPosition(topRight.getX() + topRight.getWidth() + 10.0F + (slot.getWidth() + 5.0F) * i, topRight.getY() + (topLeft.getHeight() + topLeft.getY() - topRight.getY()) / 2.0F, Align.left);
                slot.setFlipped(false);
                this.penguinSlots[i] = slot;
            }
        }

        this.powerHud = new Group();
        this.powerHud.setTransform(false);
        this.hudLayer.addActor(this.powerHud);
        Image powerBg = UiHelper.loadFilteredImage(AssetPaths.energyBackground);
        this.powerHud.addActor(powerBg);
        this.powerHud.setSize(powerBg.getWidth(), powerBg.getHeight());
        this.powerHud.setPosition(this.getWidth() / 2.0F, 50.0F, Align.center);
        Image energyIcon = UiHelper.loadFilteredImage(AssetPaths.energyIcon);
        this.powerHud.addActor(energyIcon);
        energyIcon.setPosition(powerBg.getX() + 8.0F, powerBg.getHeight() / 2.0F + 3.0F, Align.left);
        HpBar powerSlider = new HpBar(UiHelper.loadFilteredRegion(AssetPaths.energyBar), HpBar.BarType.Horizon);
        this.powerHud.addActor(powerSlider);
        powerSlider.setDuration(0.2F);
        // The power meter runs from 0 to 100, and changes animate over 0.2 s.
        powerSlider.setMaxValue(100.0F, false);
        powerSlider.setValue(0.0F, true);
        powerSlider.moveBy(69.0F, 24.5F);
        Image itemSlotLeft = UiHelper.loadFilteredImage(AssetPaths.skillBackground1);
        this.itemIcon = UiHelper.loadFilteredImage(AssetPaths.skillBackground2);
        this.powerHud.addActor(itemSlotLeft);
        this.powerHud.addActor(this.itemIcon);
        itemSlotLeft.setPosition(powerBg.getX() + powerBg.getWidth(), powerBg.getY() + powerBg.getHeight() / 2.0F, Align.center);
        this.itemIcon.setPosition(itemSlotLeft.getX(), itemSlotLeft.getY());
        // The preview shows the last entry of the level's power items, which is the full-meter
        // item when there are two.
        final int targetItemId = this.levelConfig.getPowerItems()[this.levelConfig.getPowerItems().length - 1];
        Image itemPreview = UiHelper.loadFilteredImage(AssetPaths.shopIconImages[targetItemId - 1]);
        this.powerHud.addActor(itemPreview);
        UiHelper.disableTouch(itemPreview);
        itemPreview.setSize(itemSlotLeft.getWidth() - 10.0F, itemSlotLeft.getHeight() - 10.0F);
        itemPreview.setPosition(itemSlotLeft.getX() + itemSlotLeft.getWidth() / 2.0F, itemSlotLeft.getHeight() / 2.0F + itemSlotLeft.getY(), Align.center);
        this.itemIcon.setVisible(false);
        // Copies powerData into the meter whenever its integer value changes. Reaching 100 or more
        // also calls refreshItemSlot. Returning false keeps the action running for the whole run.
        powerBg.addAction(new Action() {
            private int shownPower;

            public final boolean act(float delta) {
                int value = LevelState.powerData.getIntValue();
                if(this.shownPower != value) {
                    this.shownPower = value;
                    powerSlider.setValue(this.shownPower);
                    if(value >= 100) {
                        GameLayer.refreshItemSlot(GameLayer.this);
                    }
                }

                return false;
            }
        });
        this.itemBar = new Group();
        this.itemBar.setTransform(false);
        this.hudLayer.addActor(this.itemBar);
        this.itemBar.setSize(100.0F, 300.0F);
        this.itemBar.setPosition(10.0F, this.getHeight() / 2.0F - 20.0F + 100.0F, Align.left);
        // The owned-item bar is filled by a one-shot action added to this screen, not directly
        // inside buildHud.
        this.addActor(UiHelper.runThenRemove(new com.evvebex.action.Callback() {
            public final void run() {
                GameLayer.this.refreshItemBar();
            }
        }));
        this.buffBar = new Group();
        this.buffBar.setTransform(false);
        this.hudLayer.addActor(this.buffBar);
        this.buffBar.setSize(260.0F, 80.0F);
        this.buffBar.setPosition(500.0F, this.getHeight() - 5.0F, Align.topLeft);
        // The buff bar starts 20 px right of the last penguin slot. The slot array always has at
        // least one entry at this point.
        if(this.penguinSlots != null) {
            this.buffBar.setX(this.penguinSlots[this.penguinSlots.length - 1].getX() + this.penguinSlots[this.penguinSlots.length - 1].getWidth() + 20.0F);
        }

        this.winPanel = new WinDialog();
        this.hudLayer.addActor(this.winPanel);
        this.winPanel.hide();
        this.losePanel = new LoseDialog();
        this.hudLayer.addActor(this.losePanel);
        this.losePanel.hide();
        this.pausePanel = new PauseDialog();
        this.hudLayer.addActor(this.pausePanel);
        this.pausePanel.hide();
        this.pausePanel.act(5.0F);
        // The pause dialog's show and hide listeners set and clear showingUi and inputLocked
        // together, so pausing freezes the world and resuming frees it.
        this.pausePanel.setShowListener(new ValueCallback() {
            public final void call(Object actor) {
                GameLayer.this.showingUi = true;
                GameLayer.this.inputLocked = true;
            }
        });
        this.pausePanel.setHideListener(new ValueCallback() {
            public final void call(Object actor) {
                GameLayer.this.showingUi = false;
                GameLayer.this.inputLocked = false;
            }
        });
        this.pausePanel.getMessageLabel().setText(RoleSelectScreen.buildLevelDescription(LevelState.levelId));
        this.ratingPanel = new RateDialog();
        this.hudLayer.addActor(this.ratingPanel);
        this.ratingPanel.hide();
        // Rating and dismissing both lead to winPanel.
        this.ratingPanel.rateCallback = new Callback() {

            public final void call() {
                GameLayer.this.ratingPanel.setVisible(false);
                SaveManager.getData().putRecordString("isRated", "true");
                GameLayer.this.winPanel.show();
            }
        };
        this.ratingPanel.setHideListener(new ValueCallback() {
            public final void call(Object actor) {
                GameLayer.this.winPanel.show();
            }
        });
        this.continuePanel = new ReviveDialog();
        this.hudLayer.addActor(this.continuePanel);
        this.continuePanel.hide();
        // Closing the continue dialog ends the level through onLevelFailed.
        this.continuePanel.setHideListener(new ValueCallback() {
            public final void call(Object actor) {
                GameLayer.onLevelFailed(GameLayer.this);
            }
        });
        // A revive is ignored once the run has ended. Otherwise it clears showingUi, and
        // respawnPlayer then sets showingUi again while its timed chain runs.
        this.continuePanel.reviveCallback = new Callback() {

            public final void call() {
                if(!GameLayer.this.levelFinished) {
                    GameLayer.this.continuePanel.setVisible(false);
                    GameLayer.this.showingUi = false;
                    GameLayer.respawnPlayer(GameLayer.this);
                }
            }
        };
        this.debugLabel = Utils.largeLabel("DEBUG LABEL");
        this.debugLabel.setPosition(20.0F, this.getHeight() - 50.0F - 80.0F);
        this.debugLabel.setAlignment(Align.topLeft);
        this.hudLayer.addActor(this.debugLabel);
        this.debugLabel.remove();
    }

    /**
     * Rebuilds the owned-item column from scratch. It is called after each item use so counts and
     * cooldown masks match the saved data.
     */
    protected final void refreshItemBar() {
        this.itemBar.clear();
        Map items = ConfigLoader.getTable(ItemConfig.class);
        int slotIndex = 0;

        // Item ids are read as consecutive integer keys from 3 up to the table size. An item shows
        // only when it is usable, its linked item id is 0 or less or that linked item is not
        // owned, and the player owns at least one.
        for(int i = 3; i <= items.size(); ++i) {
            ItemConfig item = (ItemConfig)items.get(i);
            if(item.isUseItem() && (item.getAdvItemId() <= 0 || SaveManager.getData().getItemData(item.getAdvItemId()).getIntValue() <= 0)) {
                int ownedCount = SaveManager.getData().getItemData(i).getIntValue();
                if(ownedCount > 0) {
                    Image itemImage = UiHelper.loadFilteredImage(AssetPaths.itemSlotBackground);
                    this.itemBar.addActor(itemImage);
                    // Slots fill columns of three from the bottom. Slot index 4 lands at column 4
                    // / 3 = 1 and row 4 % 3 = 1.
                    itemImage.setPosition(slotIndex / 3 * itemImage.getWidth(), slotIndex % 3 * itemImage.getHeight());
                    Image icon = UiHelper.loadFilteredImage(AssetPaths.shopIconImages[i - 1]);
                    this.itemBar.addActor(icon);
                    icon.setSize(itemImage.getWidth() - 10.0F, itemImage.getHeight() - 10.0F);
                    icon.setPosition(itemImage.getX() + itemImage.getWidth() / 2.0F, itemImage.getY() + itemImage.getHeight() / 2.0F, Align.center);
                    UiHelper.disableTouch(icon);
                    ++slotIndex;
                    Image countBg = UiHelper.loadFilteredImage(AssetPaths.quantityBackground);
                    this.itemBar.addActor(countBg);
                    countBg.setPosition(itemImage.getX() + itemImage.getWidth(), itemImage.getY() + itemImage.getHeight(), Align.topRight);
                    UiHelper.disableTouch(countBg);
                    CharImageLabel countLabel = Utils.countLabel();
                    countLabel.setText(String.valueOf(ownedCount));
                    this.itemBar.addActor(countLabel);
                    countLabel.setAlignment(Align.center);
                    countLabel.setOrigin(Align.center);
                    countLabel.setPosition(countBg.getX() + countBg.getWidth() / 2.0F, countBg.getHeight() / 2.0F + countBg.getY(), Align.center);
                    countLabel.setScale(0.5F);
                    // The item config rides on the slot image, so the shared tap callback knows
                    // which item was tapped.
                    itemImage.setUserObject(item);
                    itemImage.addListener(new TapHighlightListener(new ValueCallback() {
                        public final void call(Object source) {
                            Actor tapped = (Actor)source;
                            if(!GameLayer.this.inputLocked && !GameLayer.this.player.isDying()) {
                                GameLayer.this.useShopItem((ItemConfig)tapped.getUserObject());
                            }

                        }
                    }));
                    // itemCooldowns holds the remaining cooldown in seconds. The countdown
                    // writes it back each frame, so a rebuild resumes from the stored remainder
                    // and not from the full cooldown.
                    if(LevelState.getCooldown(item.getId()) > 0.0F) {
                        final Image coolDownMask = new Image(itemImage.getDrawable());
                        coolDownMask.setSize(itemImage.getWidth(), itemImage.getHeight());
                        this.itemBar.addActor(coolDownMask);
                        coolDownMask.setPosition(itemImage.getX(), itemImage.getY());
                        coolDownMask.setColor(Color.BLACK);
                        final Label coolDownTimerLabel = Utils.largeLabel("99.9s");
                        this.itemBar.addActor(coolDownTimerLabel);
                        coolDownTimerLabel.setFontScale(0.7F);
                        coolDownTimerLabel.setAlignment(Align.center);
                        coolDownTimerLabel.setPosition(coolDownMask.getX() + coolDownMask.getWidth() / 2.0F, coolDownMask.getY() + coolDownMask.getHeight() / 2.0F, Align.center);
                        coolDownMask.getColor().a = 0.5F;
                        float remaining = LevelState.getCooldown(item.getId());
                        final int itemId = item.getId();
                        coolDownTimerLabel.setText(Utils.format("%.1fs", new Object[]{remaining}));
                        coolDownTimerLabel.addAction(new Action() {
                            public final boolean act(float delta) {
                                boolean finished = false;
                                // Each frame subtracts delta from the stored remainder and writes
                                // it back. At zero or below, the remainder is stored as 0, the
                                // mask fades and the label hides, and returning true removes this
                                // action.
                                float value = LevelState.getCooldown(itemId) - delta;
                                if(value > 0.0F) {
                                    coolDownTimerLabel.setText(Utils.format("%.1fs", new Object[]{value}));
                                    LevelState.itemCooldowns.put(itemId, value);
                                } else {
                                    LevelState.itemCooldowns.put(itemId, 0.0F);
                                    coolDownMask.addAction(Actions.sequence(Actions.fadeOut(0.2F), Actions.visible(false)));
                                    coolDownTimerLabel.setVisible(false);
                                    finished = true;
                                }

                                return finished;
                            }
                        });
                    }
                }
            }
        }

    }

    /**
     * Does nothing while dying or after the finish, or when none are owned. Otherwise it takes one
     * from the saved count, applies the item's buff, starts the full cooldown, counts the use and
     * rebuilds the bar to show the cooldown mask.
     */
    protected final void useShopItem(ItemConfig item) {
        if(!this.player.isDying() && !this.levelFinished) {
            if(SaveManager.getData().getItemData(item.getId()).getIntValue() > 0) {
                SaveManager.getData().getItemData(item.getId()).decreaseValue(1.0F);
                BuffConfig buffCfg = ConfigLoader.get(BuffConfig.class, item.getItemBuff());
                PlayerBuff bufData = new PlayerBuff();
                bufData.id = buffCfg.getId();
                bufData.timer = buffCfg.getTime();
                bufData.buffId = buffCfg.getId();
                bufData.value = buffCfg.getValue();
                bufData.type = buffCfg.getType();
                this.player.addBuff(bufData);
                LevelState.itemCooldowns.put(item.getId(), item.getColdTime());
                LevelState.itemUseCounts.put(item.getId(), LevelState.getUseCount(item.getId()) + 1);
                this.refreshItemBar();
                AdManager.notifyUseItem(item.getId());
            }
        }
    }

    /**
     * Loads the map for a section id, with ids of 0 or less treated as 1, and returns null when
     * the file does not exist. It places the section flush against the right edge of the last one
     * at y 0, records its checkpoints and wires its actors.
     */
    private MapActor spawnSection(int section) {
        if(section <= 0) {
            section = 1;
        }

        LevelMap levelMap;
        if(!this.levelCache.containsKey(section)) {
            String path = Utils.format("level/level_1_%d.tmx", new Object[]{section});
            if(!ResourceManager.resolve(path).exists()) {
                return null;
            }

            TiledMap map = this.mapLoader.load(path);
            levelMap = new LevelMap(map);
            this.levelCache.put(section, levelMap);
        } else {
            levelMap = this.levelCache.get(section);
        }

        MapActor sectionActor = new MapActor(levelMap, this.spriteBatch, this.world);
        float x = 0.0F;
        if(this.sections.size > 0) {
            MapActor lastSection = this.sections.get(this.sections.size - 1);
            x = lastSection.getX() + lastSection.getWidth();
        }

        sectionActor.setPosition(x, 0.0F);
        // A section with no reborn points only prints a console message, so a death there can only
        // fall back to an earlier checkpoint or the previous respawnPoint.
        if(levelMap.getRebornPoints().size <= 0) {
            System.out.println("警告！地图[ID:" + section + "]未配置复活点！");
        } else {
            Iterator pointIterator = levelMap.getRebornPoints().iterator();

            while(pointIterator.hasNext()) {
                Vector2 point = (Vector2)pointIterator.next();
                // Reborn points are stored relative to the map, so the section's x is added. A
                // point at x 300 in a section starting at 4000 becomes 4300.
                this.checkpoints.add(new Vector2(point.x + x, point.y));
            }
        }

        levelMap.spawnActors(this.world, sectionActor.getActors(), this.worldLayer, sectionActor.getX(), sectionActor.getY());
        this.sections.add(sectionActor);
        this.sectionLayer.addActor(sectionActor);
        sectionActor.createBodies();
        sectionActor.act(0.0F);
        Iterator actorIterator = sectionActor.getActors().iterator();

        while(actorIterator.hasNext()) {
            PhysicsActor physicsActor = (PhysicsActor)actorIterator.next();
            // Enemy bullets are given the player as their target when their section is spawned.
            if(physicsActor instanceof EnemyBullet) {
                ((EnemyBullet)physicsActor).setTarget(this.player);
            } else if(physicsActor instanceof BonusItem) {
                BonusItem bonusItem = (BonusItem)physicsActor;
                switch(bonusItem.bonusType.getType()) {
                    case Coin:
                        if(bonusItem.bonusType.getId() > 26) {
                            bonusItem.listener = this.bigCoinPickup;
                            bonusItem.removeOnCollect = false;
                        } else {
                            bonusItem.listener = this.coinPickup;
                        }
                        break;
                    case Power:
                        bonusItem.listener = this.buffPickup;
                        break;
                    case CoinBuff:
                    case Fly:
                    case Magnet:
                    case PowerBuff:
                    case Shield:
                    case SpeedUp:
                        bonusItem.listener = this.buffPickup;
                        break;
                    case PenguinBox: {
                        bonusItem.listener = this.penguinBoxPickup;
                        bonusItem.clearChildren();
                        bonusItem.setTransform(true);
                        SpineActor boxSpine = new SpineActor(SpineSkeletonCache.loadSkeleton(AssetPaths.woodBoxJumpAnimation));
                        bonusItem.addActor(boxSpine);
                        boxSpine.setPosition(bonusItem.getWidth() / 2.0F, bonusItem.getHeight() / 2.0F, Align.bottom);
                        boxSpine.getAnimationState().setAnimation(0, AssetPaths.boxAnimationName, true);
                        break;
                    }
                    case Balloon:
                        bonusItem.listener = this.balloonPickup;
                        break;
                    default:
                        break;
                }
            }
        }

        System.out.println("ADD Map::>" + section + "  >>{" + sectionActor.getX() + ", LEN:" + sectionActor.getWidth() + "}");
        return sectionActor;
    }

    /**
     * Removes the global key listener, then disposes the physics world, the debug renderer, the
     * sprite batch and every cached main-track and sky TiledMap.
     */
    @Override
    public final void dispose() {
        if(GameState.stage != null) {
            GameState.stage.removeListener(this.keyListener);
        }

        this.world.dispose();
        this.debugRenderer.dispose();
        this.spriteBatch.dispose();
        if(this.levelCache.size() > 0) {
            Iterator mapIterator = this.levelCache.values().iterator();

            while(mapIterator.hasNext()) {
                LevelMap levelMap = (LevelMap)mapIterator.next();
                levelMap.getTiledMap().dispose();
            }

            this.levelCache.clear();
        }

        for(LevelMap skyMap : this.mapCache.values()) {
            skyMap.getTiledMap().dispose();
        }

        System.out.println("GameLayer Disposed.");
    }

    /**
     * While UI is showing, only hudLayer advances. Otherwise the screen acts, new sections are
     * added when needed, physics steps at a fixed rate, bodies are copied into actors, the player
     * and camera update, and inputLocked is recomputed.
     */
    @Override
    public final void act(float delta) {
        float timeDt = delta * this.timeScale;
        if(this.showingUi) {
            this.hudLayer.act(timeDt);
        } else {
            super.act(timeDt);
            if(!this.inSky) {
                MapActor lastSection = this.sections.get(this.sections.size - 1);
                // A new section is added when the last section's right edge, in view coordinates,
                // is within two camera widths of the left edge. With a width of 1600, a layer x of
                // -3000 and an edge at 6000, 6000 - 3000 - 1600 = 1400 ≤ 1600, so a section is
                // added.
                if(lastSection.getX() + lastSection.getWidth() + this.worldLayer.getX() - this.cameraLayer.getWidth() <= this.cameraLayer.getWidth()) {
                    if(this.sectionIds.hasNext()) {
                        this.spawnSection(this.sectionIds.next());
                    } else if(this.goalXValue < 0.0F) {
                        MapActor goalSection = this.sections.get(this.sections.size - 1);
                        this.goalXValue = UnitConverter.toPhysics(goalSection.getX() + goalSection.getWidth() - this.playerScreenXValue);
                        this.goalBoat = UiHelper.loadFilteredImage(AssetPaths.boat1Image);
                        this.player.getParent().addActor(this.goalBoat);
                        this.goalBoat.setPosition(goalSection.getX() + goalSection.getWidth() + 100.0F, 0.0F);
                    }
                }
            }

            // The step is a fixed 1/60 s scaled by timeScale, whatever the real frame delta. The
            // second call has zero time, so no body moves during it.
            this.world.step(0.016666668F * this.timeScale, 4, 2);
            this.world.step(0.0F, 4, 2);
            // Body positions are copied into every PhysicsActor under this screen before
            // updatePlayer reads them for the camera and the wall.
            this.tickActors(this);
            this.updatePlayer(timeDt);
            // Recomputed on every unpaused frame from the flying and dying states.
            if(this.player.isFlying() || this.player.isDying()) {
                this.inputLocked = true;
            } else {
                this.inputLocked = false;
            }

        }
    }

    /**
     * Moves the camera and the wall, checks the three death conditions, handles flying speed and
     * landing checkpoints, keeps the buff icons in line with the player's buffs, aligns the debug
     * camera and map sections, and starts the win sequence at the goal. While dying, it only locks
     * input.
     */
    private void updatePlayer(float delta) {
        if(this.player.isDying()) {
            if(!this.inputLocked) {
                this.inputLocked = true;
            }

        } else {
            // Pushes the wall to the top of worldLayer's draw order on every frame.
            this.deathWall.setZIndex(this.worldLayer.getChildren().size + 1);
            float skyCameraOffset = this.player.getMovement().isFalling() ? 20.0F : -20.0F;
            float targetCameraY;
            float step;
            // Flying aims to center the player vertically. When the gap is below half the view
            // height minus 10 or above half plus 10, the camera moves 10 percent of it per frame,
            // and otherwise it jumps to the target. With a 900-high view, a gap of -100 moves it
            // by -10.
            if(this.player.isFlying()) {
                targetCameraY = -(this.player.getY() - this.cameraLayer.getHeight() / 2.0F);
                step = targetCameraY - this.worldLayer.getY();
                if(step < this.cameraLayer.getHeight() / 2.0F - 10.0F) {
                    targetCameraY = this.worldLayer.getY() + step * 0.1F;
                } else if(step > this.cameraLayer.getHeight() / 2.0F + 10.0F) {
                    targetCameraY = this.worldLayer.getY() + step * 0.1F;
                }
            } else if(this.player.getMovement().isFalling() && this.player.getY() + this.worldLayer.getY() < this.cameraLayer.getHeight() / 4.0F) {
                targetCameraY = -this.player.getY() + this.cameraLayer.getHeight() / 4.0F;
            } else if(this.player.getMovement().isRising() && this.player.getY() + this.worldLayer.getY() > this.cameraLayer.getHeight() / 4.0F * 3.0F) {
                targetCameraY = -this.player.getY() + this.cameraLayer.getHeight() / 4.0F * 3.0F;
            } else if(this.player.getMovement().isOnGround() && this.player.getBody() != null) {
                targetCameraY = -(this.player.getY() - this.cameraLayer.getHeight() / 4.0F) - this.worldLayer.getY();
                if(targetCameraY < this.cameraLayer.getHeight() / 2.0F) {
                    targetCameraY = targetCameraY * 0.1F + this.worldLayer.getY();
                } else {
                    targetCameraY = targetCameraY * 0.5F + this.worldLayer.getY();
                }
            } else {
                targetCameraY = this.worldLayer.getY();
            }

            // The offset is clamped to 0 or below, so the view never shows below world y 0.
            if(targetCameraY > 0.0F) {
                targetCameraY = 0.0F;
            }

            this.worldLayer.setY(targetCameraY);
            if(!this.levelFinished) {
                // In the sky phase, Y follows the player. Once flyingBack is set it is pinned so
                // skyY sits at the bottom of the view.
                if(this.inSky) {
                    step = -(this.player.getY() - this.cameraLayer.getHeight() / 2.0F - skyCameraOffset);
                    if(this.flyingBack) {
                        step = -this.skyY;
                    }

                    this.worldLayer.setY(step);
                }

                // The player appears at the smaller of its gap to the wall and playerScreenXValue
                // from the view's left edge. With the player at 3000 and the wall at 2700, the
                // layer x is -2700, so the wall sits at the left edge.
                float layerX = -this.player.getX() + Math.min(this.player.getX() - this.deathWall.getX(), this.playerScreenXValue);
                this.worldLayer.setX(layerX);
            }

            if(!this.inSky) {
                // The wall advances baseSpeed/60 px per frame. If it is more than
                // playerScreenXValue behind, it jumps to exactly that gap: with the player at 3000
                // and the wall at 2000, it moves 500.
                step = this.baseSpeed / 60.0F * this.timeScale;
                float distanceToWall = this.player.getX() - this.deathWall.getX();
                if(distanceToWall > this.playerScreenXValue) {
                    step = distanceToWall - this.playerScreenXValue;
                }

                // The wall stops while its right edge is off the right side of the view, while the
                // player is hidden or running actions such as the respawn or win hops, and once
                // its edge is within 250 px of the goal.
                if(this.deathWall.getX() + this.deathWall.getWidth() + this.worldLayer.getX() > this.cameraLayer.getWidth()) {
                    step = 0.0F;
                }

                if(!this.player.isVisible() || this.player.hasActions()) {
                    step = 0.0F;
                }

                if(this.goalXValue > 0.0F && this.deathWall.getX() + this.deathWall.getWidth() - 250.0F >= UnitConverter.toPixels(this.goalXValue)) {
                    step = 0.0F;
                }

                this.deathWall.moveBy(step, 0.0F);
                // Being caught by the wall kills the player unless it is flying or the level is
                // already finished.
                if(!this.levelFinished && this.deathWall.getX() >= this.player.getX() && !this.player.isFlying()) {
                    AudioManager2.stopMusic();
                    AudioManager2.playSound(AssetPaths.deadByScreenSound);
                    this.player.die();
                }
            } else if(this.flyingBack && this.player.getY() < this.skyY) {
                this.inSky = false;
                this.overlayLayer.addAction(Actions.sequence(Actions.fadeOut(0.3F), Actions.visible(false)));
                this.player.setX(this.skyEntryX - 100.0F);
                this.player.setY(this.cameraLayer.getHeight() * 2.0F);
                this.player.pushToBody();
                this.deathWall.setX(this.player.getX() - this.playerScreenXValue);
                this.worldLayer.setX(-this.player.getX() + this.playerScreenXValue);
            }

            Iterator sectionIterator = this.sections.iterator();

            while(sectionIterator.hasNext()) {
                MapActor section = (MapActor)sectionIterator.next();
                if(this.player.getX() >= section.getX() && this.player.getX() <= section.getX() + section.getWidth()) {
                    this.currentSection = section;
                    break;
                }
            }

            if(!this.player.isDying()) {
                if(this.player.isSliding() && this.standUpPending && this.player.isClearOfBlocks()) {
                    this.slideReleased();
                }

                if(!this.player.isSliding() && this.downHeld) {
                    this.slidePressed();
                }

                // Falling more than one player height below world y 0 kills the player.
                if(this.player.getY() < -this.player.getHeight()) {
                    AudioManager2.stopMusic();
                    AudioManager2.playSound(AssetPaths.deadByTrapSound);
                    this.player.die();
                } else {
                    // While flying, the player runs at boostSpeedValue and its vertical velocity
                    // is set to ±200 px/s toward the view's middle, with a 20 px dead band where
                    // it is 0.
                    if(this.player.isFlying()) {
                        this.player.setBaseSpeed(this.boostSpeedValue);
                        float playerCenterY = this.player.getY() + this.player.getHeight() / 2.0F;
                        if(playerCenterY < this.cameraLayer.getHeight() / 2.0F - 20.0F) {
                            this.player.getBody().setLinearVelocity(this.player.getBody().getLinearVelocity().x, UnitConverter.toPhysics(200.0F));
                        } else if(playerCenterY > this.cameraLayer.getHeight() / 2.0F + 20.0F) {
                            this.player.getBody().setLinearVelocity(this.player.getBody().getLinearVelocity().x, UnitConverter.toPhysics(-200.0F));
                        } else {
                            this.player.getBody().setLinearVelocity(this.player.getBody().getLinearVelocity().x, 0.0F);
                        }

                        this.player.getPlayerActor().getAnimationState().setTimeScale(4.0F);
                        Image speedLine;
                        if(this.effectCooldown <= 0.0F) {
                            speedLine = UiHelper.loadFilteredImage(AssetPaths.speedLineImage);
                            this.player.getParent().addActor(speedLine);
                            speedLine.setPosition(this.player.getX() + this.player.getWidth() + 10.0F, this.player.getY() + this.player.getHeight() / 2.0F, Align.left);
                            speedLine.setOrigin(Align.center);
                            speedLine.setScale(0.2F);
                            speedLine.getColor().a = 0.0F;
                            speedLine.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.1F), Actions.sequence(Actions.fadeIn(0.05F), Actions.fadeOut(0.2F))), Actions.removeActor()));
                            this.effectCooldown = 0.1F;
                        } else {
                            this.effectCooldown -= delta;
                        }
                    } else {
                        // On landing, the search for the next checkpoint ahead starts in the
                        // current section and continues into later ones. If one is found, a
                        // one-second Fly buff covering that distance in physics units is added,
                        // and fly lockout is set.
                        if(this.player.isLanded()) {
                            int sectionIndex = this.sections.indexOf(this.currentSection, true);
                            if(this.currentSection != null && sectionIndex >= 0) {
                                Float landingX;
                                for(landingX = this.currentSection.nextCheckpoint(this.player.getX()); landingX == null && sectionIndex < this.sections.size; landingX = this.sections.get(sectionIndex).nextCheckpoint(this.player.getX())) {
                                    ++sectionIndex;
                                    if(sectionIndex >= this.sections.size) {
                                        break;
                                    }
                                }

                                if(landingX != null) {
                                    PlayerBuff flyBuff = new PlayerBuff();
                                    flyBuff.buffId = 1;
                                    flyBuff.timer = 1.0F;
                                    flyBuff.value = UnitConverter.toPhysics(landingX - this.player.getX());
                                    flyBuff.type = PlayerBuffType.Fly;
                                    this.player.addBuff(flyBuff);
                                    this.player.setFlyLockout(true);
                                }
                            }
                        }

                        // A player closer than playerScreenXValue to the wall runs 50 faster with
                        // a 2.4 animation speed to open the gap. Otherwise it runs at the base
                        // speed, still 50 faster in the sky, at 1.6.
                        byte comparison;
                        if(this.player.getX() - this.deathWall.getX() < this.playerScreenXValue) {
                            comparison = -1;
                        } else if(this.player.getX() - this.deathWall.getX() > this.playerScreenXValue) {
                            comparison = 1;
                        } else {
                            comparison = 0;
                        }

                        if(comparison < 0) {
                            this.player.setBaseSpeed(this.baseSpeed + 50.0F);
                            this.player.getPlayerActor().getAnimationState().setTimeScale(2.4F);
                        } else {
                            if(this.inSky) {
                                this.player.setBaseSpeed(this.baseSpeed + 50.0F);
                            } else {
                                this.player.setBaseSpeed(this.baseSpeed);
                            }

                            this.player.getPlayerActor().getAnimationState().setTimeScale(1.6F);
                        }
                    }

                    // Icons already in buffBar are adopted, icons removed from it are dropped, an
                    // icon is made for any buff without one, and all are laid out left to right
                    // with 5 px gaps from the bar's top edge.
                    for(Actor child : this.buffBar.getChildren()) {
                        if(child instanceof BuffIndicator && !this.buffIcons.contains((BuffIndicator)child, true)) {
                            this.buffIcons.add((BuffIndicator)child);
                        }
                    }

                    for(int i = 0; i < this.buffIcons.size; ++i) {
                        if(this.buffIcons.get(i).getParent() == null) {
                            this.buffIcons.removeIndex(i);
                            --i;
                        }
                    }

                    for(PlayerBuff buff : this.player.getBuffs()) {
                        BuffIndicator icon = null;
                        Iterator<BuffIndicator> iconIterator = this.buffIcons.iterator();

                        while(iconIterator.hasNext()) {
                            BuffIndicator candidate = iconIterator.next();
                            if(candidate.getBuff() == buff) {
                                icon = candidate;
                                break;
                            }
                        }

                        if(icon == null) {
                            BuffIndicator newIcon = new BuffIndicator(buff);
                            this.buffBar.addActor(newIcon);
                            this.buffIcons.add(newIcon);
                        }
                    }

                    for(int i = 0; i < this.buffIcons.size; ++i) {
                        BuffIndicator indicator = this.buffIcons.get(i);
                        indicator.setPosition(i * (indicator.getWidth() + 5.0F), this.buffBar.getHeight(), Align.topLeft);
                    }
                }
            }

            // The debug camera is centered on the visible world area in physics units, so the
            // debug overlay lines up with the sprites.
            this.worldCamera.position.set(UnitConverter.toPhysics(-this.worldLayer.getX() + this.cameraLayer.getWidth() / 2.0F), UnitConverter.toPhysics(-this.worldLayer.getY() + this.cameraLayer.getHeight() / 2.0F), 0.0F);
            this.worldCamera.update();
            Iterator childIterator = this.sectionLayer.getChildren().iterator();

            while(childIterator.hasNext()) {
                Actor child = (Actor)childIterator.next();
                if(child instanceof MapActor) {
                    // While in the sky, sections use the x offset saved at entry, so the main
                    // track keeps its old horizontal position.
                    if(this.inSky) {
                        ((MapActor)child).followCamera(child.getX() + this.savedLayerX, child.getY() + this.worldLayer.getY());
                    } else {
                        ((MapActor)child).followCamera(child.getX() + this.worldLayer.getX(), child.getY() + this.worldLayer.getY());
                    }
                }
            }

            // The goal counts only while no UI is showing and only after the goal has been fixed.
            // Reaching it saves the run length, reward coins and stars, then strips buffs, turns
            // the player's physics off and starts the hop onto the boat.
            if(!this.showingUi && this.goalXValue > 0.0F && LevelState.distanceData.getValue() >= this.goalXValue && !this.levelFinished) {
                LevelState.refreshProgress();
                this.levelFinished = true;
                long totalDistance = SaveManager.getData().getPenguinRunLength(LevelState.roleId) + LevelState.distanceData.getIntValue();
                SaveManager.getData().setPenguinRunLength(LevelState.roleId, totalDistance);
                SaveManager.getFirstSection().increaseValue(LevelState.rewardCoins);
                SaveManager.getData().setLevelStars(LevelState.levelId, LevelState.completedConditions);
                SaveManager.saveData();
                AudioManager2.stopMusic();
                AudioManager2.playSound(AssetPaths.gameWinSound);
                this.player.switchToRun();
                this.player.setAutoRun(true);
                this.player.setSpeedScale(1.0F);
                this.buffBar.clear();
                this.player.clearBuffs(true);
                this.player.getShadow().remove();
                this.player.setActive(false);
                this.player.setZIndex(this.worldLayer.getChildren().size + 1);
                // The player hops to 420 px above the boat's base, then lands 130 px right of it.
                // Each move takes 0.25 s.
                this.player.addAction(Actions.sequence(Actions.moveTo(this.goalBoat.getX() + 65.0F, this.goalBoat.getY() + 120.0F + 300.0F, 0.25F), new WinExitAction(this), Actions.moveTo(this.goalBoat.getX() + 130.0F, this.goalBoat.getY() + 120.0F, 0.25F), new WinFinishAction(this)));
            }

        }
    }

    /**
     * Walks the actor tree depth first and syncs each PhysicsActor from its body. It does not
     * descend into a PhysicsActor's own children.
     */
    private void tickActors(Actor actor) {
        if(actor instanceof PhysicsActor) {
            ((PhysicsActor)actor).syncFromBody();
        } else if(actor instanceof Group) {
            Iterator children = ((Group)actor).getChildren().iterator();

            while(children.hasNext()) {
                Actor child = (Actor)children.next();
                this.tickActors(child);
            }
        }

    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        // When debug drawing is on, the batch is ended before the Box2D debug renderer draws and
        // begun again afterwards, because the two cannot draw at the same time.
        super.draw(batch, parentAlpha);
        if(DataKeys.debugDraw) {
            batch.end();
            this.debugRenderer.render(this.world, this.worldCamera.combined);
            batch.begin();
        }
    }

}
