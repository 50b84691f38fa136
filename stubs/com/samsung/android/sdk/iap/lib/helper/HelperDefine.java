/* Stand-in for the Samsung IAP Helper library 6.x (com.samsung.android.sdk.iap.lib): only the members the SDK calls. */
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine {
    public enum OperationMode {
        OPERATION_MODE_TEST_FAILURE,
        OPERATION_MODE_PRODUCTION,
        OPERATION_MODE_TEST
    }

    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;
    public static final int IAP_ERROR_ITEM_UNAVAILABLE = -1002;
    public static final int IAP_ERROR_ANOTHER_OPERATION_RUNNING = -1090;
}
