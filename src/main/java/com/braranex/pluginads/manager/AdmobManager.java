/*
 * Drives one Google Mobile Ads interstitial and the shared rewarded video ad, each created by its
 * init method and then reused for every reload. Loads, and the rewarded ad's listener setup, are
 * posted to the activity's UI thread. Each ad reports results to the single onAdmobListener and
 * requests a new load after a close or a failed load. setOnAdmobListener must come before either
 * init, since every callback calls the listener without a null check.
 */
package com.braranex.pluginads.manager;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobManager {
    private static AdmobManager instance;
    private static final String TAG = "PluginAds-AdmobManager";
    public OnAdmobListener onAdmobListener;
    public InterstitialAd interstitialAd;
    public RewardedVideoAd rewardedVideoAd;

    public static AdmobManager getInstance() {
        if (instance == null) {
            instance = new AdmobManager();
        }
        return instance;
    }

    private AdmobManager() {

    }

    public void initAdmobInter(final Activity activity, String admobInterId) {
        // Each call builds a new InterstitialAd and replaces the field, so reloads and
        // isAdmobInterLoaded then use only the latest one.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(admobInterId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d(TAG, "onAdClosed: admob inter");
                // On close, the next load is requested before AdsController hears of the close. On
                // a failed load, the listener is told first and then a new load is requested.
                reloadAdmobInter(activity);
                onAdmobListener.onAdmobInterClosed();
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "onAdFailedToLoad: admob inter");
                onAdmobListener.onAdmobInterLoadFalse();
                // A failed load requests another at once, with no delay or count, so loading
                // repeats until one succeeds.
                reloadAdmobInter(activity);
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onAdLoaded: admob inter");
                onAdmobListener.onAdmobInterLoaded();
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        // initAdmobInter is called on the background thread that AdsController starts, so the load
        // is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Reuses the ad built by initAdmobInter together with its listener, so initAdmobInter must
     * have run.
     */
    public void reloadAdmobInter(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Returns false before initAdmobInter; AdsController calls this only inside runOnUiThread.
     */
    public boolean isAdmobInterLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Shows without a loaded check; callers check isAdmobInterLoaded on the UI thread first.
     */
    public void showAdmobInter() {
        interstitialAd.show();
    }

    public void initAdmobVideo(final Activity activity, final String admobVideoId) {
        // The rewarded ad comes from MobileAds.getRewardedVideoAdInstance rather than a new
        // object. The listener is set inside the UI runnable just before loadAd, so it is in place
        // for that load's callbacks.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        Log.d(TAG, "onRewardedVideoAdLoaded: admob video");
                        onAdmobListener.onAdmobVideoLoaded();
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {

                    }

                    @Override
                    public void onRewardedVideoStarted() {

                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        Log.d(TAG, "onRewardedVideoAdClosed: admob video");
                        onAdmobListener.onAdmobVideoClosed();
                        // The close is reported before the reload is requested, so AdsController
                        // clears admobVideoLoaded before any new load can set it again.
                        reloadAdmobVideo(activity, admobVideoId);
                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        Log.d(TAG, "onRewarded: admob video");
                        onAdmobListener.onAdmobVideoRewarded();
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {

                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        Log.d(TAG, "onRewardedVideoAdFailedToLoad: admob video");
                        onAdmobListener.onAdmobVideoLoadFalse();
                        reloadAdmobVideo(activity, admobVideoId);
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        // Completion only logs; the reward goes out from onRewarded.
                        Log.d(TAG, "onRewardedVideoCompleted: admob video");
                    }
                });
                rewardedVideoAd.loadAd(admobVideoId, new AdRequest.Builder().build());
            }
        });
    }

    /**
     * The rewarded ad's loadAd takes the ad unit id on every call, so the reload is passed it
     * again.
     */
    public void reloadAdmobVideo(final Activity activity, final String admobVideoId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd.loadAd(admobVideoId, new AdRequest.Builder().build());
            }
        });
    }

    public boolean isAdmobVideoLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    public void showAdmobVideo() {
        rewardedVideoAd.show();
    }

    public void setOnAdmobListener(OnAdmobListener onAdmobListener) {
        this.onAdmobListener = onAdmobListener;
    }

    /**
     * AdsController implements all seven: loads and failures set its flags, and closes and rewards
     * reach the game.
     */
    public interface OnAdmobListener {
        void onAdmobInterLoaded();

        void onAdmobInterLoadFalse();

        void onAdmobInterClosed();

        void onAdmobVideoLoaded();

        void onAdmobVideoLoadFalse();

        void onAdmobVideoClosed();

        void onAdmobVideoRewarded();

    }
}
