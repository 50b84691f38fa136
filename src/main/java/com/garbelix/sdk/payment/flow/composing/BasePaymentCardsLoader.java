/*
 * Loads a user's subscription items, in-app items and purchase limit through the payment service
 * and hands them to a GPCPaymentCardsLoadedListener as a Result. The constructor stores the user
 * and channel and takes the PaymentService from PaymentFactory, and each subclass's loadItems
 * calls that service with a listener built by createServiceResultListener.
 * GPCServiceResultListener receives the service's raw callbacks: a successful load goes to
 * onFinish, a failed load is routed by its numeric code to one of three error callbacks, and cache
 * deliveries go straight to onFinishWithCache. The adapter returned by createServiceResultListener
 * turns each of these into a Result, or into a wrapped error with a null Result.
 */
package com.garbelix.sdk.payment.flow.composing;

import model.GameItemsAndUserLimit;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseLimitation;
import com.garbelix.sdk.payment.listener.PaymentItemsAndUserLimitListener;
import com.garbelix.sdk.payment.service.PaymentService;
import com.garbelix.sdk.utils.factory.PaymentFactory;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;

public abstract class BasePaymentCardsLoader {

    private static final String TAG = "BasePaymentCardsLoader";

    public String userId;

    /**
     * Set in the constructor from PaymentFactory; subclasses call loadItemsAndUserLimit on it in
     * loadItems.
     */
    public PaymentService paymentService = null;

    public String channelName;

    public BasePaymentCardsLoader(String userId, String channelName) {
        this.userId = userId;
        this.channelName = channelName;
        paymentService = PaymentFactory.getPaymentService();
    }

    /**
     * On failure onPaymentCardsLoaded receives a wrapped error and a null Result, so implementers
     * must check the error before reading the result; onPaymentCardsLoadedWithCache always
     * receives a non-null Result from the adapter below.
     */
    public interface GPCPaymentCardsLoadedListener {
        void onPaymentCardsLoaded(GPCException error, Result result);

        void onPaymentCardsLoadedWithCache(GPCException error, Result result);
    }

    public abstract void loadItems(GPCPaymentCardsLoadedListener listener);

    public GPCServiceResultListener createServiceResultListener(final GPCPaymentCardsLoadedListener listener) {
        GPCServiceResultListener serviceResultListener = new GPCServiceResultListener() {
            @Override
            public void onFinish(GameItemsAndUserLimit gameItemAndUserLimit) {
                // The service lists are copied into new ArrayLists, so the Result does not share
                // list instances with the service's model object.
                listener.onPaymentCardsLoaded(GPCException.noneException(),
                        new Result(new ArrayList<>(gameItemAndUserLimit.getGameSubsItems()),
                                new ArrayList<>(gameItemAndUserLimit.getGameInAppItems()),
                                gameItemAndUserLimit.getPurchaseLimit()));
            }

            @Override
            public void onFinishWithCache(
                    GPCException error, GameItemsAndUserLimit gameItemAndUserLimit) {
                Result result;

                // When the cache delivers nothing, the listener still gets an empty Result whose
                // limit is the "none" limitation value, so the cache path never passes null.
                if (gameItemAndUserLimit != null) {
                    result = new Result(new ArrayList<>(gameItemAndUserLimit.getGameSubsItems()),
                            new ArrayList<>(gameItemAndUserLimit.getGameInAppItems()),
                            gameItemAndUserLimit.getPurchaseLimit());
                } else {
                    LogUtils.e(TAG, "GameItemAndUserLimit is null", error);
                    result = new Result(new ArrayList<GPCGameItem>(), new ArrayList<GPCGameItem>(),
                            GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone.getValue());
                }

                listener.onPaymentCardsLoadedWithCache(error, result);
            }

            @Override
            public void onNetError(GPCException error) {
                // The service error becomes the underlying cause of a loader-level exception with
                // its own code, and the Result is null.
                GPCException serviceError =
                        GPCException.exception("120102", "32").underlyingException(error);
                listener.onPaymentCardsLoaded(serviceError, null);
            }

            @Override
            public void onResponseDataError(GPCException error) {
                GPCException serviceError =
                        GPCException.exception("120103", "20").underlyingException(error);
                listener.onPaymentCardsLoaded(serviceError, null);
            }

            @Override
            public void onUnknownError(GPCException error) {
                GPCException serviceError =
                        GPCException.exception("120101", "20").underlyingException(error);
                listener.onPaymentCardsLoaded(serviceError, null);
            }
        };

        return serviceResultListener;
    }

    public abstract static class GPCServiceResultListener implements PaymentItemsAndUserLimitListener {

        public abstract void onFinish(GameItemsAndUserLimit gameItemAndUserLimit);

        public abstract void onFinishWithCache(GPCException error,
                                               GameItemsAndUserLimit gameItemAndUserLimit);

        public abstract void onNetError(GPCException error);

        public abstract void onResponseDataError(GPCException error);

        public abstract void onUnknownError(GPCException error);

        @Override
        public void onPaymentItemsLoadFinished(
                GPCException error, GameItemsAndUserLimit gameItemAndUserLimit) {
            // A load counts as successful only when the error reports nothing occurred; the error
            // must be non-null because isOccurred is called on it.
            if (error.isOccurred()) {
                dispatchError(error);
            } else {
                onFinish(gameItemAndUserLimit);
            }
        }

        @Override
        public void onPaymentItemsLoadFinishedWithCache(
                GPCException error, GameItemsAndUserLimit gameItemAndUserLimit) {
            // Cache callbacks skip the error routing, so the error and the possibly null data are
            // passed on together.
            onFinishWithCache(error, gameItemAndUserLimit);
        }

        // Routes the error to the callback matching its error code
        private void dispatchError(GPCException error) {
            // Starts at 0 so an error whose code cannot be read as an integer falls through to the
            // default branch; for example, an unparsable code gives 0 and reaches onUnknownError,
            // while code 5001 reaches onResponseDataError.
            int errorCode = 0;
            try {
                errorCode = error.getCodeInteger();
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
            switch (errorCode) {
                case 4000:
                case 6000:
                    onNetError(error);
                    break;
                case 5000:
                case 5001:
                    onResponseDataError(error);
                    break;
                default:
                    onUnknownError(error);
                    break;
            }
        }
    }

    /**
     * Holds the lists it is given without copying them; purchaseLimit is an int limitation value.
     */
    public static class Result {

        private ArrayList<GPCGameItem> gameSubItems;

        private ArrayList<GPCGameItem> gameItems;

        private int purchaseLimit;

        public Result(ArrayList<GPCGameItem> gameSubItems, ArrayList<GPCGameItem> gameItems,
                      int purchaseLimit) {
            this.gameSubItems = gameSubItems;
            this.gameItems = gameItems;
            this.purchaseLimit = purchaseLimit;
        }

        public ArrayList<GPCGameItem> getGameSubItems() {
            return gameSubItems;
        }

        public ArrayList<GPCGameItem> getGameItems() {
            return gameItems;
        }

        public int getPurchaseLimit() {
            return purchaseLimit;
        }
    }
}
