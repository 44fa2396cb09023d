/*
 * Wraps the Unity Ads SDK in one lazily created shared instance that starts the SDK and passes
 * each SDK callback on to a single replaceable AdsListener. Callers set the listener and call init
 * with an Activity and a game id. Events that arrive while no listener is set are dropped.
 */
package com.lanrario.game.spr.data;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsManager implements IUnityAdsListener {

    /**
     * volatile lets the double-checked getInstance publish a fully built instance to other threads
     * without locking on every call.
     */
    private static volatile UnityAdsManager instance = null;

    private AdsListener listener;

    public static UnityAdsManager getInstance() {
        if (instance == null) {
            synchronized (UnityAdsManager.class) {
                if (instance == null)
                    instance = new UnityAdsManager();
            }
        }
        return instance;
    }

    private UnityAdsManager() {
    }

    public void setListener(AdsListener listener) {
        this.listener = listener;
    }

    /**
     * Initialization is skipped when the SDK reports it is already initialized, so a repeated
     * call, even with another game id, has no effect.
     */
    public void init(Activity context, String gameId) {
        if (!UnityAds.isInitialized()) {
            UnityAds.initialize(context, gameId, this);
        }
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        // The listener is read once into a local, so a setListener(null) on another thread between
        // the check and the call cannot cause a NullPointerException; each callback repeats this
        // pattern.
        AdsListener listener = this.listener;
        if (listener != null) {
            listener.onReady(placementId);
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        AdsListener listener = this.listener;
        if (listener != null) {
            listener.onStart(placementId);
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        AdsListener listener = this.listener;
        if (listener != null) {
            listener.onFinish(placementId, finishState);
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        AdsListener listener = this.listener;
        if (listener != null) {
            listener.onError(unityAdsError, message);
        }
    }

    public interface AdsListener {
        void onError(UnityAds.UnityAdsError unityAdsError, String message);

        void onReady(String placementId);

        void onFinish(String placementId, UnityAds.FinishState finishState);

        void onStart(String placementId);
    }
}
