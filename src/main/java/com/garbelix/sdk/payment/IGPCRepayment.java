package com.garbelix.sdk.payment;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.payment.bean.GPCRepaymentItem;
import com.garbelix.sdk.payment.listener.IGPCRepaymentListener;
import com.garbelix.sdk.payment.listener.IQueryRepaymentProductsListener;

/**
 * Repayment of charged-back orders through the store: initialize, query the repayment products,
 * then repay one.
 */
public interface IGPCRepayment {
    /**
     * Call first; the listener set here receives every later repayment stage.
     */
    void initialize(Activity activity, IGPCRepaymentListener listener);

    void queryProducts(IQueryRepaymentProductsListener listener);

    void repay(GPCRepaymentItem item);

    void setRepaymentCompatProxy(GPCRepaymentCompatProxy compatProxy);

    /**
     * The host activity forwards its results here.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void destroy();
}
