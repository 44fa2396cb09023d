/*
 * Makes the ad slot visible on the UI thread. If a native ad is loaded it is marked consumed;
 * otherwise the house ad is shown and a new native request starts.
 */
package com.quanedor.common.ads;

import android.view.View;

final class ShowHouseRunnable implements Runnable {
    private  NativeAdController controller;

    ShowHouseRunnable(final NativeAdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Calls while the slot is already visible do nothing, so repeated show() calls do not
        // trigger extra requests.
        if (controller.adLayout != null && controller.adLayout.getVisibility() != View.VISIBLE ) {
            controller.adLayout.setVisibility(View.VISIBLE);
            controller.houseView.setVisibility(View.VISIBLE);
            if (controller.isLoaded()) {
                controller.clearLoaded();
            } else {
                controller.onLoadFailed();
                controller.requestNewAd();
            }
        }
    }
}
