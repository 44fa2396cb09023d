/*
 * Drives the home screen through the GameDriver helpers, with the save file deleted before each
 * test. The stats dialog shows the saved data of each owned role and ignores taps on locked roles.
 * The daily reward dialog opens only when the last check-in fell on an earlier day; it then
 * advances the day index and grants the first listed item once. Each home() call comes after
 * saveData, so the rebuilt screen reads what was just saved.
 */
package com.lanrario.g.spr.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.evvebex.game.DateUtil;
import com.evvebex.manager.ConfigLoader;
import com.evvebex.oldapi.ToggleGroup;
import com.lanrario.g.spr.data.shop.RoleConfig;
import com.lanrario.g.spr.level.HomeScreen;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.game.spr.data.SaveData;
import org.junit.Before;
import org.junit.Test;

import static com.evvebex.GdxTestSupport.act;
import static com.lanrario.game.spr.GameDriver.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class HomeDialogsTest {
    @Before
    public void noSave() { save.delete(); }

    static String name(int role) { return ConfigLoader.get(RoleConfig.class, role).getName(); }

    @Test
    public void heroStats() throws Exception {
        home();
        SaveData d = SaveManager.getData();
        // A new save owns only role 1, stored as a string array.
        assertEquals(asList("1"), asList(saved().get("penguinOwns").asStringArray()));
        assertEquals(ConfigLoader.get(RoleConfig.class, 1).getBaseLevel(), d.getPenguinLevel(1));
        d.addPenguinOwn(2);
        d.setPenguinLevel(2, 5);
        d.setPenguinRunLength(2, 1234);
        d.setSavePenguinCount(2, 56);
        d.setPenguinDeadCount(2, 7);
        SaveManager.saveData();
        HomeScreen home = home();
        ClearDialog stats = find(home, ClearDialog.class);
        // The point lies 85 px from the right and 200 px from the 720 edge of the 1280x720 screen
        // that start sets up.
        tap(1280 - 85, 720 - 200);
        // Half a second of frames lets the dialog finish opening.
        act(0.5f);
        assertTrue(stats.isVisible());
        assertEquals(name(1), stats.titleLabel.getText().toString());
        ToggleGroup[] buttons = (ToggleGroup[]) field(stats, "roleButtons");
        tap(buttons[2]); // locked
        assertFalse(buttons[2].isSecondShown());
        assertEquals(name(1), stats.titleLabel.getText().toString());
        tap(buttons[1]);
        assertEquals(name(2), stats.titleLabel.getText().toString());
        // The label texts are read through the private field "text".
        assertEquals(asList("5", "1234", "56", "7"), asList(field(stats.levelLabel, "text"), field(stats.distanceLabel, "text"),
                field(stats.savedCountLabel, "text"), field(stats.deathCountLabel, "text")));
        tap((Actor) field(stats, "closeButton"));
        act(0.5f);
        assertFalse(stats.isVisible());
    }

    @Test
    public void dailyCheckIn() throws Exception {
        HomeScreen home = home(); // first run: the day is only stored
        assertFalse(find(home, DailyRewardDialog.class).isVisible());
        SaveData d = SaveManager.getData();
        // The first run stores today as the check-in day.
        assertTrue(DateUtil.isSameDay(d.getLastCheckInTime()));
        d.setLastCheckInTime(d.getLastCheckInTime() - 24 * 3600 * 1000L); // last check-in yesterday
        SaveManager.saveData();
        home = home();
        assertTrue(find(home, DailyRewardDialog.class).isVisible());
        d = SaveManager.getData();
        // Moving the last check-in back a day made this visit a new check-in, and the day index
        // now reads 2.
        assertEquals(2, d.getRecordData("dailyReweardIndexDay").getIntValue());
        // dritemsList entries are separated by ';', and each holds an item id and a count joined
        // by '_'; for example, "5_10;…" grants 10 of item 5.
        String[] first = d.getRecordString("dritemsList").split(";")[0].split("_");
        int item = Integer.parseInt(first[0]), count = Integer.parseInt(first[1]);
        // Saved items are keyed by the item id as a string.
        assertEquals(count, saved().get("items").getInt(first[0]));
        home = home(); // same day again
        assertFalse(find(home, DailyRewardDialog.class).isVisible());
        // A second visit on the same day leaves the day index unchanged and grants nothing more.
        assertEquals(2, SaveManager.getData().getRecordData("dailyReweardIndexDay").getIntValue());
        assertEquals(count, SaveManager.getData().getItemData(item).getIntValue());
    }
}
