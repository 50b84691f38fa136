/*
 * Receives Amazon purchasing-service responses and forwards them to the GPCIapManager given at
 * construction. User data updates or clears the stored Amazon user, and product-data pages go to
 * getValidPurchaseForSkus. Receipts from purchase responses and purchase updates go to
 * handleReceipt, and failures become failure reports on the manager. Failed lookups go through
 * PurchasePrepare, which also reopens item loading. Purchase updates arrive in batches, and the
 * listener requests the next batch itself while more remain.
 */
package com.garbelix.sdk.payment.amazon_iap;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.garbelix.util.LogUtils;

import java.util.Map;

/**
 *  <code>GPCIapPurchasingListener</code>属于Amazon回调类
 */
public class GPCIapPurchasingListener implements PurchasingListener{

    private final GPCIapManager iapManager;

    private static final String LOG_TAG = "PurchasingListener";

    public GPCIapPurchasingListener(final GPCIapManager gpcIapManager) {
       this.iapManager = gpcIapManager;
    }

    @Override
    public void onUserDataResponse(final UserDataResponse response) {
        LogUtils.d(LOG_TAG, "onGetUserDataResponse: requestId ("
                + response.getRequestId()
                + ") userIdRequestStatus: "
                + response.getRequestStatus()
                + ")");
        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        // FAILED and NOT_SUPPORTED clear the stored user before reporting, so getUserIapData
        // returns null afterward.
        switch (status) {
            case SUCCESSFUL:
                LogUtils.d(LOG_TAG, "onUserDataResponse: get user id ("
                        + response.getUserData().getUserId()
                        + ", marketplace ("
                        + response.getUserData().getMarketplace()
                        + ") ");
                iapManager.setAmazonUserId(
                        response.getUserData().getUserId(),
                        response.getUserData().getMarketplace());
                break;

            case FAILED:
            case NOT_SUPPORTED:
                LogUtils.d(LOG_TAG, "onUserDataResponse failed, status code is " + status);
                iapManager.setAmazonUserId(null, null);
                iapManager.PurchasePrepare(GPCIapManager.AmazonPreparingFailureType.GET_USER_DATA ,"Get user data failed");

                break;
        }
    }

    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        LogUtils.d(LOG_TAG, "onProductDataResponse: RequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                LogUtils.d(LOG_TAG, "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");
                LogUtils.d(LOG_TAG, "onProductDataResponse: " + response.getUnavailableSkus().size() + " unavailable skus");
                LogUtils.d(LOG_TAG, "onProductDataResponse: " + response.getProductData().size() + " available skus");

                // Logs each available SKU and its price. Unavailable SKUs are only counted; just
                // getProductData reaches the manager, so they never enter its products map.
                for (Map.Entry entry: response.getProductData().entrySet()){
                    LogUtils.e(LOG_TAG," sku=" + ((Product)entry.getValue()).getSku()
                    + " price="+((Product)entry.getValue()).getPrice());
                 }
                iapManager.getValidPurchaseForSkus(response.getProductData());
                break;

            case FAILED:
            case NOT_SUPPORTED:
                LogUtils.d(LOG_TAG, "onProductDataResponse: failed, should retry request");
                // A failed page goes to PurchasePrepare, which frees the load flag but leaves
                // remainingPages and any products already merged as they are.
                iapManager.PurchasePrepare(GPCIapManager.AmazonPreparingFailureType.GET_PRODUCT_DATA,"Get product data failed, should retry request" );
                break;
        }
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse response) {
        final String requestId = response.getRequestId().toString();
        final String userId = response.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();
        LogUtils.d(LOG_TAG, "onPurchaseResponse: requestId (" + requestId
                + ") userId (" + userId
                + ") purchaseRequestStatus (" + status
                + ")");
        switch (status) {
            case SUCCESSFUL:
                final Receipt receipt = response.getReceipt();
                //update current cached userData
                iapManager.setAmazonUserId(response.getUserData().getUserId(),
                        response.getUserData().getMarketplace());

                LogUtils.d(LOG_TAG, "onPurchaseResponse: receipt json:" + receipt.toJSON());

                //handle receipt
                iapManager.handleReceipt(receipt, response.getUserData());
                break;

            case FAILED:
                LogUtils.d(LOG_TAG,"onPurchaseResponse status :" + status );

                // The SKU is taken from the receipt when the response has one; otherwise the
                // failure is reported with a null SKU.
                String sku = null;
                if (response.getReceipt() != null) {
                    sku = response.getReceipt().getSku();
                }
                iapManager.purchaseFailed(sku);
                break;

            case ALREADY_PURCHASED:
                // Only logged. The manager's listener gets no callback for this status.
                LogUtils.d(LOG_TAG,"onPurchaseResponse: already purchased, should never get here for a consumable.");
                break;

            case INVALID_SKU:
                //invalid SKU, onProductDataResponse should have disabled buy button already.
                LogUtils.d(LOG_TAG,"onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");

                String sku1 = null;
                if (response.getReceipt() != null) {
                    sku1 = response.getReceipt().getSku();
                }
                // Reported as INVALID_PRODUCT_PURCHASE, whereas FAILED and NOT_SUPPORTED report
                // IAB_PURCHASE.
                iapManager.purchaseInvalidProductFailed(sku1);
                break;
            case NOT_SUPPORTED:
                LogUtils.d(LOG_TAG,"onPurchaseResponse status :" + status );

                String sku2 = null;
                if (response.getReceipt() != null) {
                    sku2 = response.getReceipt().getSku();
                }
                iapManager.purchaseFailed(sku2);
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
        LogUtils.e(LOG_TAG, "onPurchaseUpdatesResponse: requestId ("
                + response.getRequestId()
                + ") purchaseUpdatesResponseStatus ("
                + response.getRequestStatus()
                + ") userId ("
                + response.getUserData().getUserId()
                + ")");
        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                //update current cached userData
                iapManager.setAmazonUserId(
                        response.getUserData().getUserId(),
                        response.getUserData().getMarketplace());

                // Every receipt in the batch goes through handleReceipt, including cancelled ones,
                // which are sent to the gateway through revokeConsumablePurchase.
                for (final Receipt receipt : response.getReceipts()) {
                    iapManager.handleReceipt(receipt, response.getUserData());
                }
                // Passing false asks for the next batch rather than starting over. That batch
                // arrives in another call to this method, and the chain stops once hasMore is
                // false.
                if (response.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                }
                break;

            case FAILED:
            case NOT_SUPPORTED:
                LogUtils.d(LOG_TAG, "onPurchaseUpdatesResponse: failed, should retry request");
                // A failed purchase-updates request is reported with the GET_PRODUCT_DATA type and
                // also frees the item-load flag.
                iapManager.PurchasePrepare(GPCIapManager.AmazonPreparingFailureType.GET_PRODUCT_DATA,"Get product data failed, should retry request");
                break;
        }
    }
}
