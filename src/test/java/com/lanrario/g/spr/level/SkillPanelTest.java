/*
 * Checks the role upgrade dialog reached from the shop's role tab: the info dialog's texts,
 * level-ups for coins with their stats and the card's level label, the coin shortfall message, and
 * the full-level purchase through the test host. shown gathers what the dialog displays with the
 * saved level of role 2 and the coins, so each assertion compares screen and save together.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.evvebex.actor.CharImageLabel;
import com.evvebex.manager.ScreenStack;
import com.lanrario.g.spr.dialog.SkillPanel;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.game.spr.data.ShopItemType;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.evvebex.GdxTestSupport.act;
import static com.lanrario.g.spr.level.MenuDriver.*;
import static com.lanrario.g.spr.state.AssetPaths.*;
import static com.lanrario.game.spr.GameDriver.field;
import static com.lanrario.game.spr.GameDriver.find;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class SkillPanelTest {
    /**
     * Three label texts from private fields, then role 2's saved level and the coins, in that
     * order.
     */
    static List<Object> shown(SkillPanel p) throws Exception {
        List<Object> l = new ArrayList<>();
        for (String n : new String[]{"levelLabel", "powerLabel", "speedLabel"}) l.add(((Label) field(p, n)).getText().toString());
        l.add(SaveManager.getData().getPenguinLevel(2));
        l.add(coins());
        return l;
    }

    @Test
    public void levelUpForCoinsUpToTheLimitAndFullLevelThroughBilling() throws Exception {
        home();
        SaveManager.getData().addPenguinOwn(2); // Santa: base 1, limit 15, 300 coins a level, score 10+3, power 5+2
        SaveManager.getData().setPenguinLevel(2, 1);
        purse(650, 0);
        ShopScreen.openCategory(ShopItemType.Role); // as role select's buy button does
        act(0.2f);
        ShopScreen shop = (ShopScreen) ScreenStack.peek();
        tap(first(card(shop, 1), itemInfoImage)); // the role's story and skills
        assertEquals("Brings gifts on the ice.\nGains power fast.", ((Label) field(shop.roleDialog, "descriptionLabel")).getText().toString());
        assertEquals("Power +20%.", find(((Group[]) field(shop.roleDialog, "skillGroups"))[0], Label.class).getText().toString());
        tap(first(shop.roleDialog, dialogCloseButton));
        tap(first(card(shop, 1), buyButton)); // UPGRADE
        act(0.5f);
        SkillPanel skills = shop.upgradeDialog;
        // At level 1 the stats are the bases: +10% and +5%.
        assertEquals(asList("Lv:1", "+10%", "+5%", 1, 650), shown(skills));
        Actor up = (Actor) field(skills, "upgradeButton"), full = (Actor) field(skills, "fullLevelButton");
        tap(up);
        // One level adds 3 and 2, and costs 300: 650 - 300 = 350.
        assertEquals(asList("Lv:2", "+13%", "+7%", 2, 350), shown(skills));
        // The role card's level label shows the new level too.
        assertEquals("2", field(find(card(shop, 1), CharImageLabel.class), "text")); // the card heard it
        tap(up);
        // The second up succeeds (350 - 300 = 50, level 3); the third fails.
        tap(up);
        assertEquals("Need more coin!", message());
        tap(dialogButton(true));
        assertEquals(asList("Lv:3", "+16%", "+9%", 3, 50), shown(skills));

        tap(full);
        act(1);
        assertTrue(ads.contains("playVideo full"));
        // Unpaid, nothing changes, though the host logged playVideo full.
        assertEquals(asList("Lv:3", "+16%", "+9%", 3, 50), shown(skills)); // unpaid
        paid = true;
        tap(full);
        act(1);
        // Level 15: 10 + 3*14 = 52 and 5 + 2*14 = 33; coins 50 + 600 = 650, the 600 spent on two
        // levels.
        assertEquals(asList("Lv:15", "+52%", "+33%", 15, 650), shown(skills)); // the coins spent come back
        // spot finds no touchable point on either button at the limit.
        assertNull(spot(up)); // no more upgrades at the limit
        assertNull(spot(full));
        // The arrow switches the dialog to role 1, and full is bought again while paid is still
        // set.
        tap((Actor) field(skills, "prevArrow")); // Penguin, at its base level: no coins come back
        tap(full);
        // shown's labels now describe role 1, so only the saved parts, elements 3 and 4, are
        // compared after the reload.
        reload();
        assertEquals(asList(15, 650), shown(skills).subList(3, 5));
        // Role 1 also reached its full level and saved it, with the coins still 650.
        assertEquals(10, SaveManager.getData().getPenguinLevel(1));
    }
}
