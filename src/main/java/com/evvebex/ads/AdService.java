package com.evvebex.ads;

import com.evvebex.parse.Callback;
import com.evvebex.parse.ValueCallback;

/**
 * Ad SDK boundary used by AdManager. When none is set, AdManager substitutes a stub that reports
 * ads disabled.
 */
public interface AdService {
    boolean isEnabled();

    boolean isLoading();

    boolean hasInterstitial();

    boolean isRewardReady();

    String[] getPlacementIds();

    void loadAd(String placementId);

    void playVideo(String param, ValueCallback<String> callback);

    void showRewardedVideo(ValueCallback<Boolean> callback);

    void hideBanner();

    void refresh();

    void logAdEvent(String name);

    void openStore();

    void showInterstitial(Callback callback);

    /** Whether the platform's own banner is ready, so the in-house banner is not needed. */
    boolean isReady();

    /** 1 once the player has bought, else 0; sent to the ad server. */
    int getBuyState();

    /** Called when the shop opens, so the platform can refresh purchases and prices. */
    void onShopOpen();
}
