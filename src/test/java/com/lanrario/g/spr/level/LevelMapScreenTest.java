/*
 * Walks the level map and role select as a player would, through MenuDriver's tap, swipe, art and
 * shop helpers: the world pager, stars per level taken from the save, scrolling, the coin and
 * diamond shops, and buying roles before starting a level. Stars and money are put straight into
 * SaveManager's data before the screens are built, so what the screens show follows from those
 * values.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.evvebex.manager.ScreenStack;
import com.lanrario.g.spr.dialog.RoleSelectScreen;
import com.lanrario.g.spr.stage.Carousel;
import com.lanrario.g.spr.state.LevelState;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.g.spr.ui.shop.CoinBalance;
import com.lanrario.g.spr.ui.shop.DiamondBalance;
import com.lanrario.game.spr.data.SaveData;
import com.lanrario.game.spr.data.ShopItemType;
import org.junit.Test;

import static com.evvebex.GdxTestSupport.act;
import static com.lanrario.g.spr.level.MenuDriver.*;
import static com.lanrario.g.spr.state.AssetPaths.*;
import static com.lanrario.game.spr.GameDriver.field;
import static com.lanrario.game.spr.GameDriver.find;
import static com.lanrario.game.spr.GameDriver.until;
import static org.junit.Assert.*;

public class LevelMapScreenTest {
    /**
     * Opens the level map from the home screen and gives it half a second to settle.
     */
    static LevelMapScreen map(HomeScreen home) throws Exception {
        tap(home.playButton);
        until(LevelMapScreen.class);
        act(0.5f);
        return (LevelMapScreen) ScreenStack.peek();
    }

    @Test
    public void worldPagesLevelStarsScrollShopAndBack() throws Exception {
        HomeScreen home = home();
        // Three stars on level 1 and one on level 2 give 4 of 60, which matches 20 level buttons
        // at three stars each.
        SaveManager.getData().setLevelStars(1, 3);
        SaveManager.getData().setLevelStars(2, 1);
        LevelMapScreen map = map(home);
        assertEquals("4/60", field(field(map, "scoreLabel"), "text"));
        Carousel pager = (Carousel) field(map, "stagePager");
        assertEquals(2, pager.getPages().size); // world 1, then "coming soon"
        // A leftward 400 px swipe turns to the second page; a rightward one turns back.
        swipe(900, 300, -400);
        assertEquals(1, field(pager, "currentIndex"));
        swipe(400, 300, 400);
        assertEquals(0, field(pager, "currentIndex"));

        // Tapping the world page opens its 20 level buttons.
        tap(pager.getPages().first());
        assertEquals(20, map.stageActors.length);
        assertEquals("4/60", field(field(map, "scoreLabel"), "text"));
        int[][] stars = {{3, 0}, {1, 2}, {0, 0}, {0, 0}}; // filled, empty: from the save
        for (int i = 0; i < 4; i++) {
            Group button = (Group) map.stageActors[i];
            assertEquals(stars[i][0], art(button, snowflakeImage1).size());
            assertEquals(stars[i][1], art(button, snowflakeImage2).size());
            // Only the fourth button shows the locked art.
            assertEquals(i == 3, !art(button, levelButton2).isEmpty()); // 4 is locked: no star before it
        }
        RoleSelectScreen roles = (RoleSelectScreen) field(map, "infoPanel");
        tap(map.stageActors[3]);
        // The locked level does not open role select.
        assertFalse(roles.isVisible());

        ScrollPane pane = (ScrollPane) field(map, "scrollPane");
        // A leftward swipe scrolls the level list.
        swipe(1000, 200, -500);
        float scrolled = pane.getScrollX();
        assertTrue(scrolled > 0);
        tap(first(map, achievementBackButton));
        assertFalse(pane.isVisible());
        tap(pager.getPages().first());
        assertEquals(scrolled, pane.getScrollX(), 1); // kept in the save
        swipe(200, 200, 500);
        // Level 3 has no stars but is open, so it opens role select and sets levelId to 3.
        tap(map.stageActors[2]);
        act(0.5f);
        assertTrue(roles.isVisible());
        assertEquals(3, LevelState.levelId);
        tap(first(roles, dialogCloseButton));
        act(0.5f);

        // Each balance's add button opens the shop on its own tab, and back returns to the map.
        tap((Image) field(find(map, DiamondBalance.class), "addButton"));
        ShopScreen shop = (ShopScreen) ScreenStack.peek();
        assertEquals(ShopItemType.Diamond, field(shop, "currentType"));
        tap(first(shop, achievementBackButton));
        assertSame(map, ScreenStack.peek());
        tap((Image) field(find(map, CoinBalance.class), "addButton"));
        assertEquals(ShopItemType.Coin, field(ScreenStack.peek(), "currentType"));
        tap(first(ScreenStack.peek(), achievementBackButton));
        // Two more backs lead to the home screen.
        tap(first(map, achievementBackButton));
        tap(first(map, achievementBackButton));
        until(HomeScreen.class);
        assertTrue(ScreenStack.peek() instanceof HomeScreen);
    }

    @Test
    public void roleSelectGoalsLockedRoleBuyAndStart() throws Exception {
        HomeScreen home = home();
        // One coin and one diamond short of the two roles' prices, 3000 coins and 60 diamonds.
        purse(2999, 59);
        LevelMapScreen map = map(home);
        tap(((Carousel) field(map, "stagePager")).getPages().first());
        tap(map.stageActors[0]);
        act(0.5f);
        RoleSelectScreen roles = (RoleSelectScreen) field(map, "infoPanel");
        // Level 1 lists two goals, joined with CRLF line ends.
        assertEquals("1:Over 50 score.\r\n2:Collect Coin x 5.\r\n", ((Label) field(roles, "descriptionLabel")).getText().toString());
        assertEquals("1", field(field(roles, "targetLabel"), "text"));
        Image start = (Image) field(roles, "startButton"), buy = (Image) field(roles, "buyRoleButton");
        assertEquals(1, LevelState.roleId);
        // The owned first role shows the start button and not the buy button.
        assertNotNull(spot(start));
        assertNull(spot(buy));

        tap(first(roles, pageTurnButton)); // next: Santa, not owned
        assertEquals(2, LevelState.roleId);
        assertNull(spot(start));
        tap(buy);
        ShopScreen shop = (ShopScreen) ScreenStack.peek();
        assertEquals(ShopItemType.Role, field(shop, "currentType"));
        tap(first(card(shop, 1), buyButton)); // Santa: 3000 coins
        // 2999 coins are one short, so the shop shows a message that the confirm button closes.
        assertEquals("Need more coin!", message());
        tap(dialogButton(true));
        tap(first(card(shop, 2), buyButton)); // Chef: 60 diamonds
        assertEquals("Need more diamond!", message());
        tap(dialogButton(true));
        // With exactly 3000 coins and 60 diamonds both buys go through and spend all of it.
        purse(3000, 60);
        tap(first(card(shop, 1), buyButton));
        tap(first(card(shop, 2), buyButton));
        reload();
        SaveData save = SaveManager.getData();
        assertEquals(0, coins() + diamonds());
        assertEquals(1, save.getPenguinLevel(2)); // owned, at their base levels
        assertEquals(3, save.getPenguinLevel(3));

        tap(first(shop, achievementBackButton));
        assertSame(map, ScreenStack.peek());
        tap(start); // role select heard the purchase
        until(GameLayer.class);
        assertTrue(ScreenStack.peek() instanceof GameLayer);
    }
}
