/*
 * Builds the payment-related services and gives precedence to any spy registered in the shared
 * base-class map under the requested type's name. Each getter logs and returns the spy if one is
 * present, and otherwise constructs a new, uncached implementation. The purchase and subscription
 * defaults come from gateway implementations, and the external payment default comes from its own
 * impl class.
 */
package com.garbelix.sdk.utils.factory;

import paymentgateway.PaymentServiceImpl;
import gateway.PurchaseGatewayServiceImpl;
import gateway.SubscriptionGatewayServiceImpl;

import com.garbelix.sdk.payment.external.ExPaymentService;
import com.garbelix.sdk.payment.external.ExPaymentServiceImpl;
import com.garbelix.sdk.payment.service.PaymentService;
import com.garbelix.sdk.payment.service.PurchaseService;
import com.garbelix.sdk.payment.service.SubscriptionService;
import com.garbelix.util.LogUtils;

/**
 * Spies registered through ModuleBaseFactory.addSpy land in one static map shared by every
 * subclass. A spy registered for PaymentService is therefore what any other factory would also see
 * under that name.
 */
public final class PaymentFactory extends ModuleBaseFactory {
    private static final String logTag = "PaymentFactory";

    public static ExPaymentService getExPaymentService() {
        ExPaymentService spyService = getSpyObject(ExPaymentService.class);
        if (spyService != null) {
            LogUtils.e(logTag,spyService.getClass().getName() + " is a spy.");
            return spyService;
        }
        return new ExPaymentServiceImpl();
    }

    public static PaymentService getPaymentService() {
        PaymentService spyService = getSpyObject(PaymentService.class);
        if (spyService != null) {
            LogUtils.e(logTag,spyService.getClass().getName() + " is a spy.");
            return spyService;
        }
        return new PaymentServiceImpl();
    }

    public static PurchaseService getPurchaseService() {
        PurchaseService spyService = getSpyObject(PurchaseService.class);
        if (spyService != null) {
            LogUtils.e(logTag,spyService.getClass().getName() + " is a spy.");
            return spyService;
        }
        return new PurchaseGatewayServiceImpl();
    }

    public static SubscriptionService getSubscriptionService() {
        SubscriptionService spyService = getSpyObject(SubscriptionService.class);
        if (spyService != null) {
            LogUtils.e(logTag,spyService.getClass().getName() + " is a spy.");
            return spyService;
        }
        return new SubscriptionGatewayServiceImpl();
    }
}
