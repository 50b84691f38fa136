package com.garbelix.sdk.payment.v2.bridge;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.payment.GPCRepaymentCompatProxy;

/**
 * The V2 repayment bridge: the same calls as IGPCRepayment over the bridge's own types.
 */
public interface IGPCRepaymentV2 {
    void initialize(Activity activity, IGPCRepaymentListenerV2 listener);

    void queryProducts(IQueryRepaymentProductsListenerV2 listener);

    void repay(GPCRepaymentItemV2 item);

    void setRepaymentCompatProxy(GPCRepaymentCompatProxy compatProxy);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void destroy();
}
