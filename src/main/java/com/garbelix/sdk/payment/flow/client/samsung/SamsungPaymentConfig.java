package com.garbelix.sdk.payment.flow.client.samsung;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;

/**
 * Samsung IAP settings shared by the Samsung payment client.
 */
public class SamsungPaymentConfig {
    /**
     * Production unless reassigned; the field is public and not final.
     */
    public static HelperDefine.OperationMode IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
}
