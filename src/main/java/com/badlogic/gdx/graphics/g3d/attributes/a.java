package com.badlogic.gdx.graphics.g3d.attributes;

/** Holds the one-shot callback that the background job's work fires when it is done. */
public final class a {
    public interface a_2 {
        void a();
    }

    private static a_2 onDone;

    public static synchronized void a(a_2 callback) {
        onDone = callback;
    }

    /** Fires the held callback, once. */
    public static void a() {
        a_2 callback;
        synchronized (a.class) {
            callback = onDone;
            onDone = null;
        }
        if (callback != null) {
            callback.a();
        }
    }
}
