/* Stand-in for Huawei HMS In-App Purchases (com.huawei.hms:iap) and its task API: only the members the SDK calls. */
package com.huawei.hms.iap.entity;

import java.util.List;

public class PurchaseIntentResult {
    private int returnCode;
    private String errMsg;
    private com.huawei.hms.support.api.client.Status status;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public com.huawei.hms.support.api.client.Status getStatus() {
        return status;
    }

    public void setStatus(com.huawei.hms.support.api.client.Status status) {
        this.status = status;
    }
}
