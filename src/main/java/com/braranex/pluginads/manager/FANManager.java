/*
 * Drives one com.facebook.ads interstitial and one rewarded video. Each is built with its listener
 * in its init method and loaded through the activity's UI thread. Listener events go to
 * onFanListener, which must be set before init, since the callbacks use it without a null check.
 * After a dismissal or close the same ad object is loaded again, while an error is only reported.
 */
package com.braranex.pluginads.manager;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class FANManager {
    private static FANManager instance;
    /**
     * Both ads are null until their init runs, and the loaded checks return false until then.
     */
    public InterstitialAd interstitialAd;
    public RewardedVideoAd rewardedVideoAd;
    private static final String TAG = "PluginAds-FANManager";
    public OnFanListener onFanListener;

    public static FANManager getInstance() {
        if (instance == null) {
            instance = new FANManager();
        }
        return instance;
    }

    private FANManager() {

    }

    public void initFANInter(final Activity activity,String fanInterId) {
        // A new ad object per call replaces the field, and reloads then use only the latest one.
        interstitialAd = new InterstitialAd(activity, fanInterId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d(TAG, "onInterstitialDismissed: ");
                // Notifies before reloading, so AdsController's close handler runs before the next
                // load is requested.
                onFanListener.onFanInterClose();
                reloadFANInter(activity);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "onError: FAN inter");
                // No reload follows an error, so the interstitial stays unloaded until
                // initFANInter is called again.
                onFanListener.onFanInterLoadFalse();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "onAdLoaded: FAN inter");
                onFanListener.onFanInterLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // initFANInter runs on AdsController's background thread, so the load is posted to the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        });
    }

    public boolean isFANInterLoaded() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    /**
     * No loaded check here, because AdsController checks isFANInterLoaded first; the show is
     * posted to the UI thread.
     */
    public void showFANInter(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.show();
            }
        });
    }

    public void initFANVideo(final Activity activity, String fanVideoId) {
        rewardedVideoAd = new RewardedVideoAd(activity, fanVideoId);
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {

            // The reward is taken from completion of the video; the close arrives separately
            // through onRewardedVideoClosed.
            @Override
            public void onRewardedVideoCompleted() {
                Log.d(TAG, "onRewardedVideoCompleted: ");
                onFanListener.onFanVideoRewarded();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoClosed() {
                Log.d(TAG, "onRewardedVideoClosed: ");
                onFanListener.onFanVideoClosed();
                reloadFANVideo(activity);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "onError: FAN video");
                // As with the interstitial, a video error is reported without a reload.
                onFanListener.onFanVideoLoadFalse();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "onAdLoaded: FAN Video");
                onFanListener.onFanVideoLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }


        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd.loadAd();
            }
        });
    }

    public boolean isFANVideoLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    public void showFANVideo(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd.show();
            }
        });
    }

    /**
     * Reloads reuse the ad object and listener from init, so the matching init must run first.
     */
    public void reloadFANInter(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        });
    }

    public void reloadFANVideo(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd.loadAd();
            }
        });
    }

    public void setOnFanListener(OnFanListener onFanListener) {
        this.onFanListener = onFanListener;
    }

    /**
     * AdsController implements all seven and acts only on close and reward; the loaded and failed
     * callbacks do nothing there.
     */
    public interface OnFanListener {
        void onFanInterLoaded();

        void onFanInterLoadFalse();

        void onFanInterClose();

        void onFanVideoLoaded();

        void onFanVideoLoadFalse();

        void onFanVideoClosed();

        void onFanVideoRewarded();
    }
}
