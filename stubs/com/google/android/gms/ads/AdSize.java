package com.google.android.gms.ads;

import android.content.Context;
import android.util.TypedValue;

/** Stand-in for Google Mobile Ads' AdSize: an ad's size in dp. */
public final class AdSize {
    private final int width;

    /**
     * The height is dropped here, while the library keeps it.
     */
    public AdSize(int width, int height) {
        this.width = width;
    }

    public int getWidthInPixels(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics());
    }
}
