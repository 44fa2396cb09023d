package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Audience Network's RewardedVideoAd. A load answers on the main thread a second
 * later, filled when the test switch fill is on; show plays the video, which is watched to its end
 * unless the test switch skip is on, then closes.
 */
public final class RewardedVideoAd implements Ad {
    /** Test switches: whether Audience Network fills rewarded requests, and whether the viewer closes the video early. */
    public static boolean fill, skip;
    /** Videos shown so far. */
    public static int shows;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {}

    public void setAdListener(RewardedVideoAdListener listener) {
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
        listener.onLoggingImpression(this);
        // The video ends on the next main-thread turn rather than after playback, and with skip on
        // only the close comes.
        main.post(() -> {
            if (!skip) listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
        return true;
    }
}
