/*
 * Serializes a list of SKU details to JSON text and writes it to an ICache under the path given at
 * construction. writeCache collects each item's toJson string into a JSONArray and stores the text
 * of one object whose "array" field holds that array. canWrite is always true, so every task
 * queued by the parent's writeCacheIfNeed reaches writeCache.
 */
package com.garbelix.sdk.payment.flow.composing.cache;

import android.text.TextUtils;

import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.utils.common.eventcollection.SDKEventHelper;
import com.garbelix.sdk.utils.modules.cache.ICache;
import com.garbelix.util.LogUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkuDetailsListCacheStrategyByNormal extends AbstractSkuDetailsListCacheStrategy {


    private static final String LOG_TAG2 = "SkuDetailsListCacheStrategyByNormal";
    private ICache cache;
    private String cacheFilePath;

    public SkuDetailsListCacheStrategyByNormal(ICache cache, String cacheFilePath) {
        this.cache = cache;
        this.cacheFilePath = cacheFilePath;
    }

    @Override
    public void writeCache(List<GPCPaymentClientSkuDetails> skuDetailsList) {
        LogUtils.i(LOG_TAG2,"writeCache");
        // A null or empty list writes nothing, so whatever the cache already holds at
        // cacheFilePath stays as it was.
        if (skuDetailsList != null && skuDetailsList.size() != 0) {
            LogUtils.d(LOG_TAG2, "skuDetailsList:" + skuDetailsList.size());
            Iterator<GPCPaymentClientSkuDetails> iterator = skuDetailsList.iterator();
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            while (iterator.hasNext()) {
                GPCPaymentClientSkuDetails e = iterator.next();

                try {
                    String skuDetailJson = e.toJson();
                    if (!TextUtils.isEmpty(skuDetailJson)) {
                        // Each entry is a JSON string rather than a nested object, so a reader
                        // must parse each entry again. An item whose toJson is empty or throws is
                        // skipped: with three items where one throws, the array holds two strings.
                        jsonArray.put(skuDetailJson);
                    }
                } catch (Throwable t) {
                    SDKEventHelper.Companion.sdkLog("payment.itemcache", "writeCacheInternal throwable:" + t.getMessage());
                    LogUtils.e(LOG_TAG2, "", t);
                }
            }

            try {
                jsonObject.put("array",jsonArray);
            } catch (Throwable e) {
                SDKEventHelper.Companion.sdkLog("payment.itemcache", "writeCacheInternal array throwable:" + e.getMessage());
            }
            // With a null cache the JSON is still built, but it is not stored.
            if (cache != null) {
                cache.write(cacheFilePath, jsonObject.toString());
            }

        } else {
            LogUtils.d(LOG_TAG2, "skuDetailsList is null.");
        }
    }

    @Override
    public boolean canWrite() {
        return true;
    }
}
