package com.facebook.ads;

/** Stand-in for Audience Network's RewardedVideoAdListener. */
public interface RewardedVideoAdListener {
    void onRewardedVideoCompleted();

    void onLoggingImpression(Ad ad);

    void onRewardedVideoClosed();

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
