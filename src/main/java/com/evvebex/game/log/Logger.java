/*
 * GameState.logSink is read on every call, so replacing the sink sends later errors to the new
 * one.
 */
package com.evvebex.game.log;

import com.evvebex.game.GameState;

/**
 * Sends errors to the log sink in GameState.logSink.
 */
public final class Logger {
    public static void error(String msg) {
        GameState.logSink.error(msg);
    }
}
