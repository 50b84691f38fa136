/*
 * Loads items and the user limit for the Google channel with a null third argument and hands the
 * caller's listener straight to the adapter, so its callbacks run on whatever thread the service
 * calls back on.
 */
package com.garbelix.sdk.payment.flow.composing;

public class GPCPaymentGoogleCardsLoader extends BasePaymentCardsLoader {

    public GPCPaymentGoogleCardsLoader(String userId, String channelName) {
        super(userId, channelName);
    }

    @Override
    public void loadItems(final GPCPaymentCardsLoadedListener listener) {
        // Same call as loadItemsWithoutRetry, except that the fourth argument is true.
        paymentService.loadItemsAndUserLimit(
                userId,
                channelName,
                null,
                true,
                createServiceResultListener(listener));
    }

    /**
     * Loads the items and the user limit without retrying.
     *
     * @param listener receives the loaded cards
     */
    public void loadItemsWithoutRetry(final GPCPaymentCardsLoadedListener listener) {
        paymentService.loadItemsAndUserLimit(userId, channelName, null, false,
                createServiceResultListener(listener));
    }
}
