/*
 * Hides the ad layout and the house view together on the UI thread, doing nothing when adLayout is
 * missing or already GONE.
 */
package com.quanedor.common.ads;

import android.view.View;

final class HideHouseRunnable implements Runnable {
    private NativeAdController controller;

    HideHouseRunnable(final NativeAdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if ( controller.adLayout != null && controller.adLayout.getVisibility() != View.GONE ) {
            controller.adLayout.setVisibility(View.GONE);
            controller.houseView.setVisibility(View.GONE);
        }
    }
}
