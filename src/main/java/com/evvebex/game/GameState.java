/*
 * Holds global game-time state in static fields: the stage, the viewport size, lists of actors and
 * updatable effects, two timing counters and a log sink; stage and logSink stay null until other
 * code assigns them.
 */
package com.evvebex.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.evvebex.event.Updatable;
import com.evvebex.parse.LogSink;

/** 游戏期间的全局状态数据。 */
public final class GameState {

    public static final Array<Actor> actors = new Array<>();

    public static final Array<Updatable> effects = new Array<>();

    public static long updateNanos;

    public static long drawNanos;

    public static Stage stage;

    public static int viewportHeight;
    public static int viewportWidth;

    public static LogSink logSink;
}
