package com.evvebex.game.log;

import com.evvebex.game.GameState;

/**
 * Sends errors to the log sink in GameState.screen.
 */
public final class Logger {
    public static void error(String msg) {
        GameState.screen.error(msg);
    }
}
