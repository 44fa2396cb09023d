package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Play Billing Library's BillingClient (1.x API). It connects at once. The store
 * answers a purchase as cancelled, so nothing is bought, unless a test has set paid; a paid
 * purchase is kept in owned, which queryPurchases reports, as the store keeps it.
 */
public final class BillingClient {
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    /** Test switch: whether the user pays. */
    public static boolean paid;
    /** The store's record of the user's purchases. */
    public static final List<Purchase> owned = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Reports OK at once on the calling thread and never reports a disconnect, while the library
     * binds to the Play service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid) {
            main.post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        } else {
            Purchase purchase = new Purchase(params.sku);
            owned.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase)));
        }
        return BillingResponse.OK;
    }

    /**
     * skuType is ignored, so every owned purchase comes back, while the library returns only
     * purchases of the type asked for.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(owned));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
