/* Stand-in for Huawei HMS In-App Purchases (com.huawei.hms:iap) and its task API: only the members the SDK calls. */
package com.huawei.hms.iap;

import android.app.Activity;

public final class Iap {
    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new AppGalleryStandIn.Client(activity.getPackageName());
    }
}
