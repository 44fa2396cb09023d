package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' RewardedVideoAd (legacy API). A load answers on the main thread a
 * second later, filled when the test switch fill is on; show plays the video, which is watched to
 * its end and rewarded unless the test switch skip is on, then closes.
 */
public final class RewardedVideoAd {
    /** Test switches: whether AdMob fills rewarded requests, and whether the viewer closes the video early. */
    public static boolean fill, skip;
    /** Videos shown so far. */
    public static int shows;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        main.postDelayed(() -> {
            loaded = fill;
            if (fill) listener.onRewardedVideoAdLoaded();
            else listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }, 1000);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        shows++;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        // Completion, reward and close all come on the next main-thread turn rather than after
        // playback.
        main.post(() -> {
            if (!skip) {
                listener.onRewardedVideoCompleted();
                // The reward is an empty item with no type or amount, unlike the library's
                // RewardItem.
                listener.onRewarded(new RewardItem() {});
            }
            listener.onRewardedVideoAdClosed();
        });
    }

    public void destroy(Context context) {
        loaded = false;
    }

    public void resume(Context context) {}

    public void pause(Context context) {}
}
