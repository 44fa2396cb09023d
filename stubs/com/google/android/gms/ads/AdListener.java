package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener (legacy API): the events an ad reports, each doing nothing by default. */
public abstract class AdListener {
    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLeftApplication() {}

    public void onAdOpened() {}

    public void onAdLoaded() {}

    public void onAdClicked() {}

    public void onAdImpression() {}
}
