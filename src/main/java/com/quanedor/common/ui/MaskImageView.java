/*
 * A plain ImageView subclass with only the constructor that layout inflation calls, so layouts can
 * declare it by class.
 */
package com.quanedor.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The native slot's house-ad image (layout house_native). */
public class MaskImageView extends ImageView {
    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
