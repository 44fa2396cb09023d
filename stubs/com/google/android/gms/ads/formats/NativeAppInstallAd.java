package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

/** Stand-in for Google Mobile Ads' NativeAppInstallAd (legacy API): an app-install ad's assets, as a test makes them. */
public class NativeAppInstallAd extends NativeAd {
    private final VideoController videoController;
    private final String price, store;
    private final Image icon;
    private final Double starRating;

    /**
     * Unlike the SDK, where NativeAppInstallAd is abstract and filled in by its ad loader, this
     * stub is a concrete class built directly from the assets passed in.
     */
    public NativeAppInstallAd(boolean video, String headline, String body, String callToAction, Image icon,
                              List<Image> images, String price, String store, Double starRating) {
        super(headline, body, callToAction, images);
        this.videoController = new VideoController(video);
        this.icon = icon;
        this.price = price;
        this.store = store;
        this.starRating = starRating;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public Image getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public String getStore() {
        return store;
    }

    public Double getStarRating() {
        return starRating;
    }
}
