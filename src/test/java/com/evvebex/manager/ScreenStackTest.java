/*
 * Runs ScreenStack through push, broadcast, the back key, discard and show. Each screen and panel
 * records its callbacks in one shared log, so the asserts check the order of calls. Pushing runs
 * init in push order. A broadcast reaches the screens from the bottom up, then the panels of the
 * top screen. Back goes to the open panels first, newest first, then to the screens from the top
 * down for as long as onBack returns true. discard disposes at once, while show fades out and then
 * replaces the whole stack.
 */
package com.evvebex.manager;

import com.badlogic.gdx.Input;
import com.evvebex.GdxTestSupport;
import com.evvebex.game.GameState;
import com.evvebex.ui.Layer;
import com.evvebex.ui.Panel;
import com.evvebex.ui.Screen;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class ScreenStackTest {
    /**
     * Shared by every test screen and panel; cleared at the start and between the two phases.
     */
    static final List<String> log = new ArrayList<>();

    static class TestScreen extends Screen {
        final String name;
        /**
         * The value onBack returns; true passes the back key on to the screen below, so b passes
         * and a stops it.
         */
        final boolean passBack;

        TestScreen(String name, boolean passBack) {
            this.name = name;
            this.passBack = passBack;
        }

        public void init() { log.add(name + ".init"); }
        protected boolean onBack() { log.add(name + ".back"); return passBack; }
        protected void onLayer(Layer layer) { log.add(name + ".layer"); }
        public void dispose() { super.dispose(); log.add(name + ".dispose"); }
    }

    static class TestPanel extends Panel {
        final String name;

        TestPanel(String name) { this.name = name; }

        protected void onShow() {}
        protected void onHide() { log.add(name + ".hide"); }
        public void onLayer(Layer layer) { log.add(name + ".layer"); }
    }

    @Test
    public void pushBackBroadcastDiscardAndShow() {
        GdxTestSupport.start();
        log.clear();
        TestScreen a = new TestScreen("a", false), b = new TestScreen("b", true);
        ScreenStack.push(a);
        ScreenStack.push(b);
        TestPanel p = new TestPanel("p"), q = new TestPanel("q");
        b.addActor(p);
        b.addActor(q);
        p.show();
        q.show();
        ScreenStack.broadcast(new Layer(1));
        // Three presses: the first hides q, the last shown, and the second hides p. The third
        // reaches b, which passes it on, so a also gets it, and the log ends with b.back, a.back.
        for (int i = 0; i < 3; i++) GameState.stage.keyDown(Input.Keys.BACK);
        assertEquals(asList("a.init", "b.init", "a.layer", "b.layer", "p.layer", "q.layer",
                "q.hide", "p.hide", "b.back", "a.back"), log);

        log.clear();
        // b is disposed at once, with no fade, leaving a on top.
        ScreenStack.discard(b);
        assertSame(a, ScreenStack.peek());
        TestScreen c = new TestScreen("c", false);
        ScreenStack.show(c);
        // 0.1 s into the fade.
        GdxTestSupport.act(0.1f);
        // still fading to black: nothing swapped yet
        assertEquals(asList("b.dispose"), log);
        // The overlay holds one extra child only while the fade runs.
        assertEquals(2, ScreenStack.getOverlay().getChildren().size);
        GdxTestSupport.act(0.6f);
        // After 0.7 s in total the fade is over: the remaining stack (a) is disposed before c's
        // init, and c is left alone on the stack.
        assertEquals(asList("b.dispose", "a.dispose", "c.init"), log);
        assertSame(c, ScreenStack.peek());
        assertEquals(1, ScreenStack.getStack().size);
        assertEquals(1, ScreenStack.getOverlay().getChildren().size);
    }
}
