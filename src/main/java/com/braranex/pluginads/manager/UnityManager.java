/*
 * Wraps the Unity Ads SDK, which is initialized once and serves two fixed placements: one used as
 * the interstitial and one as the rewarded video. Readiness is read straight from the SDK, and
 * show requests are posted to the UI thread. A single UnityAdsListener turns the SDK's placement
 * events into OnUnityListen calls, so setOnUnityListen must come before initUnityAds.
 */
package com.braranex.pluginads.manager;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityManager {
    private static final String TAG = "PluginAds-UnityManager";
    private static UnityManager instance;
    /**
     * Every readiness check, show and finish routing goes by these two placement ids.
     */
    public static final String unityInter = "video";
    public static final String unityVideo = "rewardedVideo";
    public OnUnityListen onUnityListen;
    /**
     * Non-null once initUnityAds has run; the loaded checks return false until then.
     */
    public UnityAdsListener unityAdsListener;

    public static UnityManager getInstance() {
        if (instance == null) {
            instance = new UnityManager();
        }
        return instance;
    }

    private UnityManager() {

    }

    public void initUnityAds(final Activity activity, String unityId) {
        // A new listener is made on every call, but only a call made while the SDK is not yet
        // initialized hands it to UnityAds.initialize. Later ones only mark that init ran.
        unityAdsListener = new UnityAdsListener();
        if (!UnityAds.isInitialized()) {
            UnityAds.initialize(activity, unityId, unityAdsListener);
        }
    }

    public boolean isUnityInterLoaded() {
        if (unityAdsListener != null) {
            // Requires both that the placement is ready and that the SDK is initialized.
            return UnityAds.isReady(unityInter) && UnityAds.isInitialized();
        }
        return false;
    }

    public boolean isUnityVideoLoaded() {
        if (unityAdsListener != null) {
            return UnityAds.isReady(unityVideo) && UnityAds.isInitialized();
        }
        return false;
    }

    public void showUnityInter(final Activity activity) {

        // No readiness check here; AdsController calls isUnityInterLoaded first.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityAds.show(activity, unityInter);
            }
        });
    }

    public void showUnityVideo(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityAds.show(activity, unityVideo);
            }
        });
    }

    public void setOnUnityListen(OnUnityListen onUnityListen) {
        this.onUnityListen = onUnityListen;
    }
    public interface OnUnityListen {
        void onUnityInterLoaded();
        void onUnityInterLoadFalse();
        void onUnityInterClose();
        void onUnityInterSkip();

        void onUnityVideoLoaded();
        void onUnityVideoLoadFalse();
        void onUnityVideoClose();
        void onUnityVideoReward();
    }

    /**
     * An inner class, so each event reads the enclosing manager's current onUnityListen.
     */
    public class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            Log.d(TAG, "onUnityAdsReady: " + placementId);
            // A placement matching neither id triggers no load callback.
            if (placementId.equals(unityInter)) {
                onUnityListen.onUnityInterLoaded();
            }
            if (placementId.equals(unityVideo)) {
                onUnityListen.onUnityVideoLoaded();
            }

        }

        @Override
        public void onUnityAdsStart(String placementId) {
            // Start events are only logged; nothing reaches AdsController.
            Log.d(TAG, "onUnityAdsStart: " + placementId);
            if (placementId.equals(unityInter)) {
            }
            if (placementId.equals(unityVideo)) {
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            Log.d(TAG, "onUnityAdsFinish: " + placementId);
            if (placementId.equals(unityInter)) {
                // COMPLETED, SKIPPED and ERROR all end up as a close in AdsController; ERROR
                // takes the skip's way.
                switch (finishState) {
                    case COMPLETED:
                        onUnityListen.onUnityInterClose();
                        break;
                    case ERROR:
                    case SKIPPED:
                        onUnityListen.onUnityInterSkip();
                        break;
                }
            } else {
                // Any placement other than the interstitial is treated as the rewarded video. Only
                // COMPLETED grants the reward; every finish then sends the close.
                switch (finishState) {
                    case COMPLETED:
                        onUnityListen.onUnityVideoReward();
                        break;
                    case ERROR:
                        break;
                    case SKIPPED:
                        break;
                }
                onUnityListen.onUnityVideoClose();
            }
        }


        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            Log.d(TAG, "onUnityAdsError: " + message);
            // The error is not tied to a placement here, so both load-failure callbacks fire, and
            // AdsController does nothing with either.
            onUnityListen.onUnityInterLoadFalse();
            onUnityListen.onUnityVideoLoadFalse();
        }

    }
}
