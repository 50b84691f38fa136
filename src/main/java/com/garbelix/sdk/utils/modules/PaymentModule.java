/*
 * Holds one PaymentItemsCache per payment type, created on first request and reused afterwards.
 * onDestroy drops every cache by swapping in an empty map, and the other lifecycle hooks do
 * nothing.
 */
package com.garbelix.sdk.utils.modules;

import payment.PaymentItemsCache;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.utils.modules.annotation.ModuleTarget;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

@ModuleTarget("PaymentModule")
public class PaymentModule implements Module {

    private static final String TAG = "PaymentModule";

    private Map<GPCSDKConstant.PaymentType, PaymentItemsCache> paymentItemsCaches = new HashMap<>();

    public PaymentItemsCache getPaymentItemsCacheManager(GPCSDKConstant.PaymentType paymentType) {
        // A missing type gets a new cache stored under it; a null type reaches getName and throws
        // a NullPointerException.
        if (!paymentItemsCaches.containsKey(paymentType)) {
            LogUtils.d(TAG, "getPaymentItemsCacheManager new:" + paymentType.getName());
            PaymentItemsCache paymentItemsCache = new PaymentItemsCache(paymentType);
            paymentItemsCaches.put(paymentType, paymentItemsCache);
            return paymentItemsCache;
        }
        return paymentItemsCaches.get(paymentType);
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onDestroy() {
        // Later requests after destroy build new caches rather than returning the old ones.
        paymentItemsCaches =  new HashMap<>();
    }

    @Override
    public void onGameIdChange(String oldid, String newid) {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {

    }

    @Override
    public void onSessionIdChange(String oldid, String newid) {

    }

    @Override
    public void onUserIdChange(String oldid, String newid) {

    }
}
