package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for Google Mobile Ads' NativeAppInstallAdView (legacy API). */
public class NativeAppInstallAdView extends NativeAdView {
    private View icon, price, starRating, store;

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These setters only store the view, unlike the SDK, whose setters also register it for click
     * and impression tracking.
     */
    public void setIconView(View view) {
        icon = view;
    }

    public View getIconView() {
        return icon;
    }

    public void setPriceView(View view) {
        price = view;
    }

    public View getPriceView() {
        return price;
    }

    public void setStarRatingView(View view) {
        starRating = view;
    }

    public View getStarRatingView() {
        return starRating;
    }

    public void setStoreView(View view) {
        store = view;
    }

    public View getStoreView() {
        return store;
    }
}
