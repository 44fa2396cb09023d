package com.lanrario.g.spr.level;

import com.evvebex.ads.AdManager;
import com.evvebex.parse.ValueCallback;

final class HomeScreen$8$1
implements ValueCallback {
    HomeScreen$8$1(HomeScreen$8 outer) {
    }

    /**
     * Defers the banner ad, whatever value it is called with.
     */
    @Override
    public final void call(Object o) {
        AdManager.deferBanner();
    }
}
