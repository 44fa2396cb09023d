/*
 * Gives menu tests a scripted ad and billing host and helpers that drive and read the scene2d
 * stage. home() deletes the save, clears the shared flags and log, starts the game, swaps in HOST
 * and an audio whose music tracks whether it plays, and runs to the home screen. Tests then set
 * video and paid to steer what HOST answers, and read ads to see what the game asked for. tap
 * looks for a visible point with spot before pressing, and the taps, swipe and act advance time so
 * actions and dialogs finish. The static fields are shared by all tests, so home() must run first
 * in each.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.evvebex.ads.AdManager;
import com.evvebex.ads.AdService;
import com.evvebex.game.GameState;
import com.evvebex.manager.ResourceManager;
import com.evvebex.manager.ScreenStack;
import com.evvebex.parse.ValueCallback;
import com.lanrario.g.spr.dialog.MessageDialog;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.game.spr.GameDriver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static com.evvebex.GdxTestSupport.act;
import static com.evvebex.GdxTestSupport.proxy;
import static org.junit.Assert.assertNotNull;

/** Drives the menu screens: a test ad and billing host, taps where an actor shows, what the screens say. */
public final class MenuDriver {
    /** What the test host answers: a rewarded video is ready; a purchase is paid (unpaid unless a test sets it). */
    public static boolean video, paid;
    /** The host calls that carried an id, as "name id". */
    public static final List<String> ads = new ArrayList<>();

    /**
     * HOST answers by method name through a dynamic proxy, and any method not named below gets
     * null.
     */
    @SuppressWarnings("unchecked")
    static final AdService HOST = proxy(AdService.class, (p, m, a) -> {
        // Logs only calls whose first argument is a String, so playVideo("gems1", cb) becomes
        // "playVideo gems1"; calls with no arguments are skipped by the null check.
        if (a != null && a[0] instanceof String) ads.add(m.getName() + " " + a[0]);
        switch (m.getName()) {
            case "isEnabled": return true;
            case "isRewardReady": return video;
            // The shop's purchases show up in ads under these ids, such as "playVideo gems1" for
            // the first pack and "playVideo full" for the full-level button.
            case "getPlacementIds": return new String[]{"gems1", "gems2", "gems3", "gems4", "gems5", "full"};
            // The reward callback runs at once, inside the call, and answers true only while video
            // is set.
            case "showRewardedVideo": ((ValueCallback<Boolean>) a[0]).call(video); return null;
            // playVideo takes the id first and the callback second; while paid is false the
            // callback never runs, so the game grants nothing.
            case "playVideo": if (paid) ((ValueCallback<String>) a[1]).call((String) a[0]); return null;
        }
        return null;
    });

    /** A new start on a new save with the test host, as far as the home screen (daily reward closed). */
    public static HomeScreen home() throws Exception {
        // Deleting the file gives a new save, because GameDriver.start also drops the SaveManager
        // instance.
        GameDriver.save.delete();
        // The flags and the log are static, so settings left by an earlier test are cleared here.
        video = paid = false;
        ads.clear();
        GameDriver.start();
        // This must come after start, which installs DesktopAdService.
        AdManager.setService(HOST);
        // The proxy check wraps Gdx.audio only once, so later calls don't stack a proxy over a
        // proxy.
        if (!Proxy.isProxyClass(Gdx.audio.getClass())) { // music that knows whether it plays
            Audio real = Gdx.audio;
            // Every Audio method except newMusic goes to the real Audio; newMusic returns a Music
            // proxy whose only state is on.
            Gdx.audio = proxy(Audio.class, (p, m, a) -> m.getName().equals("newMusic") ? proxy(Music.class, new InvocationHandler() {
                boolean on;
                public Object invoke(Object p, Method m, Object[] a) {
                    // play sets on and pause or stop clear it, so isPlaying reports the last of
                    // these, which ShopScreenTest checks after going back home.
                    if (m.getName().matches("play|pause|stop")) on = m.getName().equals("play");
                    return m.getName().equals("isPlaying") ? on : null;
                }
            }) : m.invoke(real, a));
        }
        HomeScreen home = GameDriver.toHome();
        // The daily reward panel is hidden, then half a second runs so the hiding finishes before
        // tests tap.
        home.dailyRewardPanel.hide();
        act(0.5f);
        return home;
    }

    /** Sets the coins and diamonds the player holds. */
    static void purse(int coins, int diamonds) {
        // The first section holds coins and the second diamonds, as coins() and diamonds() read
        // them back.
        SaveManager.getFirstSection().setValue(coins);
        SaveManager.getSecondSection().setValue(diamonds);
    }

    static int coins() { return SaveManager.getFirstSection().getIntValue(); }

    static int diamonds() { return SaveManager.getSecondSection().getIntValue(); }

    /** A point of the actor (of a 5x5 grid over it, middle first) where a touch reaches it, or null. */
    static Vector2 spot(Actor a) {
        // The centre is tried first, then points further out, so a point off the centre is used
        // when something covers the middle; 25 points in all.
        float[] f = {.5f, .3f, .7f, .1f, .9f};
        for (float fx : f)
            for (float fy : f) {
                Vector2 v = a.localToStageCoordinates(new Vector2(a.getWidth() * fx, a.getHeight() * fy));
                // hit with touchable true gives the topmost touchable actor, and a point counts
                // only if that is a or one of its descendants; a covered or untouchable actor
                // gives null, which SkillPanelTest uses to show that buttons are gone.
                Actor hit = GameState.stage.hit(v.x, v.y, true);
                if (hit != null && hit.isDescendantOf(a)) return v;
            }
        return null;
    }

    /** Taps the actor where it shows, then runs 0.15 s. */
    static void tap(Actor a) {
        Vector2 v = spot(a);
        // Fails with the actor named rather than tapping a point that nothing receives.
        assertNotNull("nowhere to tap " + a, v);
        GameDriver.tap(v.x, v.y);
    }

    /** Drags across the stage from (x, y) by dx, as a finger does, then runs 0.5 s. */
    static void swipe(float x, float y, float dx) {
        // Twelve steps: touchDown at x when i is 0, drags to x + dx*i/10 for i from 1 to 10, and
        // touchUp at x + dx when i is 11, as min caps i at 10. For x 1150 and dx -1500, the drags
        // run 1000, 850 … -350 and the release is at -350.
        for (int i = 0; i <= 11; i++) {
            Vector2 v = GameState.stage.stageToScreenCoordinates(new Vector2(x + dx * Math.min(i, 10) / 10, y));
            if (i == 0) GameState.stage.touchDown((int) v.x, (int) v.y, 0, 0);
            else if (i < 11) GameState.stage.touchDragged((int) v.x, (int) v.y, 0);
            else GameState.stage.touchUp((int) v.x, (int) v.y, 0, 0);
            // Each step runs one frame of 1/60 s, so the stage sees a drag over time rather than a
            // jump.
            act(1 / 60f);
        }
        act(0.5f);
        GameState.stage.draw(); // a scroll pane places its content when drawn
    }

    /** The actors under g showing this image, in drawing order. */
    static List<Actor> art(Group g, String path) {
        // Matching is by texture, so any image drawing from the same texture as the region of path
        // matches, not only that region.
        return GameDriver.all(g, GameDriver.shows(ResourceManager.getRegion(path).getTexture()));
    }

    static Actor first(Group g, String path) {
        // The first match in drawing order; get throws when nothing shows the image.
        return art(g, path).get(0);
    }

    /** The shop's i-th card. */
    static Group card(ShopScreen shop, int i) throws Exception {
        // Reads the private cards Array, so i follows that array's order.
        return (Group) ((Array<?>) GameDriver.field(shop, "cards")).get(i);
    }

    /** The text of the message dialog open on the top screen, or null. */
    static String message() throws Exception {
        // Only the last MessageDialog that is a direct child of the top screen counts.
        MessageDialog d = GameDriver.find(ScreenStack.peek(), MessageDialog.class);
        return d == null ? null : ((Label) GameDriver.field(d, "messageLabel")).getText().toString();
    }

    /** The text of the newest toast on the stage, or null. */
    static String toast() {
        String text = null;
        // Looks one level into each direct child of the root; the last child holding a Label wins,
        // which is the newest one added.
        for (Actor a : GameState.stage.getRoot().getChildren()) {
            Label l = a instanceof Group ? GameDriver.find((Group) a, Label.class) : null;
            if (l != null) text = l.getText().toString();
        }
        return text;
    }

    /** The message dialog's close (true) or OK (false) button. */
    static Actor dialogButton(boolean close) {
        // OK is the dialog's image drawn from the buyButton path.
        return first(GameDriver.find(ScreenStack.peek(), MessageDialog.class), close ? AssetPaths.dialogCloseButton : AssetPaths.buyButton);
    }

    /** Reads the save back from its file, as a new start would. */
    static void reload() throws Exception { GameDriver.reload(); }
}
