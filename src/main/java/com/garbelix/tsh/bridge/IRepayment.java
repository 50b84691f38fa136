package com.garbelix.tsh.bridge;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.operations.base.JavaScriptHandlerImpl;

/**
 * A repayment of the platform SDK as the customer-service page drives it: products owed, paying
 * one, and the results sent to the page's handler.
 */
public interface IRepayment {
    void init(Activity activity);

    void destroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void queryProducts();

    void repay(String productId);

    void registerJsHandler(JavaScriptHandlerImpl jsHandler);

    void unregisterJsHandler();
}
