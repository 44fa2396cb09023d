/*
 * Runs the game headless for tests and drives its stage by hand. start drops the SaveManager
 * instance, sets the desktop ad service and hands a new GameBootstrap to GdxTestSupport; until and
 * toHome then run frames until the home screen is on top. tap and drag turn stage points into
 * screen points and send touch events straight to the stage. find, all, shows and field let tests
 * reach actors and private state by reflection.
 */
package com.lanrario.game.spr;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.evvebex.GdxTestSupport;
import com.evvebex.ads.AdManager;
import com.evvebex.game.GameState;
import com.evvebex.manager.ScreenStack;
import com.evvebex.ui.Screen;
import com.lanrario.g.spr.level.HomeScreen;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.game.spr.desktop.DesktopAdService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Starts the game as the desktop launcher joins it (headless) and taps through the stage. */
public final class GameDriver {
    /**
     * The save file in the test storage; MenuDriver deletes it for a new save and saved() parses
     * it.
     */
    public static final File save = new File(GdxTestSupport.storage, "save.dat");

    /** What save.dat holds. */
    public static JsonValue saved() { return new JsonReader().parse(new FileHandle(save)); }

    /** A new start of the program over what local storage holds (the save manager is new, as in a new process). */
    public static void start() throws Exception {
        // reload comes first so the next use of SaveManager makes a new instance over the file.
        reload();
        // The desktop service is set before the bootstrap runs; MenuDriver.home replaces it
        // afterwards.
        AdManager.setService(new DesktopAdService());
        GdxTestSupport.start(new GameBootstrap());
    }

    /** Starts and runs until the home screen is in and has settled. */
    public static HomeScreen home() throws Exception {
        start();
        return toHome();
    }

    /** Runs until the home screen is in and has settled (the loading screen opens it once everything is loaded). */
    public static HomeScreen toHome() throws InterruptedException {
        until(HomeScreen.class);
        // Runs 1.5 s more after the screen appears before handing it back.
        GdxTestSupport.act(1.5f);
        return (HomeScreen) ScreenStack.peek();
    }

    /** Reads the save back from its file, as a new start would. */
    public static void reload() throws Exception {
        // Only the private static field named instance is cleared; the file itself is left as is.
        Field f = SaveManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs frames until a screen of this type is on top (loading happens on other threads). */
    public static void until(Class<? extends Screen> type) throws InterruptedException {
        // At most 1000 frames of 1/60 s, about 16.7 s of game time; on timeout it returns quietly,
        // so the caller's cast or assertions fail instead.
        for (int i = 0; i < 1000 && !type.isInstance(ScreenStack.peek()); i++) {
            GdxTestSupport.act(1 / 60f);
            // The real sleep gives loading threads time between frames.
            Thread.sleep(2);
        }
    }

    /** Presses at stage point (x, y) and releases at (toX, toY), then runs 0.1 s. */
    public static void drag(float x, float y, float toX, float toY) {
        // Both points are converted first, as the stage's touch methods take screen coordinates.
        Vector2 down = GameState.stage.stageToScreenCoordinates(new Vector2(x, y)), up = GameState.stage.stageToScreenCoordinates(new Vector2(toX, toY));
        GameState.stage.touchDown((int) down.x, (int) down.y, 0, 0);
        // The press is held 0.05 s before the release.
        GdxTestSupport.act(0.05f);
        GameState.stage.touchUp((int) up.x, (int) up.y, 0, 0);
        GdxTestSupport.act(0.1f);
    }

    /**
     * Press and release at one point, 0.15 s in all.
     */
    public static void tap(float x, float y) { drag(x, y, x, y); }

    public static void tap(Actor a) {
        // Aims at the centre whether or not something covers it; MenuDriver.tap searches for a
        // visible point instead.
        Vector2 v = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        tap(v.x, v.y);
    }

    /** The last child of this type. */
    public static <T> T find(Group g, Class<T> type) {
        T found = null;
        // Direct children only; each match overwrites the last, and null comes back when none
        // match.
        for (Actor a : g.getChildren()) if (type.isInstance(a)) found = type.cast(a);
        return found;
    }

    /** The actor and those under it that match, in drawing order. */
    public static List<Actor> all(Actor a, Predicate<Actor> p) {
        List<Actor> found = new ArrayList<>();
        if (p.test(a)) found.add(a);
        // Depth first, each parent before its children, which is drawing order.
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) found.addAll(all(c, p));
        return found;
    }

    /** An image showing the drawable, or the texture (through a region or a nine-patch). */
    public static Predicate<Actor> shows(Object o) {
        return a -> {
            Drawable d = a instanceof Image ? ((Image) a).getDrawable() : null;
            // && binds tighter than ||: the very drawable, or a region or nine-patch whose texture
            // is the same object.
            return d != null && d == o || d instanceof TextureRegionDrawable && ((TextureRegionDrawable) d).getRegion().getTexture() == o
                    || d instanceof NinePatchDrawable && ((NinePatchDrawable) d).getPatch().getTexture() == o;
        };
    }

    /** A private field of an object (or of a class, for a static one). */
    public static Object field(Object o, String name) throws Exception {
        // A Class argument means a static field; getDeclaredField looks only in that exact class,
        // so inherited fields are not found.
        Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
