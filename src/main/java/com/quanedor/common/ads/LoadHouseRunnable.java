/*
 * Shows a locally stored house ad in place of a native ad; onLoadFailed runs it on the UI thread.
 * It clears the native ad layout and detaches the house view, then reattaches the house view only
 * after a house image has decoded successfully.
 */
package com.quanedor.common.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class LoadHouseRunnable implements Runnable {
    private NativeAdController controller;

    LoadHouseRunnable(NativeAdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.adLayout.removeAllViews();
        controller.container.removeView(controller.houseView);
        // The house view takes adLayout's current visibility, so a hidden slot stays hidden when
        // the house ad appears.
        controller.houseView.setVisibility(controller.adLayout.getVisibility());
        // Buyers and devices without a network get no house ad, and the house view then stays
        // detached.
        if (!controller.activity.isBuyer() && controller.activity.isNetworkAvailable()) {
            String[] adNames = controller.adapter.getHouseAdNames();
            if (adNames != null && adNames.length != 0) {
                String key = controller.adapter.nextHouseAd(true);
                Bitmap bitmap  = BitmapFactory.decodeFile(controller.adapter.getHouseImagePath(key));
                if ( bitmap == null ) {
                    controller.log("loadHouseNative " + key + " fail bitmap is null");
                } else {
                    controller.houseAdName = key;
                    controller.houseImage.setImageBitmap(bitmap);
                    // The old bitmap is recycled only after the image view holds the new one, so
                    // the view never draws a recycled bitmap.
                    if ( controller.houseBitmap != null && !controller.houseBitmap.isRecycled() ) {
                        controller.houseBitmap.recycle();
                    }
                    controller.houseBitmap = bitmap;
                    controller.container.addView(controller.houseView, controller.createLayoutParams());
                    controller.log("loadHouseNative " + controller.houseAdName + " okay");
                }
            }
        }
    }
}
