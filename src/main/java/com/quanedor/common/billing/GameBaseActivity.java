/*
 * Android entry point. onCreate starts the libGDX game, lays an ad container over it, registers
 * the activity as AdManager's service, connects billing and the ad networks, and schedules a
 * background job. The activity is both AdService and AdAdapter: the game calls in through
 * AdManager, and the native and rewarded controllers call back through the adapter methods.
 * Several AdService methods do other things than their names say: playVideo launches a purchase,
 * loadAd only logs, logAdEvent opens a store page, and hideBanner and refresh drive the native
 * slot. Buyer state comes from the store and turns ads off through isEnabled.
 */
package com.quanedor.common.billing;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.braranex.pluginads.controller.AdsController;
import com.evvebex.ads.AdManager;
import com.evvebex.ads.AdService;
import com.evvebex.oldad.AdHelper;
import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdLoader2;
import com.evvebex.oldad.AdType;
import com.evvebex.oldad.AdUrls;
import com.evvebex.parse.Callback;
import com.evvebex.parse.ValueCallback;
import com.lanrario.game.spr.BackgroundJobService;
import com.lanrario.game.spr.GameBootstrap;
import com.quanedor.common.ads.AdAdapter;
import com.quanedor.common.ads.InterstitialAdController;
import com.quanedor.common.ads.NativeAdController;
import com.quanedor.common.ads.RewardedVideoAdController;

import java.util.List;

/**
 * The launcher: runs the game in a libGDX view and serves AdManager through the mediated ad
 * networks (Audience Network, Unity, AdMob) and the store's billing. AdManager calls come on the
 * game thread; SDK calls go to the UI thread and results come back on the game thread.
 */
public class GameBaseActivity extends AndroidApplication implements AdService, AdAdapter, PurchasesUpdatedListener {
    /** AdMob units (Google's test units): the rewarded video, the native slot, the interstitial; then the other networks' ids. */
    public static String rewardAdUnitId = "ca-app-pub-3940256099942544/5224354917";
    public static String nativeAdUnitId = "ca-app-pub-3940256099942544/2247696110";
    private static final String admobInterId = "ca-app-pub-3940256099942544/1033173712";
    private static final String fanInterId = "YOUR_FAN_INTERSTITIAL_PLACEMENT_ID";
    private static final String fanVideoId = "YOUR_FAN_REWARDED_PLACEMENT_ID";
    private static final String unityGameId = "YOUR_UNITY_GAME_ID";

    /**
     * Set in onCreate; every lifecycle and ad method below relies on onCreate having run.
     */
    RewardedVideoAdController rewarded;
    NativeAdController nativeAd;
    BillingClient billing;
    /**
     * volatile because the billing callbacks write it while the game-thread methods isEnabled and
     * getBuyState read it.
     */
    private volatile boolean buyer;
    private ValueCallback<Boolean> videoCallback;
    /**
     * A later playVideo replaces it; onPurchasesUpdated reports to whichever callback is held.
     */
    private ValueCallback<String> purchaseCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game starts first, and the ad container added next is laid over its view.
        initialize(new GameBootstrap(), new AndroidApplicationConfiguration());
        RelativeLayout adContainer = new RelativeLayout(this);
        // A full-screen RelativeLayout over the game, handed to NativeAdController for the native
        // slot.
        addContentView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // From here on, AdManager sends its calls to this activity.
        AdManager.setService(this);

        billing = BillingClient.newBuilder(this).setListener(this).build();
        // The connection finishes asynchronously; buyer stays false until setup returns OK and
        // onShopOpen has read the owned purchases.
        billing.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    onShopOpen();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        AdsController ads = AdsController.getInstance();
        // The same ids the fields hold; each init call below then readies one network's
        // interstitial or video.
        ads.initAds(this, fanInterId, fanVideoId, unityGameId, admobInterId, rewardAdUnitId);
        ads.initInterFAN();
        ads.initVideoFAN();
        ads.initUnityAds();
        ads.initInterAdmob();
        ads.initVideoAdmob();
        // Kept only through its constructor, which publishes it as
        // InterstitialAdController.instance for showInterstitial.
        new InterstitialAdController();
        // Both controllers get this activity, which is also their AdAdapter for results, click
        // logs and house ads.
        rewarded = new RewardedVideoAdController(this, this);
        nativeAd = new NativeAdController(this, adContainer, this);
        // Older JobSchedulers refuse a job without a constraint; a zero deadline lets it run at once.
        ((JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE)).schedule(new JobInfo.Builder(1,
                new ComponentName(this, BackgroundJobService.class)).setOverrideDeadline(0).build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        rewarded.resumeAd();
    }

    @Override
    protected void onPause() {
        // The rewarded controller is paused before the activity's own pause and destroyed before
        // super.onDestroy, the reverse of onResume's order.
        rewarded.pauseAd();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        rewarded.destroyAd();
        super.onDestroy();
    }

    public boolean isBuyer() {
        return buyer;
    }

    public boolean isNetworkAvailable() {
        // getActiveNetworkInfo gives null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Opens the store page of the app with this package name. */
    public void openMarket(String packageName) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    @Override
    public boolean isEnabled() {
        // Ads stay on until buyer is set, either by a purchase or by onShopOpen.
        return !isBuyer();
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean hasInterstitial() {
        AdsController ads = AdsController.getInstance();
        // True when any one of the three networks has an interstitial loaded.
        return ads.fanManager.isFANInterLoaded() || ads.unityManager.isUnityInterLoaded() || ads.admobInterLoaded;
    }

    @Override
    public boolean isRewardReady() {
        AdsController ads = AdsController.getInstance();
        return ads.fanManager.isFANVideoLoaded() || ads.unityManager.isUnityVideoLoaded() || ads.admobVideoLoaded;
    }

    /** The store's products: shop item n is entry n-1, the full level the last. */
    @Override
    public String[] getPlacementIds() {
        // With package name p, entry 0 is p.item1 and entry 21, the last, is p.item22.
        String[] skus = new String[22];
        for (int i = 0; i < skus.length; i++) {
            skus[i] = getPackageName() + ".item" + (i + 1);
        }
        return skus;
    }

    /** A game event; logged. */
    @Override
    public void loadAd(String placementId) {
        log("AdService", placementId);
    }

    /** Buys the product; the callback gets its id once it is paid for. */
    @Override
    public void playVideo(final String sku, ValueCallback<String> callback) {
        // Stored before the flow starts, so the purchase result can find it.
        purchaseCallback = callback;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // INAPP means a one-time product, not a subscription.
                billing.launchBillingFlow(GameBaseActivity.this,
                        BillingFlowParams.newBuilder().setSku(sku).setType(BillingClient.SkuType.INAPP).build());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Any other code, a cancel included, returns here with no callback, so this method never
        // reports a purchase that did not complete.
        if (responseCode != BillingClient.BillingResponse.OK) {
            return;
        }
        for (final Purchase purchase : purchases) {
            // One purchase in the update is enough to make the player a buyer.
            buyer = true;
            // Each purchase posts its own call to the game thread, carrying its own sku.
            final ValueCallback<String> callback = purchaseCallback;
            if (callback != null) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        callback.call(purchase.getSku());
                    }
                });
            }
        }
    }

    /** Plays a rewarded video; the callback gets true once one earns its reward, else false. */
    @Override
    public void showRewardedVideo(ValueCallback<Boolean> callback) {
        // When no video is loaded, the callback gets false at once on the caller's thread, and
        // nothing is held.
        if (!isRewardReady()) {
            callback.call(false);
            return;
        }
        // Held before showVideo so that onRewardedVideoResult can find it.
        videoCallback = callback;
        rewarded.showVideo();
    }

    @Override
    public void onRewardedVideoResult(boolean earned) {
        // A rewarded video reports its reward and then its close: only the first result counts.
        ValueCallback<Boolean> callback = videoCallback;
        // Cleared before the call, so if the callback starts another video, that video's new
        // callback is kept.
        videoCallback = null;
        if (callback != null) {
            callback.call(earned);
        }
    }

    /** The platform banner is the native ad slot. */
    @Override
    public void hideBanner() {
        nativeAd.hide();
    }

    @Override
    public void refresh() {
        nativeAd.show();
    }

    /** A house ad was tapped: opens its store page. */
    @Override
    public void logAdEvent(final String name) {
        // name is used as a package name for the store page, which is opened on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openMarket(name);
            }
        });
    }

    @Override
    public void openStore() {
        // Opens the storeUrl that AdUrls currently holds, through libGDX's net module.
        Gdx.net.openURI(AdUrls.storeUrl);
    }

    /** Shows the first loaded interstitial; the callback runs once it closes. */
    @Override
    public void showInterstitial(Callback callback) {
        // Relies on the controller built in onCreate having set instance.
        InterstitialAdController.instance.showInterstitial(callback);
    }

    /** Whether the native slot holds an ad not shown yet. */
    @Override
    public boolean isReady() {
        return nativeAd.isLoaded();
    }

    @Override
    public int getBuyState() {
        return isBuyer() ? 1 : 0;
    }

    /** Refreshes the buyer state from the store's purchases. */
    @Override
    public void onShopOpen() {
        // An empty list of owned in-app purchases sets buyer back to false, so this call can also
        // turn ads on again.
        buyer = !billing.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty();
    }

    @Override
    public void logEvent(String adName, String position) {
        // Native-slot clicks are recorded under the bare name, unlike adImage taps, which append
        // the iOS app id.
        AdHelper.recordClick(adName, AdType.nativeAd, position);
    }

    /** The native slot sits at the right edge, beside the dialogs. */
    @Override
    public RelativeLayout.LayoutParams getHouseLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Also centred vertically and sized to its content.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        return params;
    }

    @Override
    public String[] getHouseAdNames() {
        return AdLoader2.nativeAdList;
    }

    @Override
    public String nextHouseAd(boolean autoIncrease) {
        // The same rotation that AdPanel and AdView.isReady read.
        return AdHelper.nextNativeAd(autoIncrease);
    }

    @Override
    public String getHouseImagePath(String key) {
        // Local path of the cached native-ad image for this key.
        return AdImageLoader.localPath(key, AdType.nativeAd);
    }
}
