/*
 * Static facade over a replaceable AdService that game code calls for banners, interstitials,
 * rewarded video and placement events. Until setService supplies a platform service, getService
 * lazily builds a default that reports ads as disabled, grants rewards at once and opens the store
 * link. Gating checks combine the service's state with the in-house ad view in AdUrls.adView and
 * the AdLoader2 settings. Two static flags tell resumeAds which in-house ads to show again.
 * Showing an interstitial clears both flags and hides those views, and closing it calls resumeAds.
 */
package com.evvebex.ads;

import com.evvebex.game.Utils;

import com.badlogic.gdx.Gdx;
import com.evvebex.parse.Callback;
import com.evvebex.parse.ValueCallback;
import com.evvebex.event.Updatable;
import com.evvebex.game.GameState;
import com.evvebex.oldad.AdHelper;
import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdLoader2;
import com.evvebex.oldad.AdType;
import com.evvebex.oldad.AdUrls;

/**
 * 广告管理器,通过AdService接口封装广告sdk.
 */
public final class AdManager {

    /**
     * The active service; null until setService is called or until the first getService call
     * builds the default.
     */
    private static AdService service;
    /**
     * Set when showBanner shows the in-house banner and cleared by clearBannerDeferred; while it
     * is set, resumeAds shows the banner again.
     */
    private static boolean bannerDeferred = false;
    /**
     * Checked by resumeAds before it shows the in-house full ad again; clearInterstitialDeferred
     * resets it and hides that ad.
     */
    private static boolean interstitialDeferred = false;

    /**
     * 获取广告服务
     */
    public static AdService getService() {
        // Built on first use, and again after setService(null), since any call then finds the
        // field empty.
        if (service == null) {
            // 默认使用一个空对象
            service = new AdService() {
                @Override
                public boolean isEnabled() {
                    // With this default, canShowInterstitial, canWatchVideo, isAdAllowed and
                    // showBanner all answer false, even though isRewardReady answers true.
                    return false;
                }

                @Override
                public boolean isLoading() {
                    return false;
                }

                @Override
                public boolean hasInterstitial() {
                    return false;
                }

                @Override
                public boolean isRewardReady() {
                    return true; // 空广告服务模式下始终允许领取奖励
                }

                @Override
                public String[] getPlacementIds() {
                    // A new array on each call, holding the 22 ids "1" to "22".
                    return new String[]{
                            "1","2","3","4","5","6","7","8","9","10","11",
                            "12","13","14","15","16","17","18","19","20","21","22"
                    };
                }

                // Placement events from the notify methods are dropped by this default.
                @Override
                public void loadAd(String id) {

                }

                @Override
                public void showRewardedVideo(ValueCallback<Boolean> callback) {
                    // Runs synchronously, before showRewardedVideo returns. A null callback
                    // throws here.
                    callback.call(true); // 模拟加载成功
                }

                @Override
                public void playVideo(String id, ValueCallback<String> callback) {
                    // Echoes the id back synchronously, before playVideo returns; a null callback
                    // throws.
                    callback.call(id); // 模拟触发播放回调
                }

                @Override
                public void hideBanner() {

                }

                @Override
                public void refresh() {

                }

                // Never runs its callback, but AdManager.showInterstitial only calls it when
                // hasInterstitial is true, which this default never reports.
                @Override
                public void showInterstitial(Callback callback) {

                }

                @Override
                public void logAdEvent(String name) {

                }

                @Override
                public void openStore() {
                    // Opens AdUrls.storeUrl through the libGDX net module.
                    Gdx.net.openURI(AdUrls.storeUrl);
                }

                @Override
                public boolean isReady() {
                    return false; // no platform banner
                }

                @Override
                public int getBuyState() {
                    return 0;
                }

                @Override
                public void onShopOpen() {

                }
            };
        }
        return service;
    }

    /**
     * 设置广告服务
     */
    public static void setService(AdService service) {
        // Takes effect for every static method at once; passing null makes the next call build a
        // new default.
        AdManager.service = service;
    }

    /**
     * 是否已经准备好奖励
     */
    public static boolean isRewardReady() {
        return getService().isRewardReady();
    }

    public static boolean canShowInterstitial() {
        // Needs ads enabled and nothing loading, then either a platform interstitial or an
        // in-house full ad whose image loads. The in-house check runs only when the platform has
        // no interstitial.
        return isEnabled() && !isPending() && (getService().hasInterstitial() || hasFullAdAvailable());
    }

    public static boolean canWatchVideo() {
        return isEnabled() && isRewardReady();
    }

    public static boolean isAdAllowed() {
        // Unlike canShowInterstitial, readiness comes from the in-house ad view rather than the
        // service; resumeAds uses this check before showing the full ad again.
        return isEnabled() && AdUrls.adView.isReady() && !isPending();
    }

    /**
     * 广告正在加载
     */
    private static boolean isPending() {
        return getService().isLoading();
    }

    /**
     * 隐藏Banner广告
     */
    public static void hideBannerAd() {
        getService().hideBanner();
    }

    /**
     * 获取广告展示区域ID数组
     */
    public static String[] getPlacementIds() {
        return getService().getPlacementIds();
    }

    /**
     * 广告是否要正常支持显示
     */
    private static boolean isEnabled() {
        return getService().isEnabled();
    }

    /**
     * 加载指定ID的广告位
     */
    private static void loadAdPlacement(String triggerKey, String placementId) {
        // Only placementId reaches the service; triggerKey is dropped.
        getService().loadAd(placementId);
    }

    public static void showRewardedVideo(String id, ValueCallback<Boolean> callback) {
        // The id is not passed on; the caller learns the outcome only through callback.
        getService().showRewardedVideo(callback);
    }

    public static void playVideo(String id, ValueCallback<String> callback) {
        getService().playVideo(id, callback);
    }

    /**
     * 观看视频
     */
    public static void watchVideo(String watch_video_id) {
        // The argument becomes the dropped trigger key, so loadAd always receives the fixed
        // placement "watchVideoDone".
        loadAdPlacement(watch_video_id, "watchVideoDone");
    }

    /**
     * 通知通过关卡
     */
    public static void notifyPassLevel(int level) {
        // The level fills the %d in the pattern to name the placement; the retry, item and charge
        // notices below build their names the same way.
        loadAdPlacement("GameLayer", Utils.format("passLevel%d", new Object[]{level}));
    }

    /**
     * 通知重玩关卡
     */
    public static void notifyRetryLevel(int level) {
        loadAdPlacement("GameLayer", Utils.format("retryLevel%d", new Object[]{level}));
    }

    /**
     * 通知使用道具
     */
    public static void notifyUseItem(int itemId) {
        loadAdPlacement("GameLayer", Utils.format("useItem%d", new Object[]{itemId}));
    }

    /**
     * 通知点击买钻石视频按钮
     */
    public static void notifyClickCharge(String id, int itemId) {
        // id is only the dropped trigger key, so itemId alone tells these placements apart.
        loadAdPlacement(id, Utils.format("clickChargeButtonId%d", new Object[]{itemId}));
    }

    /**
     * 通知买钻石视频完成
     */
    public static void notifyChargeDone(String id, int itemId) {
        loadAdPlacement(id, Utils.format("chargeDoneId%d", new Object[]{itemId}));
    }

    public static void resumeAds() {

        if (bannerDeferred) {
            // showBanner only touches the flag when it shows the banner. Otherwise the flag stays
            // set for the next resume.
            showBanner();
        }
        // The full ad is shown again only while the ad view is ready, ads are enabled and nothing
        // is loading. Otherwise the flag keeps its value for a later call.
        if (interstitialDeferred && isAdAllowed()) {
            interstitialDeferred = true;
            AdUrls.adView.showFull();
        }
    }

    /**
     * 显示插屏广告,没有可用广告时直接回调
     */
    public static void showInterstitial(String id, Callback callback) {
        // A platform interstitial takes priority. Without one, the in-house full ad is the
        // fallback, and with neither the callback runs at once.
        if (!getService().hasInterstitial()) {
            if (!hasFullAdAvailable()) {
                // Runs synchronously, before showInterstitial returns; this branch has no null
                // check, so callback must be non-null when no ad is available.
                callback.call();
            } else {
                // Clearing both flags hides the in-house banner and full ad before the new ad
                // appears, and keeps resumeAds from showing them again once it closes.
                clearBannerDeferred();
                clearInterstitialDeferred();
                // The in-house full ad; closing it resumes the ads, then runs the callback.
                AdUrls.adView.showFull(id, new ResumeThenCallback(callback));
            }
        } else {
            clearBannerDeferred();
            clearInterstitialDeferred();
            // This close handler does the same as ResumeThenCallback: it resumes ads first, then
            // runs the caller's callback if one was given.
            getService().showInterstitial(new Callback() {
                @Override
                public void call() {
                    AdManager.resumeAds();
                    if (callback != null)
                        callback.call();
                }
            });
        }
    }

    public static void initOldAds() {
        AdLoader2.loadConfigFromTxt();
        AdLoader2.loadConfig();
    }

    /**
     * 刷新Banner广告
     */
    public static void refreshBanner() {
        getService().refresh();
    }

    /**
     * 打开推广链接
     */
    public static void openStore() {
        getService().openStore();
    }

    public static void logAdEvent(String event) {
        getService().logAdEvent(event);
    }

    public static boolean isShowHomeIconAd() {
        return AdLoader2.isShowHomeIconAd();
    }

    public static boolean isShowInGameIconAd() {
        return AdLoader2.isShowInGameIconAd();
    }

    /**
     * 自有全屏广告是否可用
     */
    private static boolean hasFullAdAvailable() {
        // True only when the config enables in-game full ads and the image region for the next
        // full ad loads. The region is looked up only after the config check passes.
        return AdLoader2.isShowInGameFullAd() && AdImageLoader.loadRegion(AdHelper.nextFullAd(false),
                AdType.fullAd) != null;
    }

    /**
     * 延迟显示Banner广告
     */
    public static boolean showBanner() {
        // The in-house banner is shown only when ads are enabled and nothing is loading. In that
        // case the flag is set so resumeAds shows it again, and true is returned.
        if (isEnabled() && !isPending()) {
            bannerDeferred = true;
            AdUrls.adView.showBanner();
            return true;
        }
        return false;
    }

    /**
     * 清除待显示的Banner广告
     */
    public static void clearBannerDeferred() {
        bannerDeferred = false;
        // Also hides the in-house banner at once, not only the flag.
        AdUrls.adView.hideBanner();
    }

    /**
     * 清除待显示的插屏广告
     */
    public static void clearInterstitialDeferred() {
        interstitialDeferred = false;
        AdUrls.adView.hideFull();
    }

    /**
     * 添加待更新的效果
     */
    public static void addUpdatable(Updatable effect) {
        // GameApp.render updates every registered effect each frame while the app is running, and
        // drops any exception one of them throws.
        GameState.effects.add(effect);
    }

}
