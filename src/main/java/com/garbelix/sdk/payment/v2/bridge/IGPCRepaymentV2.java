/*
 * Follows the same steps as the first repayment contract (initialize, query products, then repay
 * one item), but uses version 2 listener and item types. The compat proxy still supplies which
 * user pays.
 */
package com.garbelix.sdk.payment.v2.bridge;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.payment.GPCRepaymentCompatProxy;

/**
 * Version 2 of the repayment contract, over interfaces only.
 */
public interface IGPCRepaymentV2 {
    void initialize(Activity activity, IGPCRepaymentListenerV2 listener);

    void queryProducts(IQueryRepaymentProductsListenerV2 listener);

    void repay(GPCRepaymentItemV2 item);

    void setRepaymentCompatProxy(GPCRepaymentCompatProxy compatProxy);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void destroy();
}
