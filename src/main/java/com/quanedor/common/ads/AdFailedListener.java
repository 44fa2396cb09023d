/*
 * Handles a failed native ad request by clearing the controller's requesting and loaded flags,
 * logging the error code, and falling back to the house ad through onLoadFailed.
 */
package com.quanedor.common.ads;

import com.google.android.gms.ads.AdListener;

final class AdFailedListener extends AdListener {
    private NativeAdController controller;

    AdFailedListener(final NativeAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        controller.requesting = false;
        controller.loaded = false;
        controller.log("onAdFailedToLoad" + errorCode);
        controller.onLoadFailed();
    }
}
