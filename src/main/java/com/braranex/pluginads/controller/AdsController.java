/*
 * Loads and shows ads from three SDKs (com.facebook.ads, Unity Ads and Google Mobile Ads) through
 * their manager singletons. initAds stores the activity and the ad unit ids. Each init method then
 * starts a new thread that hands them to a manager when it runs. callShowInter and callShowVideo
 * choose a network by asking the managers in a fixed order, and the handle methods only log
 * whether any network is ready. Calls go initAds, then the init methods, then the show methods.
 */
package com.braranex.pluginads.controller;

import android.app.Activity;
import android.util.Log;

import com.braranex.pluginads.manager.AdmobManager;
import com.braranex.pluginads.manager.FANManager;
import com.braranex.pluginads.manager.UnityManager;
import com.quanedor.common.ads.InterstitialAdController;
import com.quanedor.common.ads.RewardedVideoAdController;

/**
 * Single hub that all three ad managers report to. Close and reward events go to the game's
 * InterstitialAdController and RewardedVideoAdController singletons. Load and load-failure
 * callbacks are received but do nothing, except that AdMob's loads are remembered.
 */
public class AdsController implements FANManager.OnFanListener, UnityManager.OnUnityListen, AdmobManager.OnAdmobListener {
    /**
     * Created by the first getInstance call; the private constructor leaves getInstance as the
     * only way to obtain it.
     */
    private static AdsController instance;
    private static final String TAG = "PluginAds-AdsController";
    /**
     * Manager singletons filled in by initAds and null before it; callShowInter and callShowVideo
     * test them for null before use.
     */
    public FANManager fanManager;
    public UnityManager unityManager;
    public AdmobManager admobManager;
    public Activity activity;

    /**
     * Ad unit ids passed to the managers. The init threads read these fields when they run, not
     * when they are started, so the value current at that moment is used.
     */
    public String fanInterId;
    public String fanVideoId;
    public String unityId;
    public String admobInterId;
    public String admobVideoId;
    /** AdMob's loaded states as its callbacks report them, since AdMob answers isLoaded only on the UI thread. */
    public volatile boolean admobInterLoaded, admobVideoLoaded;

    public static AdsController getInstance() {
        if (instance == null) {
            instance = new AdsController();
        }
        return instance;
    }

    private AdsController() {
    }

    /**
     * Clearing the flag marks the shown interstitial as used. It becomes true again only when the
     * reload that AdmobManager requests on close reports onAdmobInterLoaded.
     */
    @Override
    public void onAdmobInterClosed() {
        Log.e("PluginAdsJava","onAdmobInterClosed");
        admobInterLoaded = false;
        InterstitialAdController.instance.handleInterClose();
    }

    @Override
    public void onAdmobVideoClosed() {
        admobVideoLoaded = false;
        RewardedVideoAdController.instance.onVideoClose();
    }

    @Override
    public void onAdmobVideoRewarded() {
        RewardedVideoAdController.instance.onVideoReward();
    }

    @Override
    public void onFanInterClose() {
        Log.e("PluginAdsJava","onFanInterClose");
        InterstitialAdController.instance.handleInterClose();
    }

    /**
     * FAN load results need no record here, because callShowInter and callShowVideo ask FANManager
     * directly whether an ad is loaded.
     */
    @Override
    public void onFanInterLoaded() {

    }

    @Override
    public void onFanInterLoadFalse() {

    }

    @Override
    public void onFanVideoClosed() {
        RewardedVideoAdController.instance.onVideoClose();
    }

    @Override
    public void onFanVideoLoaded() {

    }

    @Override
    public void onFanVideoLoadFalse() {

    }

    @Override
    public void onFanVideoRewarded() {
        RewardedVideoAdController.instance.onVideoReward();
    }

    @Override
    public void onUnityInterClose() {
        Log.e("PluginAdsJava","onUnityInterClose");
        InterstitialAdController.instance.handleInterClose();
    }

    @Override
    public void onUnityInterLoaded() {

    }

    @Override
    public void onUnityInterLoadFalse() {

    }

    @Override
    public void onUnityInterSkip() {
        InterstitialAdController.instance.handleInterClose();
    }

    @Override
    public void onUnityVideoClose() {
        RewardedVideoAdController.instance.onVideoClose();
    }

    @Override
    public void onUnityVideoLoaded() {

    }

    @Override
    public void onUnityVideoLoadFalse() {

    }

    @Override
    public void onUnityVideoReward() {
        RewardedVideoAdController.instance.onVideoReward();
    }

    /**
     * Each AdMob load result overwrites the matching flag: success sets it, while a failed load or
     * a close clears it.
     */
    @Override
    public void onAdmobInterLoaded() {
        admobInterLoaded = true;
    }

    @Override
    public void onAdmobInterLoadFalse() {
        admobInterLoaded = false;
    }

    @Override
    public void onAdmobVideoLoaded() {
        admobVideoLoaded = true;
    }

    @Override
    public void onAdmobVideoLoadFalse() {
        admobVideoLoaded = false;
    }



    /**
     * Must run before any init, show or handle method, since those dereference the managers and
     * the activity. Later calls replace the activity and every id and re-register this object as
     * each manager's listener.
     */
    public void initAds(Activity activity, String FANInterId, String FANVideoId, String UnityId, String admobInterId, String admobVideoId) {
        this.activity = activity;
        this.fanInterId = FANInterId;
        this.fanVideoId = FANVideoId;
        this.unityId = UnityId;
        this.admobInterId = admobInterId;
        this.admobVideoId = admobVideoId;
        fanManager = FANManager.getInstance();
        fanManager.setOnFanListener(this);
        unityManager = UnityManager.getInstance();
        unityManager.setOnUnityListen(this);
        admobManager = AdmobManager.getInstance();
        admobManager.setOnAdmobListener(this);
    }

    /**
     * Runs FANManager's init off the calling thread. FANManager builds a new InterstitialAd,
     * replacing any earlier one, and posts its load to the UI thread.
     */
    public void initInterFAN() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fanManager.initFANInter(activity, fanInterId);
            }
        }).start();
    }

    /**
     * Shows without checking that an ad is loaded, since callShowInter does that check first;
     * FANManager posts the show itself to the UI thread.
     */
    public void showInterFAN() {
        fanManager.showFANInter(activity);
    }

    public void initVideoFAN() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fanManager.initFANVideo(activity, fanVideoId);
            }
        }).start();
    }

    public void showVideoFAN() {
        fanManager.showFANVideo(activity);
    }


    /**
     * UnityManager initializes Unity Ads only while it is not yet initialized, so a repeat call
     * just creates a listener object the SDK never receives.
     */
    public void initUnityAds() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                unityManager.initUnityAds(activity, unityId);
            }
        }).start();
    }

    public void showUnityInter() {
        unityManager.showUnityInter(activity);
    }

    public void showUnityVideo() {
        unityManager.showUnityVideo(activity);
    }


    public void initInterAdmob() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                admobManager.initAdmobInter(activity, admobInterId);
            }
        }).start();
    }

    public void initVideoAdmob() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                admobManager.initAdmobVideo(activity, admobVideoId);
            }
        }).start();
    }

    /**
     * Unlike the FAN and Unity show methods, the AdMob ones call show on the current thread, so
     * callers run them on the UI thread, as callShowInter and callShowVideo do.
     */
    public void showAdmobInter() {
        admobManager.showAdmobInter();
    }

    public void showAdmobVideo() {
        admobManager.showAdmobVideo();
    }

    // Shows the first loaded interstitial: FAN, then Unity, then AdMob.
    public void callShowInter() {
        // Example: with FAN not loaded and the Unity placement ready, Unity is shown and AdMob is
        // never asked. After initAds, admobManager is non-null, so when neither FAN nor Unity is
        // ready the AdMob branch is taken, and it shows nothing if AdMob has no ad either.
        if (fanManager != null && fanManager.isFANInterLoaded()) {
            showInterFAN();
        } else if (unityManager != null && unityManager.isUnityInterLoaded()) {
            showUnityInter();
        } else if (admobManager != null) {
            // The AdMob check waits for the UI thread, so it runs after callShowInter returns, and
            // the caller gets no sign whether anything was shown.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (admobManager.isAdmobInterLoaded()) {
                        showAdmobInter();
                    }
                }
            });
        }
    }

    /**
     * Only logs whether at least one network has an interstitial ready. All three checks run on
     * the UI thread and use the managers without null checks, so initAds must have run.
     */
    public void handleInterLoaded() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!fanManager.isFANInterLoaded() && !unityManager.isUnityInterLoaded() && !admobManager.isAdmobInterLoaded()) {
                    Log.d(TAG, "handleInterLoadFalse");
                } else {
                    Log.d(TAG, "handleInterLoaded");
                }
            }
        });
    }

    public void handleVideoLoaded() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One loaded network is enough for handleVideoLoaded; all three must be empty for
                // handleVideoLoadFalse.
                if (!fanManager.isFANVideoLoaded() && !unityManager.isUnityVideoLoaded() && !admobManager.isAdmobVideoLoaded() ) {
                    Log.d(TAG, "handleVideoLoadFalse");
                } else {
                    Log.d(TAG, "handleVideoLoaded");
                }
            }
        });
    }

    // Shows the first loaded rewarded video: FAN, then Unity, then AdMob.
    public void callShowVideo() {
        if (fanManager != null && fanManager.isFANVideoLoaded()) {
            showVideoFAN();
        } else if (unityManager != null && unityManager.isUnityVideoLoaded()) {
            showUnityVideo();
        } else if (admobManager != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (admobManager.isAdmobVideoLoaded()) {
                        showAdmobVideo();
                    }
                }
            });
        }
    }
}
