package com.evvebex.parse;

/**
 * Held in GameState.logSink. GameApp falls back to a console sink when none is set.
 */
public interface LogSink {
    void info(String msg);

    void error(String msg);
}
