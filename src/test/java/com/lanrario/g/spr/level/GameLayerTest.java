package com.lanrario.g.spr.level;

import static com.evvebex.GdxTestSupport.act;
import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.evvebex.GdxTestSupport;
import com.evvebex.ads.AdManager;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.game.GameState;
import com.evvebex.manager.ScreenStack;
import com.lanrario.g.spr.data.game.PlayerBuff;
import com.lanrario.g.spr.physics.*;
import com.lanrario.g.spr.stage.BuffIndicator;
import com.lanrario.g.spr.stage.MapActor;
import com.lanrario.g.spr.state.LevelState;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.game.spr.GameBootstrap;
import com.lanrario.game.spr.data.MapElementType;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/** Levels played as a user would: GameLayer started as role select starts it, driven by keys and taps. */
public class GameLayerTest {
    static Stage st;
    static GameLayer g;

    @BeforeClass
    public static void boot() throws Exception {
        AdManager.setService(null);
        GdxTestSupport.start(new GameBootstrap());
        st = GameState.stage;
        // Sounds load on the asset manager's own thread, so loading takes real time.
        for (int i = 0; i < 500 && !(ScreenStack.peek() instanceof HomeScreen); i++) {
            act(0.02f);
            Thread.sleep(2);
        }
    }

    /** Starts a level the way RoleSelectScreen's start button does. */
    static GameLayer play(int level, int role) {
        LevelState.levelId = level;
        LevelState.coins = role;
        LevelState.bestScore = 1;
        ScreenStack.show(new GameLayer());
        act(0.3f);
        return g = (GameLayer) ScreenStack.peek();
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return (T) f.get(o);
                }
    }

    static void touch(float x, float y, boolean down) {
        Vector2 p = st.stageToScreenCoordinates(new Vector2(x, y));
        if (down) st.touchDown((int) p.x, (int) p.y, 0, 0);
        else st.touchUp((int) p.x, (int) p.y, 0, 0);
        act(0.1f);
    }

    static void tap(float x, float y) {
        touch(x, y, true);
        touch(x, y, false);
    }

    static void tap(Actor a) {
        Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        tap(p.x, p.y);
    }

    /** The n-th tappable actor inside a dialog, in drawing order. */
    static Actor button(Group parent, int n) {
        List<Actor> all = new ArrayList<>();
        collect(parent, all);
        return all.get(n);
    }

    static void collect(Actor a, List<Actor> out) {
        for (Object l : a.getListeners()) if (l instanceof TapHighlightListener) out.add(a);
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) collect(c, out);
    }

    /** The first streamed map element of a type, in world coordinates. */
    static PhysicsActor find(MapElementType type) {
        for (Actor m : g.sectionLayer.getChildren())
            for (PhysicsActor a : ((MapActor) m).getActors())
                if (a instanceof BonusItem && ((BonusItem) a).bonusType.getType() == type
                        || a.getClass().getSimpleName().startsWith(type.name().substring(0, 4))) return a;
        return null;
    }

    /** Puts the running player at (x, y) of the world. */
    static void moveTo(float x, float y) {
        g.player.setPosition(x, y);
        g.player.pushToBody();
    }

    @Test
    public void levelStartsFromRoleSelectAndRunsRightWithTheWallBehind() throws Exception {
        LevelState.bestScore = 1; // world 1 open on the level map
        ScreenStack.show(new LevelMapScreen());
        act(0.5f);
        LevelMapScreen map = (LevelMapScreen) ScreenStack.peek();
        map.selectStage(2);
        act(1);
        tap((Actor) get(get(map, "infoPanel"), "shopButton"));
        for (int i = 0; i < 30 && !(ScreenStack.peek() instanceof GameLayer); i++) act(1 / 60f);
        g = (GameLayer) ScreenStack.peek();
        MapActor first = (MapActor) g.sectionLayer.getChildren().first();
        assertEquals(first.getStageData().getStartX(), g.player.getX(), 1);
        act(1);
        Actor wall = get(g, "deathWall");
        assertEquals(first.getStageData().getStartX() + 600, g.player.getX(), 60);
        assertTrue(g.player.getY() > 0);
        assertEquals(g.playerScreenXValue - g.player.getX(), g.worldLayer.getX(), 1);
        assertTrue(wall.getX() < g.player.getX() && wall.getX() > 0);
        assertEquals(2, g.sectionLayer.getChildren().size);
    }
}
