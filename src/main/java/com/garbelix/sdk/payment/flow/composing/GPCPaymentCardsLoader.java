/*
 * Loads items through the payment service with the retry flag set and re-posts both loader
 * callbacks to the main looper through SDKTask, so the caller's listener runs on the main thread.
 * The caller's listener is wrapped in a forwarding listener before it goes to
 * createServiceResultListener.
 */
package com.garbelix.sdk.payment.flow.composing;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.util.SDKTask;

public class GPCPaymentCardsLoader extends BasePaymentCardsLoader {

    private static final String TAG = "PaymentCardsLoader";

    public GPCPaymentCardsLoader(String userId, String channelName) {
        super(userId, channelName);
    }

    @Override
    public void loadItems(final GPCPaymentCardsLoadedListener listener) {
        // Passes an empty string as the third argument, unlike the Google loader, which passes
        // null; the fourth argument, true, is the flag that loadItemsWithoutRetry sets to false.
        paymentService.loadItemsAndUserLimit(
                userId,
                channelName,
                "",
                true,
                createServiceResultListener(
                        new GPCPaymentCardsLoadedListener() {
                            @Override
                            public void onPaymentCardsLoaded(
                                    final GPCException error, final Result result) {
                                // The error and Result are captured as finals and delivered later
                                // on the main looper, so this callback returns before the caller's
                                // listener runs.
                                new SDKTask()
                                        .excuteInMainLooper(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listener.onPaymentCardsLoaded(error, result);
                                                    }
                                                });
                            }

                            @Override
                            public void onPaymentCardsLoadedWithCache(
                                    final GPCException error, final Result result) {
                                new SDKTask()
                                        .excuteInMainLooper(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The cache path is re-posted the same way, so both
                                                        // callbacks reach the caller on the main thread.
                                                        listener.onPaymentCardsLoadedWithCache(error, result);
                                                    }
                                                });
                            }
                        }));
    }
}
