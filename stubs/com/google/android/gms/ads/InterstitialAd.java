package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (legacy API). A load answers on the main thread a
 * second later, filled when the test switch fill is on; show opens the ad and it closes right after.
 */
public final class InterstitialAd {
    /** Test switch: whether AdMob fills interstitial requests. */
    public static boolean fill;
    /** Interstitials shown so far. */
    public static int shows;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        main.postDelayed(() -> {
            loaded = fill;
            if (fill) listener.onAdLoaded();
            else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }, 1000);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        shows++;
        listener.onAdOpened();
        // The ad closes on the next main-thread turn with no user action, while the real ad stays
        // open until the user dismisses it.
        main.post(listener::onAdClosed);
    }
}
