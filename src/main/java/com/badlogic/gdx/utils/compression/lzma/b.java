package com.badlogic.gdx.utils.compression.lzma;

import android.content.Context;

/** Runs the background job's work off the main thread, then fires the job's callback (attributes.a). */
public final class b {
    public static void a(Context context, boolean flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.badlogic.gdx.graphics.g3d.attributes.a.a();
            }
        }).start();
    }
}
