/*
 * launch() starts the game as GameDriver does, with a HouseAdServer serving a folder (or stopped
 * at once), installs a desktop ad service that records logged events, can wipe the preferences and
 * cached images, and runs the loading screen. The tests then wait for the background sync, which
 * shows as the saved version keys. They find ads on the stage by the texture an actor shows, tap
 * them, and check the server's click counts, the logged events and the exit calls the spies
 * record. The server, prefs and logged list are static and are reset by each launch; @After stops
 * the server and clears the ad service.
 */
package com.evvebex.oldad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.evvebex.GdxTestSupport;
import com.evvebex.ad.ExitDialog;
import com.evvebex.ad.InterstitialAd2;
import com.evvebex.ads.AdManager;
import com.evvebex.game.GameState;
import com.evvebex.manager.ResourceManager;
import com.evvebex.manager.ScreenStack;
import com.evvebex.oldad.server.HouseAdServer;
import com.evvebex.ui.Panel;
import com.lanrario.g.spr.dialog.LoseDialog;
import com.lanrario.g.spr.dialog.PauseDialog;
import com.lanrario.g.spr.dialog.WinDialog;
import com.lanrario.g.spr.level.HomeScreen;
import com.lanrario.g.spr.state.LevelState;
import com.lanrario.game.spr.GameDriver;
import com.lanrario.game.spr.desktop.DesktopAdService;
import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static com.evvebex.GdxTestSupport.await;
import static com.lanrario.game.spr.GameDriver.shows;
import static com.lanrario.game.spr.GameDriver.tap;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

/** The in-house ads against the ad-server stand-in, from the loading screen on. */
public class HouseAdsTest {
    /**
     * Resolved from the working directory; its images are compared byte for byte with the
     * downloaded copies.
     */
    static final File HOUSE = new File("stubs/houseads");
    /**
     * Ad event names passed to the ad service since the last launch.
     */
    static final List<String> logged = new ArrayList<>();
    static HouseAdServer server;
    static Preferences prefs;

    @After
    public void stopServer() {
        // Clearing the service means no later test sees this test's recording service.
        server.stop();
        AdManager.setService(null);
    }

    /** Starts the game as the desktop does, with the server on the folder (or down), and runs the loading screen. */
    static void launch(File folder, boolean serverUp, boolean freshInstall) throws Exception {
        // Stops the previous server so that only one runs at a time.
        if (server != null) server.stop();
        server = HouseAdServer.start(folder);
        // Started and stopped at once, so the game meets a server that does not answer.
        if (!serverUp) server.stop();
        // The ad service is installed after the game starts, and the preferences are fetched after
        // it as well.
        GameDriver.start();
        logged.clear();
        AdManager.setService(new DesktopAdService() {
            public void logAdEvent(String name) { logged.add(name); }
        });
        prefs = AdLoader2.getPreferences();
        // A fresh install clears the preferences and deletes the cached files in the local data
        // folder, which the spy places under the temp storage; a missing folder gives null and is
        // treated as empty.
        if (freshInstall) {
            prefs.clear();
            prefs.flush();
            File[] local = new File(Gdx.files.getLocalStoragePath(), ".examplegamedata").listFiles();
            for (File f : local == null ? new File[0] : local) f.delete();
        }
        // 0.6 s of frames runs the loading screen.
        GdxTestSupport.act(0.6f);
    }

    /** The desktop house-ad folder's newer and new images are in and their versions saved. */
    static boolean synced() {
        // True once the version keys hold what the server folder sets: 2 for one existing ad and 1
        // for each key of the ad it adds.
        return prefs.getInteger("com.example.snowrace_iver") == 2 && prefs.getInteger("com.example.sledgo_iver") == 1
                && prefs.getInteger("com.example.sledgo_fver") == 1 && prefs.getInteger("com.example.sledgo_bver") == 1
                && prefs.getInteger("com.example.sledgo_nver") == 1;
    }

    /**
     * The texture the loader holds for an ad and type, compared by identity through shows().
     */
    static Object tex(String ad, AdType type) {
        return AdImageLoader.loadRegion(ad, type).getTexture();
    }

    /** First visible actor under g that matches. */
    static Actor find(Group g, Predicate<Actor> p) {
        // Depth first in child order; an invisible actor is skipped together with everything under
        // it, because the check comes before the recursion.
        for (Actor a : g.getChildren()) {
            if (!a.isVisible()) continue;
            if (p.test(a)) return a;
            Actor found = a instanceof Group ? find((Group) a, p) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Name of the first ad of the list that g shows. */
    static String adIn(Group g, String[] list, AdType type) {
        // The first entry in list order, not screen order, that shows under g; null if none of
        // them does.
        for (String ad : list)
            if (find(g, shows(tex(ad, type))) != null) return ad;
        return null;
    }

    @Test
    public void syncUsesBundledAdsAtOnceThenTheServers() throws Exception {
        // server down: the bundled lists and images are in use and the game goes on
        launch(HOUSE, false, true);
        assertEquals(asList("com.example.snowrace", "com.example.icehop", "com.example.fishdash"), asList(AdLoader2.iconAdList));
        assertEquals(asList("com.example.icehop"), asList(AdLoader2.bannerAdList));
        assertTrue(AdImageLoader.isCached("com.example.fishdash", AdType.nativeAd));
        // Version 1 is the bundled one; after a sync with the server up the same key reads 2.
        assertEquals(1, prefs.getInteger("com.example.snowrace_iver"));
        // The game reaches the home screen even though the server does not answer.
        GameDriver.toHome();
        assertTrue(ScreenStack.peek() instanceof HomeScreen);

        // server up: lists and settings fetched in the background, newer and new images downloaded
        launch(HOUSE, true, false);
        await(HouseAdsTest::synced);
        // The server's list adds a fourth icon ad at the end.
        assertEquals(asList("com.example.snowrace", "com.example.icehop", "com.example.fishdash", "com.example.sledgo"), asList(AdLoader2.iconAdList));
        assertArrayEquals(Files.readAllBytes(new File(HOUSE, "com_example_snowrace.png").toPath()),
                Files.readAllBytes(new File(AdImageLoader.localPath("com.example.snowrace", AdType.iconAd)).toPath()));
        assertEquals("https://www.example.com/", prefs.getString("storeUrl"));

        // a server that leaves out the lists after the icons: those lists stay as they were
        File only = Files.createTempDirectory("houseads").toFile();
        Files.write(new File(only, "ads.txt").toPath(), "icon com.example.sledgo 1\n".getBytes());
        launch(only, true, false);
        // The icon list shrinks to the one entry the server now sends.
        await(() -> AdLoader2.iconAdList.length == 1);
        // The full-ad list is the one kept from the previous sync.
        assertEquals(asList("com.example.snowrace", "com.example.sledgo"), asList(AdLoader2.fullAdList));
        // The stored banner list keeps its format, name:version entries joined by '#'.
        assertEquals("com.example.icehop:1#com.example.sledgo:1", prefs.getString("bannerAdListNew"));
    }

    @Test
    public void homeIconAdsBannerAndExitDialog() throws Exception {
        launch(HOUSE, true, true);
        await(HouseAdsTest::synced);
        // A show count of 5 makes this ad the most shown, so the home screen picks the other
        // three, which have counts of 0 and are saved as 1.
        prefs.putInteger("com.example.snowrace_showTimes_iconad", 5);
        GameDriver.toHome();
        Group root = GameState.stage.getRoot();

        // the three least shown icons, each with its ad badge; their show counts saved
        assertNull(find(root, shows(tex("com.example.snowrace", AdType.iconAd))));
        for (String ad : asList("com.example.icehop", "com.example.fishdash", "com.example.sledgo")) {
            Actor icon = find(root, shows(tex(ad, AdType.iconAd)));
            // The badge is the last child of the icon's parent.
            assertSame(ResourceManager.getDrawable("ad.png"), ((Image) icon.getParent().getChildren().peek()).getDrawable());
            assertEquals(1, prefs.getInteger(ad + "_showTimes_iconad"));
        }
        tap(find(root, shows(tex("com.example.icehop", AdType.iconAd))));
        // The click reaches the server with the ad, the ad type and the place "Home"; it arrives
        // from another thread, hence the wait.
        await(() -> server.clicks("com.example.icehop", "iconAd", "Home") == 1);
        assertEquals(asList("com.example.icehop"), logged);

        // the house banner the home screen defers; the exit dialog clears it, closing it defers the next
        Actor banner = find(root, shows(tex("com.example.icehop", AdType.bannerAd)));
        assertSame(root, banner.getParent());
        // Back on the home screen opens ExitDialog and takes the banner off the stage.
        GameState.stage.keyDown(Input.Keys.BACK);
        ExitDialog exit = (ExitDialog) find(root, a -> a instanceof ExitDialog);
        assertNull(banner.getParent());
        tap(find(exit, shows(tex("com.example.snowrace", AdType.fullAd))));
        await(() -> server.clicks("com.example.snowrace", "fullAd", "Home") == 1);
        // The spy records exit instead of quitting, so the test can go on and use the dialog.
        tap(find(exit, shows(ResourceManager.getDrawable("yes-anniu.png"))));
        assertEquals(asList("exit"), GdxTestSupport.calls);
        tap(find(exit, shows(ResourceManager.getDrawable("cancel-anniu.png"))));
        assertFalse(exit.isVisible());
        // Cancelling hides the dialog and adds a banner for a different ad to the root.
        assertSame(root, find(root, shows(tex("com.example.sledgo", AdType.bannerAd))).getParent());
    }

    @Test
    public void dialogsShowHouseFullAdThenIconsAndSidePanel() throws Exception {
        launch(HOUSE, true, true);
        await(HouseAdsTest::synced);
        GameDriver.toHome();
        LevelState.levelId = 1;
        Group root = GameState.stage.getRoot();
        // Each dialog in turn is added to the top screen and shown.
        for (Panel dialog : new Panel[]{new PauseDialog(), new WinDialog(), new LoseDialog()}) {
            String name = dialog.getClass().getSimpleName();
            ScreenStack.peek().addActor(dialog);
            dialog.show();
            // no SDK interstitial: the house full ad comes first, closing it opens the dialog
            InterstitialAd2 full = (InterstitialAd2) find(root, a -> a instanceof InterstitialAd2);
            assertFalse(dialog.isVisible());
            tap(find(full, shows(ResourceManager.getDrawable("adclose.png"))));
            assertNull(full.getParent());
            assertTrue(dialog.isVisible());

            // The place reported for the click is the dialog's simple class name.
            String icon = adIn(dialog, AdLoader2.iconAdList, AdType.iconAd);
            tap(find(dialog, shows(tex(icon, AdType.iconAd))));
            await(() -> server.clicks(icon, "iconAd", name) == 1);

            // The side panel's native ad is looked up anywhere under the root; its count is taken
            // first because an earlier dialog in the loop may already have clicked the same ad.
            String side = adIn(root, AdLoader2.nativeAdList, AdType.nativeAd);
            Actor panel = find(root, shows(tex(side, AdType.nativeAd)));
            int clicks = server.clicks(side, "nativeAd", "AdPanel");
            tap(panel);
            await(() -> server.clicks(side, "nativeAd", "AdPanel") == clicks + 1);
            // One second of frames passes before the hide, and hiding the dialog removes the side
            // panel.
            GdxTestSupport.act(1);
            dialog.hide();
            assertNull(panel.getParent());
        }
    }

    @Test
    public void anIconWhoseImageWontLoadLeavesTheLeftSlotEmptyAndTheOthersShow() throws Exception {
        launch(HOUSE, true, true);
        await(HouseAdsTest::synced);
        // As in the home test, this ad becomes the most shown, so the broken icon below is the
        // first one picked.
        prefs.putInteger("com.example.snowrace_showTimes_iconad", 5);
        // the least shown icon, which takes the left slot, has a broken cached image
        Files.write(new File(AdImageLoader.localPath("com.example.icehop", AdType.iconAd)).toPath(), "broken".getBytes());
        GameDriver.toHome();
        LevelState.levelId = 1;
        Group root = GameState.stage.getRoot();
        assertNotNull(find(root, shows(tex("com.example.fishdash", AdType.iconAd))));
        for (Panel dialog : new Panel[]{new PauseDialog(), new LoseDialog()}) {
            ScreenStack.peek().addActor(dialog);
            dialog.show();
            // The house full ad has to be closed before the dialog shows.
            tap(find((Group) find(root, a -> a instanceof InterstitialAd2), shows(ResourceManager.getDrawable("adclose.png"))));
            // The dialog still shows another icon despite the broken one.
            assertNotNull(find(dialog, shows(tex("com.example.fishdash", AdType.iconAd))));
            dialog.hide();
        }
    }
}
