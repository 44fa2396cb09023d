/*
 * Per-frame hook: GameApp.render calls update with the frame delta in seconds on every
 * GameState.effects entry while running.
 */
package com.evvebex.event;

public interface Updatable {
    void update(float delta);
}
