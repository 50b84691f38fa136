/*
 * Defines the store-agnostic operations a payment client offers: initialise, query products and
 * past purchases, run a purchase, then consume or acknowledge it, and release resources. Every
 * operation except destroy, onActivityResult and isAvailable reports through its own listener
 * instead of a return value.
 */
package com.garbelix.sdk.payment.flow.client;

import android.content.Intent;

import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;

import java.util.List;

public interface IGPCPaymentClient {

    /**
     * Initialisation reports through its listener, so the outcome arrives asynchronously.
     */
    void init(PaymentClientInitializeListener listener);

    void destroy();

    /**
     * productType ("inapp" or "subs") selects the product type; developerPayload is carried through to the purchase result.
     */
    void purchaseFlow(String productId, String productType, String accountId, String developerPayload, PaymentClientPurchasedListener listener);

    /**
     * extraParam is forwarded alongside the purchase being consumed.
     */
    void consume(GPCPaymentClientPurchase purchase, String extraParam, PaymentClientConsumePurchaseListener listener);

    void acknowledgePurchase(GPCPaymentClientPurchase purchase, String extraParam, PaymentClientAcknowledgePurchaseListener listener);

    void queryPurchases(PaymentClientQueryPurchasesListener listener);

    /**
     * Product ids and subscription ids are passed as separate lists, so one call can query both
     * kinds.
     */
    void querySkuDetails(List<String> productIds, List<String> subscriptionIds, PaymentClientQuerySkuDetailsResponseListener listener);

    /**
     * Callers forward the hosting Activity's onActivityResult arguments here.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean isAvailable(String subs, boolean checkOnlySupport);
}
