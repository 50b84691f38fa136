/* Stand-in for Huawei HMS In-App Purchases (com.huawei.hms:iap) and its task API: only the members the SDK calls. */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
