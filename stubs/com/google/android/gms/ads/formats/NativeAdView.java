package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' NativeAdView (legacy API): the frame a native ad is shown in. It
 * holds the ad and the views registered for its assets.
 */
public class NativeAdView extends FrameLayout {
    private View headline, body, callToAction, image;
    private MediaView media;
    private NativeAd ad;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headline = view;
    }

    public View getHeadlineView() {
        return headline;
    }

    public void setBodyView(View view) {
        body = view;
    }

    public View getBodyView() {
        return body;
    }

    public void setCallToActionView(View view) {
        callToAction = view;
    }

    public View getCallToActionView() {
        return callToAction;
    }

    public void setImageView(View view) {
        image = view;
    }

    public View getImageView() {
        return image;
    }

    public void setMediaView(MediaView view) {
        media = view;
    }

    /**
     * This only stores the ad, so no clicks or impressions are tracked on the registered views, as
     * the library tracks them.
     */
    public void setNativeAd(NativeAd ad) {
        this.ad = ad;
    }

    public void destroy() {
        ad = null;
    }
}
