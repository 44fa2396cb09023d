/*
 * A static one-slot handoff: fire takes and clears the listener under the class lock and then
 * calls it outside the lock, so each setListener leads to at most one call.
 */
package com.lanrario.game.spr;

/** Holds the one-shot callback that the background job's work fires when it is done. */
public final class JobCompletion {
    public interface Listener {
        void onDone();
    }

    private static Listener onDone;

    public static synchronized void setListener(Listener callback) {
        onDone = callback;
    }

    /** Fires the held callback, once. */
    public static void fire() {
        Listener callback;
        synchronized (JobCompletion.class) {
            callback = onDone;
            onDone = null;
        }
        if (callback != null) {
            callback.onDone();
        }
    }
}
