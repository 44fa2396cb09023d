/*
 * Drives whole levels through the running game: boot starts the desktop game once and waits for
 * the home screen, and each test then enters a GameLayer through play or through the level map.
 * Tests feed key presses, taps and raw stage touches, then advance frames with act. Helpers read
 * GameLayer's public fields, reach private ones by name through GameDriver.field, and walk the
 * streamed map sections in sectionLayer to find pickups, enemies, traps and pits. The static st
 * and g are shared by every test and helper, so g must point at the current GameLayer before a
 * helper runs. The save file is deleted only once, in boot.
 */
package com.lanrario.g.spr.level;

import static com.evvebex.GdxTestSupport.act;
import static com.lanrario.game.spr.GameDriver.tap;
import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.evvebex.ad.InterstitialAd2;
import com.evvebex.ads.AdManager;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.game.GameState;
import com.evvebex.manager.ScreenStack;
import com.lanrario.g.spr.data.game.PlayerBuff;
import com.lanrario.g.spr.data.game.PlayerBuffType;
import com.lanrario.g.spr.dialog.LoseDialog;
import com.lanrario.g.spr.dialog.WinDialog;
import com.lanrario.g.spr.physics.*;
import com.lanrario.g.spr.stage.BuffIndicator;
import com.lanrario.g.spr.stage.MapActor;
import com.lanrario.g.spr.state.LevelState;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.game.spr.GameDriver;
import com.lanrario.game.spr.data.MapElementType;
import com.lanrario.game.spr.desktop.DesktopAdService;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/** Levels played as a user would: GameLayer started as role select starts it, driven by keys and taps. */
public class GameLayerTest {
    /**
     * The game's stage, taken once the home screen is up; every key, touch and coordinate
     * conversion goes through it.
     */
    static Stage st;
    /**
     * The GameLayer the helpers act on; play, the level-map test and the retry paths set it, so it
     * must be refreshed whenever a new GameLayer replaces the old one.
     */
    static GameLayer g;

    @BeforeClass
    public static void boot() throws Exception {
        GameDriver.save.delete(); // a new player: no items a daily reward gave
        GameDriver.start(); // with the desktop host, which shows house ads before the dialogs
        // Waits for the home screen so loading has finished before any test reads the stage.
        GameDriver.until(HomeScreen.class);
        st = GameState.stage;
    }

    /** Starts a level the way RoleSelectScreen's start button does. */
    static GameLayer play(int level, int role) {
        // LevelState carries the choice into the new GameLayer, so all three values are set before
        // it is constructed.
        LevelState.levelId = level;
        LevelState.roleId = role;
        LevelState.mapId = 1;
        ScreenStack.show(new GameLayer());
        act(0.45f); // the screen change fades through black
        // The cast expects the fade to be over with GameLayer on top; the result is also stored in
        // g for the helpers.
        return g = (GameLayer) ScreenStack.peek();
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) throws Exception {
        // Reads a field by name, private ones included; the unchecked cast lets callers assign the
        // result to whatever type they expect, so a wrong type fails only where the value is used.
        return (T) GameDriver.field(o, name);
    }

    static void touch(float x, float y, boolean down) {
        // touchDown and touchUp take screen coordinates, so the stage point is converted first and
        // truncated to int, as pointer 0 with button 0.
        Vector2 p = st.stageToScreenCoordinates(new Vector2(x, y));
        if (down) st.touchDown((int) p.x, (int) p.y, 0, 0);
        else st.touchUp((int) p.x, (int) p.y, 0, 0);
        // A tenth of a second lets the game react to the touch before the caller checks.
        act(0.1f);
    }

    /** Closes the house ad the desktop host shows before a dialog, if one is up. */
    static void closeAd() throws Exception {
        // A null result means no ad is shown, and nothing is tapped.
        InterstitialAd2 ad = GameDriver.find(ScreenStack.peek(), InterstitialAd2.class);
        if (ad != null) tap((Actor) get(ad, "closeButton"));
    }

    /** The n-th tappable actor inside a dialog, in drawing order. */
    static Actor button(Group parent, int n) {
        // Keeps the actors that carry a TapHighlightListener, the sign of a tappable button here,
        // and picks the n-th; an n past the last one throws from get.
        return GameDriver.all(parent, a -> {
            for (Object l : a.getListeners()) if (l instanceof TapHighlightListener) return true;
            return false;
        }).get(n);
    }

    /** The first streamed map element of a class (and, for pickups, of a type). */
    static <T extends PhysicsActor> T find(Class<T> c, MapElementType type) {
        // Walks each streamed section and its physics actors in order, so the result is the first
        // match in section order.
        for (Actor m : g.sectionLayer.getChildren())
            for (PhysicsActor a : ((MapActor) m).getActors())
                if (c.isInstance(a) && (type == null || ((BonusItem) a).bonusType.getType() == type)) return c.cast(a);
        // Null when no loaded section holds one.
        return null;
    }

    /** The first trap's left x in the world. */
    static float trapX() {
        for (Actor m : g.sectionLayer.getChildren()) {
            // Each section's tiled map must have a layer named trap; its first polygon's x is
            // local to the map, so the section's x is added to give a world x.
            MapObjects traps = ((MapActor) m).getStageData().getTiledMap().getLayers().get("trap").getObjects();
            if (traps.getCount() > 0) return m.getX() + ((PolygonMapObject) traps.get(0)).getPolygon().getX();
        }
        // -1 marks that no loaded section has a trap.
        return -1;
    }

    /** Puts the running player at (x, y) of the world. */
    static void moveTo(float x, float y) {
        g.player.setPosition(x, y);
        // pushToBody follows every move so that the physics body, not only the actor, is at the
        // new place.
        g.player.pushToBody();
    }

    @Test
    public void levelStartsFromRoleSelectAndRunsRightWithTheWallBehind() throws Exception {
        LevelState.mapId = 1; // world 1 open on the level map
        ScreenStack.show(new LevelMapScreen());
        act(0.5f);
        LevelMapScreen map = (LevelMapScreen) ScreenStack.peek();
        // Level 2 is chosen on the map and started from its info panel's start button, as a player
        // would.
        map.selectLevel(2);
        act(1);
        tap((Actor) get(get(map, "infoPanel"), "startButton"));
        // Waits up to 30 frames for the GameLayer to reach the top of the stack.
        for (int i = 0; i < 30 && !(ScreenStack.peek() instanceof GameLayer); i++) act(1 / 60f);
        g = (GameLayer) ScreenStack.peek();
        MapActor first = (MapActor) g.sectionLayer.getChildren().first();
        // The player begins at the first section's start x, within a pixel.
        assertEquals(first.getStageData().getStartX(), g.player.getX(), 1);
        act(1);
        Actor wall = get(g, "deathWall");
        // One second at the base speed carries the player about 600 px; 60 px of slack covers
        // frame timing.
        assertEquals(first.getStageData().getStartX() + 600, g.player.getX(), 60);
        assertTrue(g.player.getY() > 0);
        // The world layer is shifted so the player stays at playerScreenXValue on screen:
        // worldLayer.x = playerScreenXValue - player.x.
        assertEquals(g.playerScreenXValue - g.player.getX(), g.worldLayer.getX(), 1);
        // The death wall is behind the player yet already at a positive world x.
        assertTrue(wall.getX() < g.player.getX() && wall.getX() > 0);
        // After one second two map sections are loaded.
        assertEquals(2, g.sectionLayer.getChildren().size);
    }

    @Test
    public void jumpDoubleJumpSlideAndPauseWorkFromKeysAndButtons() throws Exception {
        play(1, 1).baseSpeed = 0; // holds the run where it is, as the debug speed buttons do
        PatrolActor move = g.player.getMovement();
        float floor = g.player.getY();
        for (int button = 0; button < 2; button++) {
            // Each pass jumps one way: first with the UP key, then by tapping 25 px in from the
            // bottom-right corner, where the jump button sits.
            Runnable up = button == 0 ? () -> { st.keyDown(Keys.UP); act(0.1f); } : () -> tap(g.getWidth() - 25, 25);
            up.run();
            assertEquals(1, move.getJumpCount());
            assertTrue(g.player.getY() > floor + 20);
            // The pause lets the first jump rise before the second is asked for.
            act(0.2f);
            up.run();
            assertEquals(2, move.getJumpCount());
            up.run(); // a third jump is refused
            assertEquals(2, move.getJumpCount());
            // Waits up to two seconds (120 frames) to land; landing resets the jump count and
            // brings the player back to the floor within 2 px.
            for (int i = 0; i < 120 && !move.isOnGround(); i++) act(1 / 60f);
            assertEquals(0, move.getJumpCount());
            assertEquals(floor, g.player.getY(), 2);
        }
        st.keyDown(Keys.DOWN);
        act(0.1f);
        assertTrue(g.player.isSliding()); // sliding
        st.keyUp(Keys.DOWN);
        // Releasing the key ends the slide at once, with no frame in between.
        assertFalse(g.player.isSliding());
        // A touch held on the lower-left corner slides as well, and lifting it ends the slide.
        touch(25, 25, true);
        assertTrue(g.player.isSliding());
        touch(25, 25, false);
        assertFalse(g.player.isSliding());
        st.keyDown(Keys.ESCAPE); // the back key (the pause button is in the pause test)
        // The back key opens the pause panel, which the desktop host may cover with a house ad
        // first.
        closeAd();
        assertTrue(g.pausePanel.isVisible() && g.showingUi);
    }

    @Test
    public void pickupsScoreBuffAndSaveAPenguinAndTheBalloonGoesToTheSkyAndBack() throws Exception {
        // The loop runs level 3 for at most five seconds (300 frames) or until the player passes x
        // 1400, through its first pickups.
        play(3, 1);
        for (int i = 0; i < 300 && g.player.getX() < 1400; i++) act(1 / 60f);
        assertTrue(LevelState.scoreData.getValue() > 0 && LevelState.powerData.getValue() > 0 && LevelState.getCollectCount(1) > 0);
        List<Object> held = new ArrayList<>();
        for (PlayerBuff b : g.player.getBuffs()) held.add(b.type);
        // The buffs picked up on the way, in the order they are held.
        assertEquals("[CoinAppend, PowerAppend, Magnet, SpeedUp]", held.toString());
        int icons = 0;
        for (Actor a : g.buffBar.getChildren()) if (a instanceof BuffIndicator) icons++;
        // Each held buff has one BuffIndicator icon in the buff bar.
        assertEquals(held.size(), icons);
        // At 600 px/s raised by 30% the player covers 600 × 1.3 × 0.1 = 78 px in a tenth of a
        // second, give or take 8.
        float x = g.player.getX();
        act(0.1f);
        assertEquals(600 * 1.3f * 0.1f, g.player.getX() - x, 8); // speed-up by 30%

        BonusItem box = find(BonusItem.class, MapElementType.PenguinBox);
        // Put 100 px before the penguin box, the run carries the player into it within a quarter
        // second.
        moveTo(box.getX() - 100, box.getY());
        act(0.25f);
        assertEquals(1, LevelState.penguinsSaved);
        // The first penguin slot in the HUD turns over, and the save records the rescue.
        assertTrue(get(g.penguinSlots[0], "flipped"));
        assertEquals(1, SaveManager.getData().getSavePenguinCount(1));

        BonusItem balloon = find(BonusItem.class, MapElementType.Balloon);
        // 40 px below the balloon so the run meets it.
        moveTo(balloon.getX() - 100, balloon.getY() - 40);
        float top = 0;
        // Steps up to ten seconds: top stays 0 until the player is in the sky, and the loop ends
        // once inSky clears again, so top holds the highest y reached up there.
        for (int i = 0; i < 600 && (top == 0 || g.inSky); i++) {
            act(1 / 60f);
            if (g.inSky) top = Math.max(top, g.player.getY());
        }
        // The player rose above skyY and came back below it alive.
        assertTrue(top > g.skyY && g.player.getY() < g.skyY);
        assertFalse(g.inSky || g.player.isDying());
        assertEquals(1, LevelState.balloonCount);
    }

    @Test
    public void ownedShopItemsWorkOncePerCooldownAndAFullPowerMeterArmsTheItemButton() throws Exception {
        SaveManager.getData().getItemData(9).setValue(2); // two magnets bought in the shop
        play(1, 1).baseSpeed = 0;
        Group bar = get(g, "itemBar");
        // The first item-bar button uses a magnet: the owned count drops to 1, the buff goes on
        // and the level counts one use.
        tap(bar.getChildren().first());
        assertEquals(1, SaveManager.getData().getItemData(9).getIntValue());
        assertEquals(PlayerBuffType.Magnet, g.player.getBuffs().peek().type);
        assertEquals(1, LevelState.getUseCount(9));
        tap(bar.getChildren().first()); // rebuilt with a cooldown mask over it
        assertEquals(1, SaveManager.getData().getItemData(9).getIntValue());
        // Fifteen seconds outlast the magnet and the button's cooldown, so the next tap is
        // accepted.
        act(15);
        assertEquals(0, g.player.getBuffs().size); // the magnet lasted its 10 s
        assertEquals(0, g.buffBar.getChildren().size);
        // The second magnet is used, leaving none, and the level counts two uses of item 9.
        tap(bar.getChildren().first());
        assertEquals(0, SaveManager.getData().getItemData(9).getIntValue());
        assertEquals(2, LevelState.getUseCount(9));

        Group item = get(g, "itemButton");
        assertFalse(item.isVisible());
        // A full meter of 100 shows the item button on a following frame.
        LevelState.powerData.setValue(100);
        act(0.1f);
        assertTrue(item.isVisible());
        tap(item);
        // Using it empties the meter and counts one power item use.
        assertEquals(0, LevelState.powerData.getIntValue());
        assertEquals(1, LevelState.powerItemUses);
        assertTrue(g.player.isFlying()); // level 1's full-meter item is a dash
        act(0.2f);
        assertEquals(0, g.player.getBody().getGravityScale(), 0); // it flies level, without gravity
        // The button hides again while the meter is empty.
        assertFalse(item.isVisible());
    }

    /** Moves the player to (x, y) and says whether it dies within the time. */
    static boolean diesFrom(float x, float y, float seconds) {
        // The run goes on from the new place at the current baseSpeed, so the caller picks what
        // the player meets by where it puts it.
        moveTo(x, y);
        act(seconds);
        return g.player.isDying();
    }

    @Test
    public void trapsBulletsSnowballsFallsAndTheWallKill() throws Exception {
        // One run of level 2 gives the floor height, the first trap's x and the first snowman's x;
        // each later case starts a fresh level so an earlier death does not carry over.
        float floor = play(2, 1).player.getY(), trap = trapX(), man = find(SnowManActor.class, null).getX();
        // Starting 100 px before the trap, the run reaches it within a second.
        assertTrue("trap", diesFrom(trap - 100, floor, 1));
        play(2, 1);
        // Three pixels past the pit's left edge the player falls below y 0 within 0.6 s.
        assertTrue("pit", diesFrom(pit() + 3, floor, 0.6f) && g.player.getY() < 0);
        play(2, 1);
        assertTrue("caught by the wall while the snowman blocks", diesFrom(man - 100, floor, 2));
        play(5, 1).baseSpeed = 0; // held above the ball; 1_3 is not the last map, so the goal is not near
        PhysicsActor ball = find(SnowBallActor.class, null);
        // 22 px left of the snowball and 60 px above it, with the run held, the player drops into
        // its path.
        assertTrue("rolling snowball", diesFrom(ball.getX() - 22, ball.getY() + 60, 1));
        play(5, 1).baseSpeed = 0; // held, so that only the bullet can reach it
        // Jumping ahead to x 4000 and waiting 0.2 s brings a section with an EnemyBullet onto the
        // loaded map.
        moveTo(4000, floor);
        act(0.2f);
        // The player is held 900 px before the bullet for 2.5 s, so the bullet has to travel to
        // it.
        assertTrue("bullet", diesFrom(find(EnemyBullet.class, null).getX() - 900, floor, 2.5f));
    }

    @Test
    public void aCrabHurtsFromTheSideNotFromAboveAndAShieldAbsorbsOneHit() throws Exception {
        float floor = play(2, 1).player.getY();
        g.baseSpeed = 0;
        BonusItem shield = find(BonusItem.class, MapElementType.Shield);
        moveTo(shield.getX() + 10, floor); // clear of the crab two tiles before it
        act(0.3f);
        // Touching the shield sets the player's private shieldUp flag.
        assertTrue(get(g.player, "shieldUp"));
        CarbItem crab = find(CarbItem.class, null);
        // At this x the player's right edge overlaps the crab's left side by 10 px: side + width =
        // crab.x + 10.
        float side = crab.getX() - g.player.getWidth() + 10;
        // The first side hit is taken by the shield: the player lives, flashes and loses the
        // shield.
        assertFalse(diesFrom(side, floor, 0.5f));
        assertTrue(g.player.isFlashing());
        assertFalse(get(g.player, "shieldUp"));
        act(2);
        // Stepping back 100 px first makes the second contact a fresh one.
        moveTo(side - 100, floor);
        act(0.1f);
        // Without the shield the same side contact kills.
        assertTrue(diesFrom(side, floor, 0.5f));
        // A fresh level puts the crab back for the drop from above.
        play(2, 1).baseSpeed = 0;
        crab = find(CarbItem.class, null);
        assertFalse(diesFrom(crab.getX(), crab.getY() + crab.getHeight() + 30, 0.5f)); // lands on it
    }

    @Test
    public void iceBlocksBreakFromBelowAndTheOctopusBounces() throws Exception {
        float floor = play(4, 1).player.getY();
        g.baseSpeed = 0;
        BlockBox ice = find(BlockBox.class, null);
        // 20 px left of the ice block with the run held, so the jump rises under it.
        moveTo(ice.getX() - 20, floor);
        act(0.1f);
        st.keyDown(Keys.UP);
        act(0.5f);
        // A broken block is taken off its parent.
        assertNull(ice.getParent());
        OctopusBody octopus = find(OctopusBody.class, null);
        // Dropped from 30 px above the octopus, the player lands on it and bounces.
        moveTo(octopus.getX(), octopus.getY() + octopus.getHeight() + 30);
        float top = 0;
        // Records the highest y over 40 frames, about two thirds of a second.
        for (int i = 0; i < 40; i++, act(1 / 60f)) top = Math.max(top, g.player.getY());
        assertTrue(top > octopus.getY() + 400); // a plain jump reaches about 235 px
        assertFalse(g.player.isDying());
    }

    /** The left x of the first pit: the end of a map's first ground block when another follows. */
    static float pit() {
        for (Actor m : g.sectionLayer.getChildren()) {
            // A section's ground blocks in map-local coordinates; with two or more, the gap starts
            // at the first block's right edge.
            Array<Rectangle> ground = ((MapActor) m).getStageData().getBlocks();
            // A section at x 2000 whose first block spans 0 to 800 puts the pit at 2800.
            if (ground.size > 1) return m.getX() + ground.first().x + ground.first().width;
        }
        // -1 when no loaded section has a second block.
        return -1;
    }

    /** Plays level 2 (or goes on in it) with no input: the player meets its first danger unprotected and dies. */
    static void dieWithNoInput(int role) {
        // Role 0 goes on in the current level, as after a revive or a continue.
        if (role > 0) play(2, role);
        // Runs up to ten seconds for the player to die.
        for (int i = 0; i < 600 && !g.player.isDying(); i++) act(1 / 60f);
        assertTrue(g.player.isDying());
        for (int i = 0; i < 200 && g.player.isDying() && !g.continuePanel.isVisible(); i++) act(1 / 60f); // the death spin
    }

    @Test
    public void withARevivePlayerRespawnsBehindAfterTheCountdown() throws Exception {
        dieWithNoInput(3); // the chef revives once
        // lastPlayerX holds where the player died.
        float died = g.lastPlayerX;
        // The revive puts the player back behind that point with the countdown up, and uses the
        // chef's one revive.
        assertTrue(g.showingUi && !g.player.isDying() && g.player.getX() < died);
        assertEquals(0, g.player.getReviveCount());
        float x = g.player.getX();
        act(2.9f); // 3, 2, 1
        // The player stays still during the countdown.
        assertEquals(x, g.player.getX(), 1);
        act(0.3f); // GO
        assertFalse(g.showingUi || g.player.isDying() || g.continuePanel.isVisible());
        // After GO the run resumes: over 50 px in 0.3 s.
        assertTrue(g.player.getX() > x + 50); // running again
    }

    @Test
    public void withoutRevivesTheDialogWantsFiveDiamondsOrAVideoAndClosingOrTimeoutLoses() throws Exception {
        AdManager.setService(MenuDriver.HOST); // a host with a video ready when the dialog is built
        MenuDriver.video = true;
        // Clearing the recorded host calls leaves only this test's calls to check later.
        MenuDriver.ads.clear();
        dieWithNoInput(1);
        assertTrue(g.continuePanel.isVisible());
        // Four diamonds, one short of the five the first button costs.
        SaveManager.getSecondSection().setValue(4);
        tap(button(g.continuePanel, 0)); // 5 diamonds
        assertTrue(ScreenStack.peek() instanceof ShopScreen); // the diamond shop instead
        assertEquals(4, MenuDriver.diamonds());
        // Back leaves the shop for the level, with the continue dialog still up.
        st.keyDown(Keys.ESCAPE);
        act(0.5f);
        assertTrue(g.continuePanel.isVisible() && ScreenStack.peek() == g);
        SaveManager.getSecondSection().setValue(5);
        // With five diamonds the continue goes through and spends them all.
        tap(button(g.continuePanel, 0));
        assertEquals(0, MenuDriver.diamonds());
        assertFalse(g.continuePanel.isVisible());
        act(3.2f); // 3, 2, 1, GO
        assertFalse(g.showingUi || g.player.isDying());

        dieWithNoInput(0);
        MenuDriver.tap(button(g.continuePanel, 1)); // the video
        assertTrue(g.showingUi && !g.player.isDying() && !g.continuePanel.isVisible()); // the countdown
        // Watching the video starts the countdown at once, and the host has seen the loadAd
        // watchVideoDone call.
        assertTrue(MenuDriver.ads.contains("loadAd watchVideoDone"));
        act(3.2f); // 3, 2, 1, GO
        assertFalse(g.showingUi || g.player.isDying());

        dieWithNoInput(0);
        MenuDriver.video = false; // the host has none after all
        MenuDriver.tap(button(g.continuePanel, 1));
        // The desktop host is set again for the dialogs that follow.
        AdManager.setService(new DesktopAdService());
        // With no video the dialog stays up and the player is still dying.
        assertTrue(g.continuePanel.isVisible() && g.player.isDying());
        act(3.2f); // no answer
        closeAd();
        LoseDialog lose = get(g, "losePanel");
        // The timeout replaces the continue dialog with the lose dialog.
        assertTrue(lose.isVisible() && !g.continuePanel.isVisible());
        act(3);
        tap((Actor) get(lose, "nextButton")); // retry
        act(0.5f);
        // Retry builds a new GameLayer, so g is switched to it.
        assertNotSame(g, ScreenStack.peek());
        g = (GameLayer) ScreenStack.peek();

        dieWithNoInput(0);
        tap(button(g.continuePanel, 2)); // close
        closeAd();
        lose = get(g, "losePanel");
        assertTrue(lose.isVisible());
        act(3);
        // The lose dialog's menu button leaves for the level map.
        tap((Actor) get(lose, "menuButton"));
        act(0.5f);
        assertTrue(ScreenStack.peek() instanceof LevelMapScreen);
    }

    @Test
    public void reachingTheGoalSavesStarsAndCoinsShowsTheWinDialogAndNextOpensLevelTwo() throws Exception {
        // Coins are read first to measure what the win adds.
        long coins = MenuDriver.coins();
        play(1, 1);
        // Level 1 runs to its goal with no input, for at most ten seconds.
        for (int i = 0; i < 600 && !g.levelFinished; i++) act(1 / 60f);
        assertEquals(3, LevelState.completedConditions); // finished, 50 points and 5 coins
        assertEquals(3, SaveManager.getData().getLevelStars(1));
        assertEquals(coins + 100, MenuDriver.coins()); // 50 + 20 + 30
        WinDialog win = g.winPanel;
        act(3.5f); // the boat sails off
        closeAd();
        assertTrue(win.isVisible());
        act(4);
        tap((Actor) get(win, "rightButton")); // next
        act(1);
        LevelMapScreen map = (LevelMapScreen) ScreenStack.peek();
        assertEquals(2, LevelState.levelId);
        assertTrue(((Actor) get(map, "infoPanel")).isVisible()); // level 2 opened with role select

        play(6, 1).baseSpeed = 0; // past level 5 a rating is asked for first
        Actor last = g.sectionLayer.getChildren().peek();
        // The goal is in the last streamed section: each pass puts the player 150 px before that
        // section's right end at y 400, and rereads the last section because more stream in as the
        // player moves, for up to 60 passes.
        for (int i = 0; i < 60 && !g.levelFinished; i++) {
            moveTo(last.getX() + last.getWidth() - 150, 400);
            act(0.1f);
            last = g.sectionLayer.getChildren().peek();
        }
        act(3.5f);
        // After the finish the rating dialog comes first and the win dialog waits.
        assertTrue(g.ratingPanel.isVisible() && !g.winPanel.isVisible());
        tap(button(g.ratingPanel, 1)); // close
        closeAd();
        // Closing the rating dialog brings up the win dialog.
        assertTrue(g.winPanel.isVisible());
    }

    /** Taps the HUD's pause button (top right) and waits for the dialog to drop in. */
    static void pause() throws Exception {
        tap(g.getWidth() - 25, g.getHeight() - 25);
        // The desktop host may show a house ad before the pause dialog; it is closed first.
        closeAd();
        act(0.8f);
    }

    @Test
    public void pauseStopsTheRunUntilResumeAndRetryOrHomeLeave() throws Exception {
        play(1, 1);
        pause();
        assertTrue(g.pausePanel.isVisible());
        float x = g.player.getX();
        act(1);
        // While paused the player does not move at all: the tolerance is zero.
        assertEquals(x, g.player.getX(), 0);
        tap(button(g.pausePanel, 2)); // resume
        act(0.3f);
        assertFalse(g.pausePanel.isVisible());
        // Within 0.3 s of resuming the player is over 100 px on.
        assertTrue(g.player.getX() > x + 100);
        pause();
        tap(button(g.pausePanel, 1)); // retry
        // Retry swaps in a new GameLayer before any frame passes; g follows it.
        assertNotSame(g, ScreenStack.peek());
        g = (GameLayer) ScreenStack.peek();
        act(0.5f);
        pause();
        tap(button(g.pausePanel, 0)); // home
        act(0.5f);
        // Home from the pause panel leads to the level map.
        assertTrue(ScreenStack.peek() instanceof LevelMapScreen);
    }
}
