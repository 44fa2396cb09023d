/*
 * Boots libGDX's headless backend once, then lets each start() install the GL stub, dispose the
 * previous GameApp, reset the shared error and call lists and create the new app. Gdx.app,
 * Gdx.files and Gdx.net are replaced by spies that record exit and openURI instead of acting, and
 * that point local storage at a temp folder. The lists and the current app are static, so they are
 * shared by every test in the run. Call start() first; act() then drives the stage frame by frame,
 * and await() polls for work that finishes on other threads.
 */
package com.evvebex;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.evvebex.game.GameState;
import com.evvebex.manager.GameApp;
import com.evvebex.parse.LogSink;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Runs a GameApp on libGDX's headless backend with a GL stub (shaders compile, textures and
 * buffers get ids, nothing is drawn). create() runs on the test thread and nothing renders by
 * itself: tests move time on with act().
 */
public final class GdxTestSupport {
    /** Errors the game logged through GameState.logSink since the last start. */
    public static final List<String> errors = new ArrayList<>();
    /** Gdx.app.exit and Gdx.net.openURI calls since the last start; the spies record them instead of acting. */
    public static final List<String> calls = new ArrayList<>();
    /** Local storage (save.dat, ad image cache): a temp folder, so tests write nothing into the repository. */
    public static final File storage = new File(System.getProperty("java.io.tmpdir"), "gdxtest-" + ProcessHandle.current().pid());
    /**
     * The app from the last start(); the next start() disposes it before creating its replacement.
     */
    private static GameApp current;

    /**
     * The stub hands out id 1 for every created shader, program or generated object, and reports
     * every framebuffer as complete. Any other call gets a null answer, which proxy turns into
     * zero or false.
     */
    private static final GL20 GL = proxy(GL30.class, (p, m, a) -> {
        String n = m.getName();
        if (n.equals("glCreateShader") || n.equals("glCreateProgram") || n.startsWith("glGen")) return 1;
        // a[1] is the queried parameter; writing 1 at index 0 of the result buffer makes compile
        // and link checks pass.
        if ((n.equals("glGetShaderiv") || n.equals("glGetProgramiv")) && ((int) a[1] == GL20.GL_COMPILE_STATUS || (int) a[1] == GL20.GL_LINK_STATUS)) {
            ((IntBuffer) a[2]).put(0, 1);
            return null;
        }
        if (n.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
        // String results come back empty rather than null.
        return m.getReturnType() == String.class ? "" : null;
    });

    /** A stand-in of the type that h answers for; where h gives null for a number or boolean, zero or false. */
    public static <T> T proxy(Class<T> type, InvocationHandler h) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            Object r = h.invoke(p, m, a);
            Class<?> c = m.getReturnType();
            // A dynamic proxy cannot return null from a method with a primitive return type, so
            // null is replaced by the zero of int, boolean, float or long; other primitive types
            // still receive null.
            return r != null ? r : c == int.class ? 0 : c == boolean.class ? false : c == float.class ? 0f : c == long.class ? (Object) 0L : null;
        }));
    }

    /** Disposes the previous app, then creates this one as the backend would (1280x720 screen). */
    public static <T extends GameApp> T start(T app) {
        // Gdx.app is null only before the first start(), so the backend and the spies are built
        // once per JVM and reused by later tests.
        if (Gdx.app == null) {
            HeadlessApplicationConfiguration cfg = new HeadlessApplicationConfiguration();
            // A negative rate keeps the backend loop from rendering; frames advance only through
            // act().
            cfg.updatesPerSecond = -1;
            // The empty listener only gets the backend to fill Gdx.app, files and net; the real
            // GameApp is created by hand below, on the test thread.
            new HeadlessApplication(new ApplicationAdapter() {}, cfg);
            storage.mkdirs();
            Gdx.app = spy(Application.class, Gdx.app);
            Gdx.files = spy(Files.class, Gdx.files);
            Gdx.net = spy(Net.class, Gdx.net);
        }
        // Set again on every start, before create(), so that asset loading always reaches the
        // stub.
        Gdx.gl = Gdx.gl20 = GL;
        // Disposal runs before the lists are cleared, so any error it logs is discarded.
        if (current != null) current.dispose();
        current = app;
        errors.clear();
        calls.clear();
        GameState.logSink = new LogSink() {
            public void info(String msg) {}
            public void error(String msg) { errors.add(msg); }
        };
        app.create();
        // Runs after create() because the stage only exists from then on; 1280x720 fixes the
        // screen coordinates that tests tap.
        GameState.stage.getViewport().update(1280, 720, true);
        return app;
    }

    private static <T> T spy(Class<T> type, T real) {
        return proxy(type, (p, m, a) -> {
            switch (m.getName()) {
                // For openURI the recorded entry is "openURI " followed by the argument, and true
                // is returned; exit takes no arguments, so it is recorded as just "exit".
                case "exit": case "openURI": calls.add(m.getName() + (a == null ? "" : " " + a[0])); return true; // exit is void: not returned
                case "getLocalStoragePath": return storage.getPath();
            }
            // Unwrapping InvocationTargetException lets callers see the real backend's exception,
            // not the reflection wrapper.
            try { return m.invoke(real, a); } catch (InvocationTargetException e) { throw e.getCause(); }
        });
    }

    /** A GameApp that loads and starts nothing, for framework tests. */
    public static GameApp start() {
        // Both hooks are empty, so create() sets up only the framework.
        return start(new GameApp() {
            public void loadAssets() {}
            public void startGame() {}
        });
    }

    /** Waits (up to 5 s) until done holds, as work on other threads finishes, and asserts it. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms at most 500 times, then checks once more, so a condition that becomes
        // true on the last try still passes.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    /** Acts the stage in 1/60 s frames for the given time. */
    public static void act(float seconds) {
        // For example, act(0.1f) steps at t = 0, 1/60, … up to 5/60, which is six frames;
        // accumulated float error can add a seventh.
        for (float t = 0; t < seconds; t += 1 / 60f) GameState.stage.act(1 / 60f);
    }
}
