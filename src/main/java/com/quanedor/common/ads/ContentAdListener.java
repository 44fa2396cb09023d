/*
 * Renders a loaded content native ad into the controller's ad layout, following the same sequence
 * as the app-install listener. It removes the house view on the UI thread, marks the controller
 * loaded, and replaces the previous content view with a new one. It then binds headline, body,
 * call to action, advertiser, first image and logo, and swaps the new view into adLayout. The
 * listener and the controller share state only through the controller's package-private fields.
 */
package com.quanedor.common.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrario.game.spr.R;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

final class ContentAdListener implements NativeContentAd.OnContentAdLoadedListener {
    private NativeAdController controller;

    ContentAdListener(final NativeAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        controller.log("onContentAdLoaded");
        controller.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controller.houseView.setVisibility(View.GONE);
                controller.container.removeView(controller.houseView);
            }
        });
        // Setting loaded here lets the next show() consume this ad instead of requesting another.
        controller.loaded = true;
        controller.requesting = false;
        controller.contentAd = nativeContentAd;
        // Destroying the old content view first keeps a single content view alive at a time.
        if ( controller.contentAdView != null ) {
            controller.contentAdView.setMediaView(null);
            controller.contentAdView.destroy();
        }
        controller.contentAdView = (NativeContentAdView) controller.activity.getLayoutInflater().inflate(R.layout.ad_content, null);

        NativeContentAdView adView = controller.contentAdView;

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.content_headline));
        adView.setImageView(adView.findViewById(R.id.content_image));
        adView.setBodyView(adView.findViewById(R.id.content_body));
        adView.setCallToActionView(adView.findViewById(R.id.content_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.content_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.content_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        // An empty image list leaves the image view with whatever the layout defines instead of
        // failing.
        if ( images.size() > 0 ) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // A missing logo hides the logo view but keeps its space, as INVISIBLE does.
        if ( logoImage == null ) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
        // The populated view replaces any house ad or earlier native ad in adLayout.
        controller.adLayout.removeAllViews();
        controller.adLayout.addView(controller.contentAdView);
    }
}
