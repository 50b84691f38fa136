/*
 * Adapts the public ExPaymentService interface onto an internal PaymentService obtained from
 * PaymentFactory when the object is built. Every method forwards its arguments and listener
 * unchanged, so results reach the caller's listener directly from PaymentService. The one
 * exception is antiAddiction, which unpacks the GPCPurchaseRestriction into its single, daily and
 * monthly limits before delegating.
 */
package com.garbelix.sdk.payment.external;

import com.garbelix.sdk.payment.bean.GPCPurchaseRestriction;
import com.garbelix.sdk.payment.listener.GPCPaymentAntiAddictionResultListener;
import com.garbelix.sdk.payment.listener.GPCPaymentLimitStateListener;
import com.garbelix.sdk.payment.listener.PaymentAdvanceOrderDataListener;
import com.garbelix.sdk.payment.listener.PaymentItemsAndUserLimitListener;
import com.garbelix.sdk.payment.listener.PaymentLimitStateWithPriorityListener;
import com.garbelix.sdk.payment.listener.PaymentOrdersNoListener;
import com.garbelix.sdk.payment.service.PaymentService;
import com.garbelix.sdk.payment.service.listener.ApprovalAppNotifyListener;
import com.garbelix.sdk.utils.factory.PaymentFactory;

public class ExPaymentServiceImpl implements ExPaymentService {

    /**
     * This field is public and not final, so reassigning it redirects every later call.
     */
    public PaymentService paymentService;

    public ExPaymentServiceImpl() {
        // The service is fetched once per instance, and all methods use whatever the factory
        // returned at that moment.
        paymentService = PaymentFactory.getPaymentService();
    }

    @Override
    public void requestLimitState(
            String userId,
            String gameId,
            int pcId,
            GPCPurchaseRestriction purchaseRestriction,
            PaymentLimitStateWithPriorityListener listener
    ) {
        // This overload passes the restriction object whole, unlike antiAddiction.
        paymentService.requestLimitState(userId, gameId, pcId, purchaseRestriction, listener);
    }

    @Override
    public void requestLimitState(
            String userId,
            String gameId,
            int pcId,
            int isEnableAntiAddiction,
            float antiAddictionPCQ,
            GPCPaymentLimitStateListener listener
    ) {
        // This overload takes the anti-addiction switch as an int and the PCQ as a float.
        paymentService.requestLimitState(userId, gameId, pcId, isEnableAntiAddiction, antiAddictionPCQ, listener);
    }

    @Override
    public void antiAddiction(String ssoToken, int pcId, String payMethod, GPCPurchaseRestriction purchaseRestriction, String currency, GPCPaymentAntiAddictionResultListener listener) {
        // purchaseRestriction is dereferenced three times, so a null value throws
        // NullPointerException before anything is delegated.
        paymentService.antiAddiction(ssoToken, pcId, payMethod, purchaseRestriction.getSingle(), purchaseRestriction.getDaily(), purchaseRestriction.getMonthly(), currency, listener);
    }

    @Override
    public void getAlipayOrder(String userId, String itemId, String subject, String price, String quantity, String orderInfo, String payload, PaymentOrdersNoListener listener) {
        // Subject and orderInfo are forwarded untouched; no validation happens here.
        paymentService.getAlipayOrder(userId, itemId, subject, price, quantity, orderInfo, payload, listener);
    }

    @Override
    public void getApprovalAppNotify(final String code, final String userId, final String itemId, final String quantity, final String currency, final String payload, final ApprovalAppNotifyListener listener) {
        paymentService.getApprovalAppNotify(code, userId, itemId, quantity, currency, payload, listener);
    }

    @Override
    public void getWeChatOrder(
            String userId,
            String itemId,
            String itemName,
            String price,
            String quantity,
            String payload,
            PaymentAdvanceOrderDataListener listener
    ) {
        // WeChat orders report through PaymentAdvanceOrderDataListener, not the
        // PaymentOrdersNoListener used for Alipay.
        paymentService.getWeChatOrder(userId, itemId, itemName, price, quantity, payload, listener);
    }

    @Override
    public void loadItemsAndUserLimit(
            String userId,
            String channelName,
            String label,
            boolean shouldRetry,
            PaymentItemsAndUserLimitListener listener
    ) {
        // The shouldRetry flag is only passed through; any retry behaviour lives in
        // PaymentService.
        paymentService.loadItemsAndUserLimit(userId, channelName, label, shouldRetry, listener);
    }

}
