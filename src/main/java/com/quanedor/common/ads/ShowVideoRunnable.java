/*
 * Shows the rewarded video behind a loading dialog if one is loaded; otherwise it starts a load
 * and logs that no video is available.
 */
package com.quanedor.common.ads;

import android.util.Log;

final class ShowVideoRunnable implements Runnable {
    private RewardedVideoAdController controller;

    ShowVideoRunnable(RewardedVideoAdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.rewardedVideoAd.isLoaded()) {
            controller.loadingDialog.show();
            controller.rewardedVideoAd.show();
            controller.loading = false;
        } else {
            controller.loadAd();
            Log.d("RewardedVideoAd", "No rewarded videoAd now.");
        }
    }
}
