package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Unity Ads (2.x/3.x API), initialised once per process with one listener. A second
 * after initialize, the placements the test switch placements names (the game's dashboard; none
 * means no fill) report ready. A ready placement shows, starts and finishes as the test switch
 * finish says; showing one that is not ready reports an error and an ERROR finish.
 */
public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    /** Test switches: the placements that fill, and how a shown ad finishes. */
    public static String[] placements = {};
    public static FinishState finish = FinishState.COMPLETED;
    /** Ads shown so far. */
    public static int shows;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> ready = new HashSet<>();
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        // The activity and game id are ignored, and the placements that report ready come only
        // from the placements switch after a fixed second, whereas Unity Ads uses the game id to
        // fetch its placements and fill from its servers.
        main.postDelayed(() -> {
            for (String placement : placements) {
                ready.add(placement);
                listener.onUnityAdsReady(placement);
            }
        }, 1000);
    }

    public static boolean isInitialized() {
        return listener != null;
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
            listener.onUnityAdsFinish(placementId, FinishState.ERROR);
            return;
        }
        shows++;
        listener.onUnityAdsStart(placementId);
        main.post(() -> listener.onUnityAdsFinish(placementId, finish));
    }

    /** Test reset: the process starts over, not initialised. */
    public static void reset() {
        listener = null;
        ready.clear();
    }
}
