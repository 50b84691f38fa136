/*
 * Picks one store client from the payment type when built, and forwards each IGPCPaymentClient
 * call to it. When the type has no client, the constructor logs this, and each call method answers
 * its listener at once on the calling thread with a fresh noClient error. In that case destroy
 * does nothing, and onActivityResult and isAvailable return false. getClient exposes the chosen
 * client, which is null in that case, so callers that use it directly must check for null.
 */
package paymentclient;

import payment.samsung.SamsungPaymentClient;
import serviceclient.GooglePlayPaymentClient;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.flow.client.IGPCPaymentClient;
import com.garbelix.sdk.payment.flow.client.huawei.HuaweiPaymentClient;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.util.LogUtils;

import java.util.List;

/**
 * The store client of a payment type: Google Play, Huawei or Samsung. Other types have no client;
 * every call on them reports the failure 120310.
 */
public class PaymentClientProxy implements IGPCPaymentClient {
    private static final String TAG = "PaymentClientProxy";
    private final IGPCPaymentClient client;

    public PaymentClientProxy(Activity activity, GPCSDKConstant.PaymentType paymentType) {
        if (paymentType == GPCSDKConstant.PaymentType.GOOGLE_PLAY) {
            // Google Play and Samsung get a new client for each proxy, while Huawei goes through
            // getInstance.
            client = new GooglePlayPaymentClient(activity);
        } else if (paymentType == GPCSDKConstant.PaymentType.HUAWEI) {
            client = HuaweiPaymentClient.getInstance(activity);
        } else if (paymentType == GPCSDKConstant.PaymentType.SAMSUNG) {
            client = new SamsungPaymentClient(activity);
        } else {
            LogUtils.e(TAG, "no store client for " + paymentType);
            client = null;
        }
    }

    public IGPCPaymentClient getClient() {
        return client;
    }

    private static GPCException noClient() {
        // Builds a new exception for each failed call, so no error object is shared between
        // listeners.
        return GPCException.exception("120310", "10");
    }

    @Override
    public void init(PaymentClientInitializeListener listener) {
        if (client == null) {
            // The listener is called before init returns, so a caller cannot rely on the callback
            // coming later.
            listener.onInitialized(noClient());
            return;
        }
        client.init(listener);
    }

    @Override
    public void destroy() {
        if (client != null) client.destroy();
    }

    @Override
    public void purchaseFlow(String productId, String productType, String accountId, String developerPayload, PaymentClientPurchasedListener listener) {
        if (client == null) {
            // The error comes with null in place of a purchase.
            listener.onPurchased(noClient(), null);
            return;
        }
        client.purchaseFlow(productId, productType, accountId, developerPayload, listener);
    }

    @Override
    public void consume(GPCPaymentClientPurchase purchase, String extraParam, PaymentClientConsumePurchaseListener listener) {
        if (client == null) {
            // The purchase passed in goes back with the error, so the listener still knows which
            // purchase the failure concerns.
            listener.onConsumeFinished(noClient(), purchase);
            return;
        }
        client.consume(purchase, extraParam, listener);
    }

    @Override
    public void acknowledgePurchase(GPCPaymentClientPurchase purchase, String extraParam, PaymentClientAcknowledgePurchaseListener listener) {
        if (client == null) {
            listener.onAcknowledgeFinished(noClient());
            return;
        }
        client.acknowledgePurchase(purchase, extraParam, listener);
    }

    @Override
    public void queryPurchases(PaymentClientQueryPurchasesListener listener) {
        if (client == null) {
            // Null stands in for the purchase list.
            listener.onQueryPurchasesFinished(noClient(), null);
            return;
        }
        client.queryPurchases(listener);
    }

    @Override
    public void querySkuDetails(List<String> productIds, List<String> subscriptionIds, PaymentClientQuerySkuDetailsResponseListener listener) {
        if (client == null) {
            // Null stands in for the sku details.
            listener.onSkuDetailsResponse(noClient(), null);
            return;
        }
        client.querySkuDetails(productIds, subscriptionIds, listener);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // False tells the caller that this result was not handled here.
        return client != null && client.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isAvailable(String productType, boolean checkOnlySupport) {
        // With no client, the store counts as unavailable for any product type and either value of
        // checkOnlySupport.
        return client != null && client.isAvailable(productType, checkOnlySupport);
    }
}
