/*
 * Starts a new thread on each call, and that thread's only step is JobCompletion.fire, so the held
 * listener runs on that thread rather than the caller's.
 */
package com.lanrario.game.spr;

import android.content.Context;

/** Runs the background job's work off the main thread, then fires the job's callback (JobCompletion). */
public final class BackgroundWork {
    public static void start(Context context, boolean flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JobCompletion.fire();
            }
        }).start();
    }
}
