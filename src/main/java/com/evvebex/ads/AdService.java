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

    void checkVideoAvailable(ValueCallback<Boolean> callback);

    void hideBanner();

    void refresh();

    void logAdEvent(String name);

    void openStore();

    void setCloseCallback(Callback callback);
}
