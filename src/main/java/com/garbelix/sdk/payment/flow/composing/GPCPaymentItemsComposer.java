/*
 * Queries a payment client for the SKU details of subscription and in-app item ids and keeps a
 * local cache of the results. The compose path splits both id lists into chunks of loadItemLimit
 * and queries one pair of chunks at a time, and each response adds its items and any error before
 * the next pair is requested. When the longer chunk list is used up, the executor runs the cache
 * strategy and reports the gathered details with the first error seen. writeCache and
 * composeFromCache store and restore the list as JSON under a key built from the payment type's
 * name, and destroy releases the client.
 */
package com.garbelix.sdk.payment.flow.composing;

import paymentclient.PaymentClientProxy;

import serviceclient.GooglePlayPaymentClient;

import android.app.Activity;
import android.text.TextUtils;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.sdk.payment.flow.composing.cache.ISkuDetailsListCacheStrategy;
import com.garbelix.sdk.payment.flow.composing.cache.SkuDetailsListCacheStrategyByNormal;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.cache.ICache;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public class GPCPaymentItemsComposer implements PaymentClientInitializeListener {

    private static final String TAG = "GPCPaymentItemsComposer";

    private PaymentClientProxy paymentClient;

    /**
     * Stays null when no cache module is available; composeFromCache then returns null and
     * writeCache skips the write.
     */
    private ICache cache;

    /**
     * Chunk size for each query; it must be greater than zero because splitIntoChunks takes a
     * remainder and divides by it.
     */
    private int loadItemLimit;

    private ISkuDetailsListCacheStrategy skuDetailsCacheStrategy;

    private GPCSDKConstant.PaymentType paymentType;

    private Executor executor;

    public interface GPCPaymentCardsComposedListener {
        void onPaymentCardsComposed(GPCException error, List<GPCPaymentClientSkuDetails> results);
    }

    public GPCPaymentItemsComposer(Activity activity, GPCSDKConstant.PaymentType paymentType,
                                   int loadItemLimit, Executor executor) {
        this.paymentType = paymentType;
        this.paymentClient = new PaymentClientProxy(activity, paymentType);
        this.loadItemLimit = loadItemLimit;
        LogUtils.d(TAG, "loadItemLimit:" + loadItemLimit);
        // Only the GooglePlayPaymentClient client is initialised here; the init callback below ignores
        // its result.
        if (paymentClient.getClient() instanceof GooglePlayPaymentClient) {
            paymentClient.init(this);
        }
        if (ModulesManager.cacheModule() != null) {
            cache = ModulesManager.cacheModule().createItemsInStorePriceCache();
        }
        // The strategy receives the same cache, possibly null, and the same key that writeCache
        // and composeFromCache use.
        skuDetailsCacheStrategy = new SkuDetailsListCacheStrategyByNormal(cache, getCacheKey());
        this.executor = executor;
    }

    @Override
    public void onInitialized(GPCException errors) {}

    public void compose(
            List<String> gameSubItems,
            List<String> gameItems,
            final GPCPaymentCardsComposedListener listener) {
        composeCards(gameSubItems, gameItems, listener);
    }

    /**
     * Returns null when there is no cache or the stored string is empty; otherwise it returns a
     * list, which is empty if the outer JSON cannot be parsed.
     */
    public List<GPCPaymentClientSkuDetails> composeFromCache() {
        LogUtils.i(TAG, "composeFromCache");
        if (cache == null) {
            LogUtils.e(TAG, "cacheM is null");
            return null;
        }
        String cacheString = cache.read(getCacheKey());
        if (TextUtils.isEmpty(cacheString)) {
            LogUtils.d(TAG, "cache data is null");
            return null;
        }
        List<GPCPaymentClientSkuDetails> results = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONObject(cacheString).getJSONArray("array");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry is parsed in its own try, so one bad entry is logged and skipped
                // without losing the rest.
                try {
                    String jsonObj = jsonArray.getString(i);
                    GPCPaymentClientSkuDetails skuDetails =
                            GPCPaymentClientSkuDetails.createfromJson(jsonObj);
                    if (skuDetails != null) {
                        results.add(skuDetails);
                    } else {
                        LogUtils.e(TAG, "create details error:" + jsonObj);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return results;
    }

    public void destroy() {
        if (paymentClient != null) {
            LogUtils.i(TAG, "PaymentItemsComposer destroy:" + paymentClient);
            paymentClient.destroy();
        }
    }

    public void writeCache(List<GPCPaymentClientSkuDetails> skuDetailsList) {
        LogUtils.i(TAG, "writeCache");
        // A null or empty list leaves the existing cache entry untouched instead of overwriting it
        // with an empty array.
        if (skuDetailsList == null || skuDetailsList.size() == 0) {
            LogUtils.d(TAG, "skuDetailsList is null.");
            return;
        }
        LogUtils.d(TAG, "skuDetailsList:" + skuDetailsList.size());
        Iterator<GPCPaymentClientSkuDetails> skuDetailsIterator = skuDetailsList.iterator();
        String cardData;
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        while (skuDetailsIterator.hasNext()) {
            GPCPaymentClientSkuDetails skuDetails = skuDetailsIterator.next();
            try {
                // Each item is stored as a JSON string inside the array, which matches the
                // getString read in composeFromCache.
                cardData = skuDetails.toJson();
                if (!TextUtils.isEmpty(cardData)) {
                    jsonArray.put(cardData);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        try {
            jsonObject.put("array", jsonArray);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        if (cache != null) {
            cache.write(getCacheKey(), jsonObject.toString());
        }
    }

    // Queries the sku details chunk by chunk and reports once every chunk has answered
    private void composeCards(
            List<String> subCardIds,
            List<String> inAppCardIds,
            final GPCPaymentCardsComposedListener listener) {
        final List<List<String>> chunkSubList = splitIntoChunks(subCardIds);
        final List<List<String>> chunkInAppList = splitIntoChunks(inAppCardIds);
        // Number of query rounds; for example, with a limit of 5, 5 subscription ids and 12 in-app
        // ids give 1 and 3 chunks, so 3 rounds, and rounds 2 and 3 send an empty subscription
        // list.
        final int countSpit = Math.max(chunkSubList.size(), chunkInAppList.size());
        // A one-element array lets the anonymous listener advance the round counter, because the
        // listener is reused for every round.
        final int[] index = {0};
        final List<GPCPaymentClientSkuDetails> results = new ArrayList<>();
        final List<GPCException> errors = new ArrayList<>();
        // The first round is sent even when both id lists are empty; the response then raises the
        // index to 1, which is not below 0, so the listener is still called once with an empty
        // list.
        paymentClient.querySkuDetails(
                splitIntoChunksOf(this, chunkInAppList, index[0]),
                getChunk(chunkSubList, index[0]),
                new PaymentClientQuerySkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(
                            GPCException error, final List<GPCPaymentClientSkuDetails> skuDetailsList) {
                        LogUtils.i(TAG, "onSkuDetailsResponse index[0]:" + index[0]);
                        if (skuDetailsList != null) {
                            LogUtils.i(
                                    TAG, "onSkuDetailsResponse skuDetailsList:" + skuDetailsList.size());
                            results.addAll(skuDetailsList);
                        }
                        // The client must pass a non-null error, since isOccurred is called on it
                        // in every response.
                        if (error.isOccurred()) {
                            error.printReadableUniqueCode();
                            errors.add(error);
                        }
                        // The next query is sent only from inside this response, so the rounds run
                        // one after another and the results follow chunk order.
                        index[0]++;
                        if (index[0] < countSpit) {
                            paymentClient.querySkuDetails(
                                    splitIntoChunksOf(GPCPaymentItemsComposer.this, chunkInAppList, index[0]),
                                    splitIntoChunksOf(GPCPaymentItemsComposer.this, chunkSubList, index[0]),
                                    this);
                        } else {
                            // A snapshot of the gathered results is handed to the executor.
                            final List<GPCPaymentClientSkuDetails> finalSkuDetails =
                                    new ArrayList<>(results);
                            executor.execute(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (skuDetailsCacheStrategy != null) {
                                                LogUtils.i(
                                                        TAG,
                                                        "skuDetailsListCacheStrategy.writeCacheIfNeed");
                                                skuDetailsCacheStrategy.writeCacheIfNeed(finalSkuDetails);
                                            }
                                            if (listener != null) {
                                                GPCException error = GPCException.noneException();
                                                // Only the first error is reported, and the items
                                                // from successful rounds are still delivered with
                                                // it.
                                                if (errors.size() > 0) {
                                                    error = errors.get(0);
                                                }
                                                listener.onPaymentCardsComposed(error, finalSkuDetails);
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * A static wrapper that returns the same chunk as getChunk, typed as a raw List.
     */
    public static List splitIntoChunksOf(
            GPCPaymentItemsComposer paymentItemsComposer, List chunkList, int index) {
        return paymentItemsComposer.getChunk(chunkList, index);
    }

    /**
     * The key depends only on the payment type's name, so every composer for the same payment type
     * reads and writes the same cache entry.
     */
    public String getCacheKey() {
        String key =
                new MD5().getMD5ofStr(paymentType.getName())
                        + "_"
                        + "V2";
        return key;
    }

    private List<List<String>> splitIntoChunks(List<String> cardIdLists) {
        List<List<String>> resultList = new ArrayList<>();
        if (cardIdLists != null && cardIdLists.size() > 0) {
            LogUtils.d(
                    TAG, "Total size:" + cardIdLists.size() + ",loadItemLimit:" + loadItemLimit);
            // Ceiling division; for example, 12 ids with a limit of 5 give 12 % 5 = 2, so 12 / 5 +
            // 1 = 3 chunks of 5, 5 and 2.
            int listCount =
                    (cardIdLists.size() % loadItemLimit == 0)
                            ? cardIdLists.size() / loadItemLimit
                            : cardIdLists.size() / loadItemLimit + 1;
            LogUtils.d(TAG, "listCount:" + listCount);
            for (int i = 0; i < listCount; i++) {
                List<String> itemIds = new ArrayList<>();
                // The second condition ends the last chunk early when the ids run out before the
                // chunk is full.
                for (int j = 0; j < loadItemLimit && loadItemLimit * i + j < cardIdLists.size(); j++) {
                    LogUtils.d(TAG, "items index:" + (loadItemLimit * i + j));
                    LogUtils.d(TAG, "items id:" + cardIdLists.get(loadItemLimit * i + j));
                    itemIds.add(cardIdLists.get(loadItemLimit * i + j));
                }
                resultList.add(itemIds);
            }
        }
        return resultList;
    }

    /**
     * Returns a copy of the chunk at the index, or an empty list when the index is past the end,
     * which lets the shorter id list run out while the longer one keeps querying.
     */
    private List<String> getChunk(List<List<String>> spittedIds, int index) {
        List<String> result = new ArrayList<>();
        if (index < spittedIds.size()) {
            result.addAll(spittedIds.get(index));
        }
        return result;
    }

    /**
     * Static accessors that return the instance's private fields directly to other code in the
     * package.
     */
    public static PaymentClientProxy getPaymentClient(
            GPCPaymentItemsComposer PaymentItemsComposer) {
        return PaymentItemsComposer.paymentClient;
    }

    public static Executor getExecutor(GPCPaymentItemsComposer paymentItemsComposer) {
        return paymentItemsComposer.executor;
    }

    public static ISkuDetailsListCacheStrategy getSkuDetailsCacheStrategy(
            GPCPaymentItemsComposer paymentItemsComposer) {
        return paymentItemsComposer.skuDetailsCacheStrategy;
    }
}
