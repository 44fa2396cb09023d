package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.List;

/** Stand-in for Google Mobile Ads' NativeAd (legacy API): the base of the native formats with their shared assets, and an image asset. */
public abstract class NativeAd {
    private final String headline, body, callToAction;
    private final List<Image> images;

    NativeAd(String headline, String body, String callToAction, List<Image> images) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.images = images;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public List<Image> getImages() {
        return images;
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
