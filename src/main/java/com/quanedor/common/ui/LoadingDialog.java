/*
 * Wraps ProgressDialog with a preset message and cancelling turned off, so only code can dismiss
 * it.
 */
package com.quanedor.common.ui;

import android.app.ProgressDialog;
import android.content.Context;

/** A modal spinner with a message, shown while a video is on its way. */
public final class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setCancelable(false);
    }
}
