package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Stand-in for Google Mobile Ads' AdLoader (legacy native ads). A load answers on the main thread a
 * second later: the native ad in the test switch fill goes to the listener for its format; with
 * none, the load fails with no fill.
 */
public final class AdLoader {
    /** Test switch: the app-install or content ad that loads deliver; null for no fill. */
    public static NativeAd fill;
    /** Loads started so far. */
    public static int loads;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        loads++;
        // The request is ignored and the answer comes after a fixed second rather than from the
        // network.
        main.postDelayed(() -> {
            if (fill instanceof NativeAppInstallAd) builder.appInstall.onAppInstallAdLoaded((NativeAppInstallAd) fill);
            else if (fill instanceof NativeContentAd) builder.content.onContentAdLoaded((NativeContentAd) fill);
            else builder.listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }, 1000);
    }

    public static final class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstall;
        private NativeContentAd.OnContentAdLoadedListener content;
        private AdListener listener;

        public Builder(Context context, String adUnitId) {}

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstall = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            content = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
