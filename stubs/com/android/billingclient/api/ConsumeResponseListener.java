/* Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing): only the members the SDK calls. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
