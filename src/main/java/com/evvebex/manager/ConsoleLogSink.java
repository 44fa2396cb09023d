/*
 * Fallback LogSink that GameApp installs; both levels print to standard output, and the app
 * argument is not kept.
 */
package com.evvebex.manager;

import com.evvebex.parse.LogSink;

final class ConsoleLogSink implements LogSink {

    ConsoleLogSink(GameApp app) {

    }

    @Override
    public void info(String msg) {
        System.out.println(msg);
    }

    @Override
    public void error(String msg) {
        System.out.println(msg);
    }
}
