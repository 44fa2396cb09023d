/*
 * Wraps the Mobile Ads rewarded video singleton for the game activity and reports results to the
 * adapter on the libGDX thread. The constructor registers itself as the ad listener and publishes
 * itself through the static instance field. Loading goes through loadAd, which keeps at most one
 * load pending. Showing is delegated to AdsController, while onVideoReward and onVideoClose
 * deliver the outcome, and onVideoClose also starts loading the next video.
 */
package com.quanedor.common.ads;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.braranex.pluginads.controller.AdsController;
import com.quanedor.common.billing.GameBaseActivity;
import com.quanedor.common.ui.LoadingDialog;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;

public final class RewardedVideoAdController implements RewardedVideoAdListener {
    RewardedVideoAd rewardedVideoAd;
    public static RewardedVideoAdController instance;
    public AdsController adsController;
    LoadingDialog loadingDialog;
    private GameBaseActivity activity;
    AdAdapter adapter;
    private boolean loaded = false;
    boolean loading = false;

    public RewardedVideoAdController(GameBaseActivity activity, AdAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
        if ( adapter == null ) {
            throw new IllegalStateException("RewardedVideoAdController AdAdapter is NULL.");
        }
        loadingDialog = new LoadingDialog(activity, "loading...");
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        adsController = AdsController.getInstance();
        // The static instance is overwritten by each new controller, so only the most recent one
        // is reachable through it.
        instance = this;
    }

    public final boolean isEnabled() {
        return true;
    }

    public final void showVideo() {
        adsController.callShowVideo();
    }

    /**
     * Results are posted with Gdx.app.postRunnable rather than called directly, so the adapter
     * receives them on the libGDX render thread.
     */
    public void onVideoReward() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                adapter.onRewardedVideoResult(true);
            }
        });
    }

    /**
     * Closing reports false, then on the UI thread dismisses the loading dialog shown by
     * ShowVideoRunnable and loads the next video.
     */
    public void onVideoClose() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                adapter.onRewardedVideoResult(false);
            }
        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                loadAd();
            }
        });

    }

    public final void loadAd() {
        // No request is made while a video is already loaded or a load is pending; loading is
        // cleared by the load callbacks and by ShowVideoRunnable.
        if ( !rewardedVideoAd.isLoaded() && !loading ) {
            System.out.println("Gads:loadRewardedVideoAd a new");
            loading = true;
            loaded = false;
            String[] placementID = {"YOUR_INTERSTITIAL_PLACEMENT_ID", "YOUR_REWARDED_PLACEMENT_ID"};
            // The Vungle mediation extras list both placements and select the second as the one to
            // play.
            VungleExtrasBuilder builder = new VungleExtrasBuilder(placementID);
            builder.setPlayingPlacement(placementID[1]);
            Bundle extras = builder.build();
            AdRequest request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(VungleAdapter.class, extras)
                    .addTestDevice("YOUR_REWARDED_TEST_DEVICE_ID")
                    .build();
            rewardedVideoAd.loadAd(GameBaseActivity.rewardAdUnitId, request);
        }
    }

    public final void destroyAd() {
        rewardedVideoAd.destroy(activity);
    }

    public final void resumeAd() {
        rewardedVideoAd.resume(activity);
    }

    public final void pauseAd() {
        rewardedVideoAd.pause(activity);
    }

    @Override
    public void onRewarded(RewardItem item) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Clearing loading on failure lets the next loadAd call, such as the one from
        // ShowVideoRunnable, retry.
        loading = false;
        System.out.println("onRewardedVideoAdFailedToLoad" + errorCode);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        loading = false;
        loaded = true;
        System.out.println("onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
