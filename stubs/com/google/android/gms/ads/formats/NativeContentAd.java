package com.google.android.gms.ads.formats;

import java.util.List;

/** Stand-in for Google Mobile Ads' NativeContentAd (legacy API): a content ad's assets, as a test makes them. */
public class NativeContentAd extends NativeAd {
    private final String advertiser;
    private final Image logo;

    public NativeContentAd(String headline, String body, String callToAction, String advertiser, List<Image> images, Image logo) {
        super(headline, body, callToAction, images);
        this.advertiser = advertiser;
        this.logo = logo;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public Image getLogo() {
        return logo;
    }
}
