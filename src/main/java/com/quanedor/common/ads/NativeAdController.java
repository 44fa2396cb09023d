/*
 * Owns one native ad slot inside a container layout and coordinates the listener and runnable
 * classes, which read and write its package-private fields directly. The loaded and requesting
 * flags gate requestNewAd, so only one request is pending at a time and a loaded ad is not
 * replaced before show() consumes it. Successful loads put a native ad view into adLayout.
 * Failures, and shows with nothing loaded, fall back to a house ad view added to the container.
 * show, hide and onLoadFailed post their work to the UI thread.
 */
package com.quanedor.common.ads;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanrario.game.spr.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.quanedor.common.billing.GameBaseActivity;
import com.quanedor.common.ui.MaskImageView;

public final class NativeAdController {
    private boolean logEnabled = true;
    boolean loaded = false;
    boolean requesting = false;
    String houseAdName = "";
    Bitmap houseBitmap;

    GameBaseActivity activity;
    AdAdapter adapter;
    RelativeLayout container;
    RelativeLayout adLayout;
    View houseView;
    MaskImageView houseImage;
    NativeAppInstallAdView installAdView;
    NativeContentAdView contentAdView;
    NativeAppInstallAd installAd;
    NativeContentAd contentAd;

    public NativeAdController(GameBaseActivity activity, RelativeLayout container, AdAdapter adapter) {
        this.activity = activity;
        this.container = container;
        this.adapter = adapter;
        // The null check comes after the fields are assigned, so a null adapter still fails before
        // any view is inflated or any request is made.
        if ( adapter == null ) {
            throw new IllegalStateException("NativeAdController AdAdapter is NULL.");
        }
        // The house view is inflated once here and reused; LoadHouseRunnable only swaps its bitmap
        // and attaches or detaches it.
        houseView = LayoutInflater.from(activity).inflate(R.layout.house_native, null);
        houseImage = (MaskImageView) houseView.findViewById(R.id.house_image);
        final NativeAdController controller = this;
        houseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before any house creative has loaded finds houseAdName empty and does
                // nothing.
                if ( controller.houseAdName != null && controller.houseAdName.length() > 0 ) {
                    controller.adapter.logEvent(controller.houseAdName, "NoAdPos");
                    controller.activity.openMarket(controller.houseAdName);
                }
            }
        });

        adLayout = new RelativeLayout(activity);
        container.addView(adLayout, createLayoutParams());
        // The slot width is the 280dp width of a 280x250 ad size, converted to pixels for this
        // device; the height keeps whatever the adapter's layout params specify.
        AdSize actualBannerSize = new AdSize(280, 250);
        adLayout.getLayoutParams().width = actualBannerSize.getWidthInPixels(activity);
        // A request starts as soon as the controller is built, so an ad may already be loaded by
        // the first show.
        requestNewAd();
    }

    final void log(String msg) {
        if ( logEnabled ) {
            System.out.println("nativeAd:" + msg);
        }
    }

    public final void onLoadFailed() {
        activity.runOnUiThread(new LoadHouseRunnable(this));
    }

    public final void show() {
        activity.runOnUiThread(new ShowHouseRunnable(this));
    }

    public final void hide() {
        activity.runOnUiThread(new HideHouseRunnable(this));
    }

    public final void onResume() {
    }

    public final void onDestroy() {
    }

    final RelativeLayout.LayoutParams createLayoutParams() {
        return adapter.getHouseLayout();
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void clearLoaded() {
        loaded = false;
    }

    public final void requestNewAd() {
        // Requests are skipped while one is pending or while a loaded ad has not yet been consumed
        // by show.
        if ( !requesting && !loaded ) {
            loaded = false;
            requesting = true;
            log("requestNewNativeAd");
            AdLoader adLoader = new AdLoader.Builder(activity, GameBaseActivity.nativeAdUnitId)
                    .forAppInstallAd(new AppInstallListener(this)).forContentAd(new ContentAdListener(this))
                    .withAdListener(new AdFailedListener(this)).build();

            // Start loading the ad in the background.
            adLoader.loadAd(new AdRequest.Builder().addTestDevice("YOUR_NATIVE_TEST_DEVICE_ID").build());
        }
    }

}
