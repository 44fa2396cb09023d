/*
 * Close handler for the in-house full ad: it ignores the value passed in, calls
 * AdManager.resumeAds, then runs the wrapped callback if there is one.
 */
package com.evvebex.ads;

import com.evvebex.parse.Callback;
import com.evvebex.parse.ValueCallback;

final class ResumeThenCallback implements ValueCallback {
    private Callback callback;

    ResumeThenCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void call(Object ignore) {
        AdManager.resumeAds();
        if (callback != null)
            callback.call();
    }
}
