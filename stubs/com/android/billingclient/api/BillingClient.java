/* Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing): only the members the SDK calls. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Answers from the stand-in store ({@link PlayStoreStandIn}): the store holds no purchase and no
 * product until a test's own call adds one, and a purchase flow ends unpaid (USER_CANCELED) unless a
 * test has called {@link PlayStoreStandIn#payNextFlow()}. Callbacks arrive on the main thread.
 */
public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Setup always succeeds and onBillingServiceDisconnected is never called, unlike the
        // library, whose connection to the Play Store service can fail or drop.
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        // A fixed answer with no isReady check: only subscriptions report OK, while the library
        // asks the Play Store and answers SERVICE_DISCONNECTED before connecting.
        return BillingResult.of(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK
                : BillingResponseCode.FEATURE_NOT_SUPPORTED, "");
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        // The activity is ignored: no purchase screen opens, and the outcome comes from
        // PlayStoreStandIn at once.
        final PlayStoreStandIn.FlowOutcome outcome = PlayStoreStandIn.purchase(context.getPackageName(), params);
        main.post(() -> listener.onPurchasesUpdated(BillingResult.of(outcome.code, outcome.message), outcome.purchases));
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> details = PlayStoreStandIn.details(params.getSkuType(), params.getSkusList());
        final int code = !ready ? BillingResponseCode.SERVICE_DISCONNECTED
                : details == null ? BillingResponseCode.SERVICE_UNAVAILABLE : BillingResponseCode.OK;
        main.post(() -> l.onSkuDetailsResponse(BillingResult.of(code, ""), code == BillingResponseCode.OK ? details : null));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, ""), null);
        return new Purchase.PurchasesResult(BillingResult.of(BillingResponseCode.OK, ""), PlayStoreStandIn.owned(skuType));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        final int code = PlayStoreStandIn.acknowledge(params.getPurchaseToken());
        main.post(() -> l.onAcknowledgePurchaseResponse(BillingResult.of(code, "")));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        final int code = PlayStoreStandIn.consume(params.getPurchaseToken());
        main.post(() -> l.onConsumeResponse(BillingResult.of(code, ""), params.getPurchaseToken()));
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Does nothing, and build() does not require it, whereas the library's build() throws when
         * pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(context, listener);
        }
    }
}
