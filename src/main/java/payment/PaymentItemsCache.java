package payment;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCGameItemPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.flow.cache.ITEMS_SOURCE;

import java.util.ArrayList;
import java.util.List;

/**
 * The items last loaded for one payment type, where they came from, and their store prices. A
 * store sku is the item id as a decimal string.
 */
public class PaymentItemsCache {
    private final GPCSDKConstant.PaymentType paymentType;
    private ITEMS_SOURCE loadState = ITEMS_SOURCE.NONE;
    private final List<GPCGameItem> inAppItems = new ArrayList<>();
    private final List<GPCGameItem> subItems = new ArrayList<>();

    public PaymentItemsCache(GPCSDKConstant.PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public GPCSDKConstant.PaymentType getPaymentType() {
        return paymentType;
    }

    public synchronized ITEMS_SOURCE getLoadState() {
        return loadState;
    }

    /**
     * Read and written under the same lock as the items.
     */
    public synchronized void setItemsSource(ITEMS_SOURCE source) {
        loadState = source;
    }

    /**
     * Copies the contents of the given lists; a null list leaves that side empty.
     */
    public synchronized void setGameItems(List<GPCGameItem> inApp, List<GPCGameItem> subs) {
        inAppItems.clear();
        subItems.clear();
        if (inApp != null) inAppItems.addAll(inApp);
        if (subs != null) subItems.addAll(subs);
    }

    /** In-app items first, then subscriptions. */
    public synchronized List<GPCGameItem> getItems() {
        // A new list on each call; the items themselves are shared, not copied.
        List<GPCGameItem> all = new ArrayList<>(inAppItems);
        all.addAll(subItems);
        return all;
    }

    public synchronized boolean hasItems() {
        return !inAppItems.isEmpty() || !subItems.isEmpty();
    }

    /** The skus of the in-app items. */
    public synchronized List<String> getComposeItems() {
        return skus(inAppItems);
    }

    /** The skus of the subscription items. */
    public synchronized List<String> getComposeSubItems() {
        return skus(subItems);
    }

    /** The item whose sku is the given id, or null. */
    public synchronized GPCGameItem findItem(String sku) {
        // getItems takes the same lock again, which is allowed because it is reentrant.
        for (GPCGameItem item : getItems()) {
            // A linear match on the id's decimal text; with duplicate ids the first one wins,
            // in-app before subscription.
            if (String.valueOf(item.getId()).equals(sku)) return item;
        }
        return null;
    }

    /**
     * Gives each item the store price of its sku; realTime tells prices just fetched from the store
     * from prices read from the price cache. A null list changes nothing.
     */
    public synchronized void updateSkuDetails(List<GPCPaymentClientSkuDetails> skuDetailsList, boolean realTime) {
        if (skuDetailsList == null) return;
        GPCGameItemPriceSource source = realTime ? GPCGameItemPriceSource.GPCGameItemPriceSourceRealTime
                : GPCGameItemPriceSource.GPCGameItemPriceSourceCache;
        for (GPCPaymentClientSkuDetails details : skuDetailsList) {
            // Skus with no matching item are skipped.
            GPCGameItem item = findItem(details.getSku());
            if (item == null) continue;
            // Pricing and purchase are each updated only when present.
            if (item.getPricing() != null) item.getPricing().createInStorePrice(details, source);
            GPCGameItemPurchase purchase = item.getPurchase();
            if (purchase != null) {
                purchase.setThirdPlatformCurrencyPrice(details.getPrice());
                purchase.setThirdPlatformOriginalCurrencyPrice(details.getOriginalPrice());
                purchase.setThirdPlatformPriceCurrencyCode(details.getPriceCurrencyCode());
                purchase.setGooglePlayPriceAmountMicros(details.getPriceAmountMicros());
            }
        }
    }

    private static List<String> skus(List<GPCGameItem> items) {
        List<String> out = new ArrayList<>();
        // The order follows the list; for example, ids 7 and 12 give "7" and "12".
        for (GPCGameItem item : items) out.add(String.valueOf(item.getId()));
        return out;
    }
}
