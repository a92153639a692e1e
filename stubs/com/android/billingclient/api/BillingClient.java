// Stand-in for the store's billing library, which no registry here serves. The store is absent
// here, so connecting answers that billing is unavailable; only a test's own call to
// setTestStore makes it answer OK, list the requested skus and finish purchases. A bought sku
// stays owned, and can't be bought again, until its purchase is consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static int connectionResponse = BillingResponseCode.BILLING_UNAVAILABLE;
    private static int flowResponse = BillingResponseCode.OK;
    private static int purchaseState = Purchase.PurchaseState.PURCHASED;
    /** Owned skus by purchase token. */
    private static final Map<String, String> owned = new HashMap<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: what connecting answers, what the purchase flow answers, and the state of
     * the purchase that it finishes with OK.
     */
    public static void setTestStore(int connection, int flow, int state) {
        connectionResponse = connection;
        flowResponse = flow;
        purchaseState = state;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = connectionResponse == BillingResponseCode.OK;
        stateListener.onBillingSetupFinished(new BillingResult(connectionResponse,
                ready ? "" : "Billing is not available on this device"));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        if (ready) {
            for (String sku : params.skus) {
                details.add(new SkuDetails(sku));
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(connectionResponse, ""), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        BillingResult result = new BillingResult(flowResponse, "");
        List<Purchase> purchases = null;
        if (flowResponse == BillingResponseCode.OK && owned.containsValue(sku)) {
            result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned");
        } else if (flowResponse == BillingResponseCode.OK) {
            Purchase purchase = new Purchase(sku, purchaseState, UUID.randomUUID().toString());
            if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                owned.put(purchase.getPurchaseToken(), sku);
            }
            purchases = Collections.singletonList(purchase);
        }
        listener.onPurchasesUpdated(result, purchases);
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean consumed = owned.remove(params.purchaseToken) != null;
        consumeListener.onConsumeResponse(new BillingResult(consumed ? BillingResponseCode.OK
                : BillingResponseCode.ITEM_NOT_OWNED, ""), params.purchaseToken);
    }

    public void endConnection() {
        ready = false;
    }
}
