/*
 * Holds the close callback between showInterstitial and handleInterClose. Showing stores the
 * callback and asks AdsController to show; closing takes the callback once, clears it and posts it
 * to the game thread. A second close with no new show does nothing.
 */
package com.quanedor.common.ads;

import com.badlogic.gdx.Gdx;
import com.braranex.pluginads.controller.AdsController;
import com.evvebex.parse.Callback;

/**
 * Shows the mediated interstitials and hands their close back to the game. The last controller
 * constructed is published as instance.
 */
public final class InterstitialAdController {
    public static InterstitialAdController instance;
    private Callback closeCallback;

    public InterstitialAdController() {
        instance = this;
    }

    /** Shows the first loaded interstitial; onClose runs on the game thread once it closes. */
    public void showInterstitial(Callback onClose) {
        // A new show replaces any callback that has not run yet.
        closeCallback = onClose;
        AdsController.getInstance().callShowInter();
    }

    public void handleInterClose() {
        final Callback callback = closeCallback;
        closeCallback = null;
        if (callback != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    callback.call();
                }
            });
        }
    }
}
