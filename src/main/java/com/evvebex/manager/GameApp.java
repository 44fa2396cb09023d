/*
 * Base libGDX application that builds the shared stage and drives the frame loop. create stores
 * the instance, runs the subclass's loadAssets, installs a console log sink if none is set, and
 * fills in a 1280 by 720 default size. It then builds the viewport, batch and stage, routes input
 * to the stage with the screen overlay and back listener attached, publishes the stage in
 * GameState and calls startGame. Each render updates the global effects, the global actors and the
 * stage only while not paused, but always draws and records update and draw times.
 */
package com.evvebex.manager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.evvebex.event.Updatable;
import com.evvebex.game.GameState;

import java.util.HashMap;
import java.util.Map;

public abstract class GameApp implements ApplicationListener {
    private static GameApp instance;
    private Stage stage;
    private Viewport viewport;
    private Batch batch;
    /**
     * Always true after create, so dispose frees the batch.
     */
    private boolean batchOwned;
    private boolean running;
    private long frameStart;
    private float deltaTime;

    private Map<Object, Object> attributes = new HashMap<>();

    public abstract void loadAssets();

    public abstract void startGame();

    @Override
    public void create() {
        instance = this;
        running = true;

        Gdx.gl.glClearColor(0, 0, 0, 1);
        // Catches the back key so the stage's back listener receives it.
        Gdx.input.setCatchBackKey(true);

        // Runs before the log sink fallback, so a sink set inside loadAssets is kept.
        loadAssets();

        if (GameState.logSink == null)
            GameState.logSink = new ConsoleLogSink(this);

        ResourceManager.getAssetManager();
        AudioManager2.getCurrentMusicName();
        ScreenStack.getOverlay();

        // Non-positive sizes count as unset and fall back to 1280 by 720 world units.
        if (GameState.viewportWidth <= 0) {
            GameState.viewportWidth = 1280;
        }
        if (GameState.viewportHeight <= 0) {
            GameState.viewportHeight = 720;
        }

        if (viewport == null) {
            // ExtendViewport keeps this minimum world size and extends one axis to match the
            // screen's aspect ratio.
            viewport = new ExtendViewport(GameState.viewportWidth, GameState.viewportHeight);
        }

        if (batch == null) {
            batch = new SpriteBatch();
        }
        batchOwned = true;

        if (stage == null) {
            stage = new Stage(viewport, batch);
        }

        Gdx.input.setInputProcessor(stage);

        // The overlay is added before startGame, so actors added later draw above it unless they
        // are reordered.
        stage.addActor(ScreenStack.getOverlay());
        stage.addListener(ScreenStack.getBackListener());

       GameState.stage = stage;

        // Runs last, so the subclass finds the stage, the viewport and GameState.stage already
        // set.
        startGame();
    }

    @Override
    public void dispose() {
        // Each reference is nulled after disposal, so a second dispose skips the batch and the
        // stage.
        if (batch != null && batchOwned) {
            batch.dispose();
            batch = null;
        }

        if (stage != null) {
            stage.dispose();
            stage = null;
        }

        ResourceManager.dispose();
        AudioManager2.dispose();
        ScreenStack.destroy();

        attributes.clear();

        instance = null;
    }

    @Override
    public void resize(int width, int height) {
        // create must have run first; before that, viewport is null.
        viewport.update(width, height);
    }

    @Override
    public void pause() {
        // Only stops updates; render still clears and draws.
        running = false;
    }

    @Override
    public void resume() {
        running = true;
    }

    @Override
    public void render() {
        // Publishes the stage and the instance again if either has been cleared.
        if (GameState.stage == null) GameState.stage = stage;
        if (instance == null) instance = this;

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        frameStart = System.nanoTime();

        deltaTime = Gdx.graphics.getDeltaTime();

        if (running) {
            float delta = deltaTime;

            // update global effects
            if (GameState.effects.size > 0) {
                // The size is read on every pass, so an effect added during an update also runs
                // this frame. An exception from one effect is dropped so the others still run.
                for (int i = 0; i < GameState.effects.size; i++) {
                    try {
                        Updatable it = GameState.effects.get(i);
                        it.update(delta);
                    } catch (Exception ignore) {
                    }
                }
            }
            // update global actors, then drop those without actions
            if (GameState.actors.size > 0) {
                for (int i = 0; i < GameState.actors.size; i++) {
                    Actor it = GameState.actors.get(i);
                    it.act(delta);
                }

                // Removal runs only after every actor has acted, and i-- rechecks the index the
                // next element shifted into. With [A, B] and A finished, A is removed at i=0, i
                // drops to -1 and rises back to 0, so B is checked next.
                for (int i = 0; i < GameState.actors.size; i++) {
                    Actor it = GameState.actors.get(i);
                    if (!it.hasActions()) {
                        GameState.actors.removeIndex(i);
                        i--;
                    }
                }
            }

            // Uses the same delta as the effects and global actors above.
            stage.act(deltaTime);
        }

        // Update time in nanoseconds. drawNanos below is the draw time: total since
        // frameStart minus this.
        GameState.updateNanos = System.nanoTime() - frameStart;
        stage.draw();
        GameState.drawNanos = System.nanoTime() - frameStart - GameState.updateNanos;
    }
}
