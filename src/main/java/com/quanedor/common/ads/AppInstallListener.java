/*
 * Renders a loaded app-install native ad into the controller's ad layout. On load it removes the
 * house ad from the container, marks the controller loaded, replaces any earlier install view with
 * a freshly inflated one, binds each asset to its child view, and then swaps the new view into
 * adLayout. Any exception while binding turns the load into a failure: the flags are reset and the
 * controller falls back to the house ad, so adLayout keeps its previous children.
 */
package com.quanedor.common.ads;

import com.lanrario.game.spr.R;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

final class AppInstallListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    private NativeAdController controller;

    AppInstallListener(final NativeAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
        controller.log("onAppInstallAdLoaded");
        // The house view removal is posted to the UI thread; the flags and view fields below are
        // set without waiting for it.
        controller.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controller.houseView.setVisibility(View.GONE);
                controller.container.removeView(controller.houseView);
            }
        });
        // Setting loaded before the view is built lets ShowHouseRunnable treat this ad as ready;
        // the catch block resets it if binding fails.
        controller.loaded = true;
        controller.requesting = false;
        controller.installAd = appInstallAd;
        // The previous install view is detached from its media view and destroyed before a new one
        // is inflated, so only one install view is held at a time.
        if ( controller.installAdView != null ) {
            controller.installAdView.setMediaView(null);
            controller.installAdView.destroy();
        }
        controller.installAdView = (NativeAppInstallAdView)controller.activity.getLayoutInflater().inflate(R.layout.ad_app_install, null);

        try {
            NativeAppInstallAdView adView = controller.installAdView;
            VideoController vc = appInstallAd.getVideoController();

            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.install_headline));
            adView.setBodyView(adView.findViewById(R.id.install_body));
            adView.setCallToActionView(adView.findViewById(R.id.install_call_to_action));
            adView.setIconView(adView.findViewById(R.id.install_icon));
            adView.setPriceView(adView.findViewById(R.id.install_price));
            adView.setStarRatingView(adView.findViewById(R.id.install_rating));
            adView.setStoreView(adView.findViewById(R.id.install_store));

            ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
            ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
            ((ImageView) adView.getIconView()).setImageDrawable(
                    appInstallAd.getIcon().getDrawable());

            MediaView mediaView = (MediaView)adView.findViewById(R.id.install_media);
            ImageView mainImageView = (ImageView) adView.findViewById(R.id.install_image);

            // Show the video if the ad has one, otherwise its first image.
            if (vc.hasVideoContent()) {
                adView.setMediaView(mediaView);
                mainImageView.setVisibility(View.GONE);
            } else {
                adView.setImageView(mainImageView);
                mediaView.setVisibility(View.GONE);
                // With no video, an ad whose image list is empty throws here, and the catch below
                // handles it like a failed load.
                mainImageView.setImageDrawable(appInstallAd.getImages().get(0).getDrawable());
            }

            // Price, store and star rating are optional; missing ones are made INVISIBLE rather
            // than GONE, so they still occupy their space in the layout.
            if (appInstallAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
            }

            if (appInstallAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(appInstallAd.getStore());
            }

            if (appInstallAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(appInstallAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // Assign native ad object to the native view.
            adView.setNativeAd(appInstallAd);
        } catch (Exception e) {
            // The failure path mirrors AdFailedListener and returns before adLayout is touched.
            controller.requesting = false;
            controller.loaded = false;
            controller.log("populateAppInstallAdView Fail");
            controller.onLoadFailed();
            return;
        }

        // Only a fully populated view replaces whatever adLayout currently shows, whether a house
        // ad or an earlier native ad.
        controller.adLayout.removeAllViews();
        controller.adLayout.addView(controller.installAdView);
    }
}
