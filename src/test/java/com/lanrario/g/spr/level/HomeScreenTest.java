/*
 * Runs the game from a first start through the home screen: loading of config tables and sounds,
 * the home screen's toggles, store link, stats panel and play button, the back key's exit dialog,
 * and writing and reading the save. Every test begins with the save file deleted; the GameDriver
 * helpers start the game, tap, drag and read private fields by name, and calls records the host
 * calls, such as openURI and exit, compared in order.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.evvebex.GdxTestSupport;
import com.evvebex.ad.ExitDialog;
import com.evvebex.ads.AdManager;
import com.evvebex.game.DateUtil;
import com.evvebex.game.GameState;
import com.evvebex.manager.AudioManager2;
import com.evvebex.manager.ConfigLoader;
import com.evvebex.manager.ResourceManager;
import com.evvebex.manager.ScreenStack;
import com.evvebex.oldad.AdUrls;
import com.evvebex.parse.ConfigRow;
import com.lanrario.g.spr.data.shop.*;
import com.lanrario.g.spr.ui.shop.MusicToggle;
import com.lanrario.g.spr.ui.shop.SoundToggle;
import com.lanrario.game.spr.data.SaveData;
import com.lanrario.g.spr.state.SaveManager;
import org.junit.Before;
import org.junit.Test;

import static com.evvebex.GdxTestSupport.act;
import static com.evvebex.GdxTestSupport.calls;
import static com.lanrario.game.spr.GameDriver.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class HomeScreenTest {
    /**
     * Deleting the save before each test makes every start a first run.
     */
    @Before
    public void noSave() { save.delete(); }

    @Test
    public void startLoadsTablesAndSoundsThenFadesToHome() throws Exception {
        start();
        LoadingScreen loading = (LoadingScreen) ScreenStack.peek();
        // Lets loading begin before the tables are checked; each listed config table must hold
        // rows.
        act(0.6f);
        for (Class<? extends ConfigRow> c : asList(LevelConfig.class, RewardConfig.class, BuffConfig.class, ItemConfig.class,
                LevelTargetConfig.class, MapUnlockConfig.class, MapElementConfig.class, RoleConfig.class, RoleSkillConfig.class, ShopItem.class))
            assertFalse(c.getSimpleName(), ConfigLoader.getTable(c).isEmpty());
        // Once the home screen is up the loading bar has reached the full 1280 px and every listed
        // sound is in the asset manager.
        until(HomeScreen.class);
        assertEquals(1280, loading.progressBar.getWidth(), 0);
        for (String s : loading.soundNames) assertTrue(s, ResourceManager.getAssetManager().isLoaded(s));
        act(0.6f);
        assertEquals(1, ScreenStack.getStack().size);
        assertEquals(1, ScreenStack.getOverlay().getChildren().size); // the black fade is gone
        // No errors were logged during the start.
        assertEquals(asList(), GdxTestSupport.errors);
    }

    @Test
    public void homeButtons() throws Exception {
        HomeScreen home = home();
        // The current settings are read first, so the check holds whichever way they begin.
        boolean music = AudioManager2.isMusicEnabled(), sound = AudioManager2.isSoundEnabled();
        SoundToggle musicToggle = find(home.root, SoundToggle.class); // the class names are crossed
        tap(musicToggle);
        tap(find(home.root, MusicToggle.class));
        assertEquals(!music, AudioManager2.isMusicEnabled());
        assertEquals(!sound, AudioManager2.isSoundEnabled());
        // The toggle's second child shows when music is off, so after the flip it is visible
        // exactly when music was on before.
        assertEquals(music, ((Group) musicToggle).getChildren().get(1).isVisible()); // the "off" mark
        // A tap near the top-left corner opens the store link.
        tap(5, 715);
        assertEquals(asList("openURI " + AdUrls.storeUrl), calls);
        // A tap 85 px in from the right and 200 px below the top opens the role stats panel.
        tap(1280 - 85, 720 - 200);
        act(0.5f);
        assertTrue(home.roleStatsPanel.isVisible());
        home.roleStatsPanel.hide();
        act(0.5f);
        float x = home.playButton.getX() + home.playButton.getWidth() / 2, y = home.playButton.getY() + home.playButton.getHeight() / 2;
        // Dragging 300 px off the play button before release cancels the press.
        drag(x, y, x, y - 300);
        act(1);
        assertEquals(0, home.playButton.getRotation(), 0); // released off it: idle again, no pressed wiggle
        assertSame(home, ScreenStack.peek());
        // A release on the button itself opens the level map.
        drag(x, y, x, y);
        until(LevelMapScreen.class);
        assertTrue(ScreenStack.peek() instanceof LevelMapScreen);
    }

    @Test
    public void backOpensExitDialog() throws Exception {
        HomeScreen home = home();
        GameState.stage.keyDown(Input.Keys.BACK);
        act(0.5f);
        ExitDialog exit = find(home, ExitDialog.class);
        assertTrue(exit.isVisible());
        // The banner is not deferred while the exit dialog is open; cancelling the dialog sets
        // bannerDeferred.
        assertEquals(false, field(AdManager.class, "bannerDeferred"));
        tap((Actor) field(exit, "cancelButton"));
        act(0.5f);
        assertFalse(exit.isVisible());
        assertEquals(true, field(AdManager.class, "bannerDeferred"));
        GameState.stage.keyDown(Input.Keys.BACK);
        act(0.5f);
        exit = find(home, ExitDialog.class);
        // More opens the store link, then yes asks the host to exit, in that order.
        tap((Actor) field(exit, "moreButton"));
        tap((Actor) field(exit, "yesButton"));
        assertEquals(asList("openURI " + AdUrls.storeUrl, "exit"), calls);
    }

    @Test
    public void saveIsWrittenAndReadOnTheNextStart() throws Exception {
        home();
        SaveData d = SaveManager.getData();
        // home() has already written a save file for the new player.
        assertTrue(save.exists());
        assertEquals(0, d.getItemData(1).getIntValue());
        assertEquals(0, d.getItemData(2).getIntValue());
        // A new save owns penguin 1 but not 2, has no stars for level 1 and a check-in from today.
        assertTrue(d.hasPenguin(1));
        assertFalse(d.hasPenguin(2));
        assertEquals(0, d.getLevelStars(1));
        assertTrue(DateUtil.isSameDay(d.getLastCheckInTime()));
        // The check-in time is kept to show that the second start does not check in again.
        long lot = d.getLastCheckInTime();
        d.getItemData(1).increaseValue(123);
        d.getItemData(2).increaseValue(7);
        d.addPenguinOwn(2);
        d.setLevelStars(1, 3);
        SaveManager.saveData();
        // Starting again reads the written file back.
        home();
        d = SaveManager.getData();
        assertEquals(123, d.getItemData(1).getIntValue());
        assertEquals(7, d.getItemData(2).getIntValue());
        assertTrue(d.hasPenguin(2));
        assertEquals(3, d.getLevelStars(1));
        assertEquals(lot, d.getLastCheckInTime());
    }
}
