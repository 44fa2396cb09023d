package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Audience Network's InterstitialAd. A load answers on the main thread a second later,
 * filled when the test switch fill is on; show displays the ad and it is dismissed right after.
 */
public final class InterstitialAd implements Ad {
    /** Test switch: whether Audience Network fills interstitial requests. */
    public static boolean fill;
    /** Interstitials shown so far. */
    public static int shows;
    private final Handler main = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {}

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.postDelayed(() -> {
            loaded = fill;
            if (fill) listener.onAdLoaded(this);
            else listener.onError(this, AdError.NO_FILL);
        }, 1000);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        shows++;
        listener.onInterstitialDisplayed(this);
        // The ad is dismissed on the next main-thread turn with no user action, while the real ad
        // stays until the user closes it.
        main.post(() -> listener.onInterstitialDismissed(this));
        return true;
    }
}
