/*
 * Exercises the shop from a new save: the tabs and their card counts, buying items with coins or
 * with diamonds through the message dialog, and paid or video packs through MenuDriver's test
 * host. Before each test, openShop gives a new save, the home screen and the shop. Each test then
 * sets the purse and the video and paid flags before tapping, and runs act so the purchase and
 * balance updates finish before the save is read.
 */
package com.lanrario.g.spr.level;

import com.evvebex.manager.AudioManager2;
import com.evvebex.manager.ScreenStack;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.g.spr.ui.shop.CoinBalance;
import com.lanrario.game.spr.GameDriver;
import com.lanrario.game.spr.data.ShopItemType;
import org.junit.Before;
import org.junit.Test;

import static com.evvebex.GdxTestSupport.act;
import static com.lanrario.g.spr.level.MenuDriver.*;
import static com.lanrario.g.spr.state.AssetPaths.*;
import static com.lanrario.game.spr.GameDriver.field;
import static com.lanrario.game.spr.GameDriver.find;
import static com.lanrario.game.spr.GameDriver.until;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class ShopScreenTest {
    HomeScreen home;
    ShopScreen shop;

    @Before
    public void openShop() throws Exception {
        home = home();
        shop = ShopScreen.open(); // as the coin and diamond bars open it
        act(0.2f);
    }

    /**
     * Counts the open tab's cards through the private cards array, which a tab change refills.
     */
    int cards() throws Exception {
        return ((com.badlogic.gdx.utils.Array<?>) field(shop, "cards")).size;
    }

    /**
     * Item count held in the save; the tests read id 3 after buying the first item card and id 10
     * after the Shield.
     */
    static int items(int id) { return SaveManager.getData().getItemData(id).getIntValue(); }

    @Test
    public void tabsFreeOffersOnlyWithVideoAndBackRestoresMusic() throws Exception {
        assertEquals(shopMusic, AudioManager2.getCurrentMusicName());
        assertEquals(5, cards()); // diamond packs, the free one hidden: no video
        tap(first(shop, itemIcon));
        assertEquals(9, cards());
        tap(first(shop, heroIcon));
        assertEquals(4, cards());
        tap(first(shop, coinIcon));
        assertEquals(4, cards());
        video = true;
        tap(first(shop, gemIcon));
        // Six now against five at first: the tab shows its free card only when a video was ready
        // as the tab was opened.
        assertEquals(6, cards());
        tap(first(shop, achievementBackButton));
        assertSame(home, ScreenStack.peek());
        // The shop's music gives way to the theme again and plays, which the Music proxy installed
        // by home() reports.
        assertEquals(themeMusic, AudioManager2.getCurrentMusicName());
        assertTrue(AudioManager2.getMusic().isPlaying());
    }

    @Test
    public void itemsForCoinsOrDiamondsAndTheMessageDialog() throws Exception {
        tap(first(shop, itemIcon));
        purse(250, 5);
        tap(first(card(shop, 0), buyButton)); // Dash: 200 coins, or 4 diamonds
        act(1);
        // 250 - 200 leaves 50 coins, the diamonds stay at 5, and one item is held.
        assertEquals(asList(50, 5, 1), asList(coins(), diamonds(), items(3)));
        // The balance widget's cached value follows the new coin count.
        assertEquals(50, field(find(shop, CoinBalance.class), "cachedValue"));
        tap(first(card(shop, 0), buyButton));
        // With 50 coins left the second buy offers 4 diamonds instead.
        assertEquals("Coin not enough,do you\r\nwant use 4 diamond to buy?", message());
        tap(dialogButton(true));
        act(1);
        assertNull(message());
        // Closing the dialog declines, so nothing changes.
        assertEquals(asList(50, 5, 1), asList(coins(), diamonds(), items(3)));
        tap(first(card(shop, 0), buyButton));
        tap(dialogButton(false));
        act(1);
        assertNull(message());
        // OK spends the diamonds: 5 - 4 = 1, and a second item.
        assertEquals(asList(50, 1, 2), asList(coins(), diamonds(), items(3)));
        tap(first(card(shop, 0), buyButton));
        // With 50 coins and 1 diamond neither price is met.
        assertEquals("Need more coin!", message());
        tap(dialogButton(true));
        // Scrolls the cards 1500 left so the eighth card, index 7, shows; tap would fail without
        // it, as spot finds no visible point.
        swipe(1150, 400, -1500);
        tap(first(card(shop, 7), buyButton)); // Shield: 10 diamonds
        assertEquals("Need more diamond!", message());
        tap(dialogButton(true));
        purse(50, 11);
        tap(first(card(shop, 7), buyButton));
        act(1);
        // reload drops the SaveManager instance so the values come back from the file: 11 - 10 = 1
        // diamond and one Shield.
        reload();
        assertEquals(asList(50, 1, 2, 1), asList(coins(), diamonds(), items(3), items(10)));
    }

    @Test
    public void paidPacksGoToBillingAndFreeOnesNeedAVideo() throws Exception {
        // GameDriver.tap presses the centre directly, skipping the visibility search.
        GameDriver.tap(first(card(shop, 0), buyButton)); // 20 diamonds for $0.99, tapped at its centre, on the price
        act(1);
        assertEquals(0, diamonds());
        // Unpaid, playVideo's callback never ran, so no diamonds came, but the game still asked
        // the host for gems1 and logged the click.
        assertTrue(ads.containsAll(asList("playVideo gems1", "loadAd clickChargeButtonId1")));
        paid = true;
        tap(first(card(shop, 1), buyButton));
        act(1);
        // 60 diamonds come from the second pack alone; the unpaid first added none.
        assertEquals(60, diamonds());
        assertTrue(ads.contains("loadAd chargeDoneId2"));

        video = true;
        // The video is ready while the tab opens, so the free card shows, then gone when it is
        // tapped.
        tap(first(shop, coinIcon));
        video = false;
        tap(first(card(shop, 0), buyButton)); // free coins, but the video is gone
        act(1);
        assertEquals(0, coins());
        assertEquals("No Video Ad Now!", toast());
        video = true;
        tap(first(card(shop, 0), buyButton));
        act(1);
        // A watched video gives 100 coins.
        assertEquals(100, coins());
        assertTrue(ads.contains("loadAd watchVideoDone"));
        purse(0, 15);
        GameDriver.tap(first(card(shop, 1), buyButton)); // 500 coins for 10 diamonds, on its "x10"
        act(1);
        // 15 - 10 leaves 5 diamonds, and 0 + 500 coins.
        assertEquals(asList(500, 5), asList(coins(), diamonds()));
        tap(first(card(shop, 1), buyButton));
        // 5 diamonds are short of the 10 needed.
        assertEquals("Need more diamond!", message());
    }
}
