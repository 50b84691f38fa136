/*
 * Holds one item's configured prices per currency code and picks which currency to show: an
 * explicitly set currency first, else the device locale's currency if priced, else USD. The chosen
 * currency and its amount are cached in fields until a change of currency or of the price map
 * clears them. fromJson builds a cache or real-time subclass from a price_cfg object. The value -1
 * marks a missing price throughout, and isAvailable and the price tags rely on it.
 */
package com.garbelix.sdk.payment.bean.price;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.bean.GPCGameItemPrice;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseStandardPrice implements GPCGameItemPrice {
    public final static String DEFAULT_CURRENCY = "USD";
    private static final String LOG_TAG = "StandardPriceCache";
    public int itemId;
    /**
     * Maps currency codes such as "USD" to amounts; setCurrencyToPriceMap replaces the whole map
     * and keeps the reference it is given.
     */
    public Map<String, Double> currencyToPriceMap = new HashMap<>();
    /**
     * Empty means no explicit currency, so getCurrency falls back to the locale; never null after
     * setCurrentCurrency.
     */
    public String currrentCurrency = "";

    //cache data
    public String cacheCurrency = "";
    /**
     * Meaningful only while isCacheAmountValid is true; a cached -1 means the currency had no
     * price.
     */
    public double cacheAmount = -1;
    /**
     * Set by getAmount and reset only by clearCache, so a missing price is not looked up again
     * until the cache is cleared.
     */
    public boolean isCacheAmountValid = false;
    /**
     * enable cache
     */
    public static boolean cacheEnabled = true;

    public Map<String, Double> getCurrencyToPriceMap() {
        return currencyToPriceMap;
    }

    /**
     * Any change, including to or from null, drops the cached currency and amount; a null or empty
     * argument is stored as "", which re-enables the locale fallback.
     */
    public void setCurrentCurrency(String currency) {
        if (!this.currrentCurrency.equals(currency)) {
            clearCache();
        }
        if (TextUtils.isEmpty(currency)) {
            this.currrentCurrency = "";
        } else {
            this.currrentCurrency = currency;
        }
    }

    /**
     * Returns -1 both for a currency absent from the map and for a key mapped to null.
     */
    public double getAmountForCurrency(final String currency) {
        if (!currencyToPriceMap.containsKey(currency)) {
            LogUtils.e(LOG_TAG, itemId + " Not found " + currency + " price in Standard price.Please config it in platform.");
            return -1;
        } else {
            Double amount = currencyToPriceMap.get(currency);
            if (null == amount) {
                return -1;
            } else {
                return amount;
            }
        }
    }

    @Override
    public double getAmount() {
        // When caching is disabled the lookup runs every time, but the result is still written to
        // the cache fields below.
        if (isCacheAmountValid && cacheEnabled) {
            LogUtils.d("cacheAmount:" + cacheAmount);
            return cacheAmount;
        }
        // The amount always follows getCurrency, so it is the price in whichever currency that
        // method chooses.
        String currency = getCurrency();
        cacheAmount = getAmountForCurrency(currency);
        isCacheAmountValid = true;
        return cacheAmount;
    }

    @Override
    public String getCurrency() {
        // An empty cacheCurrency means nothing has been chosen since the last clearCache.
        if (!TextUtils.isEmpty(cacheCurrency) && cacheEnabled) {
            LogUtils.d("cacheCurrency:" + cacheCurrency);
            return cacheCurrency;
        }
        String currency;
        LogUtils.d("currrentCurrency:" + currrentCurrency);
        if (!TextUtils.isEmpty(currrentCurrency)) {
            currency = currrentCurrency;
        } else {
            // Without an application context the locale cannot be read, so USD is used.
            Context context = null;
            if (ModulesManager.getContext() != null) {
                context = ModulesManager.getContext();
            }
            String countryCode;
            if (context != null) {
                Locale locale;
                // API 24 and above expose a locale list and the first entry is used; older
                // versions have only the single deprecated locale field.
                if (Build.VERSION.SDK_INT >= 24) {
                    locale = context.getResources().getConfiguration().getLocales().get(0);
                } else {
                    //noinspection deprecation
                    locale = context.getResources().getConfiguration().locale;
                }
                // Currency.getInstance throws IllegalArgumentException when the locale has no
                // country or an unsupported one; USD is used then.
                try {
                    countryCode = (Currency.getInstance(locale).getCurrencyCode());
                } catch (IllegalArgumentException e) {
                    LogUtils.e(LOG_TAG, "no currency for locale " + locale, e);
                    countryCode = DEFAULT_CURRENCY;
                }
            } else {
                LogUtils.e(LOG_TAG, "context is null.");
                countryCode = DEFAULT_CURRENCY;
            }

            // The locale currency is used only if the map prices it; for example a euro locale
            // with only a USD entry gives USD.
            if (!currencyToPriceMap.containsKey(countryCode)) {
                LogUtils.i(LOG_TAG, itemId + " Not found " + countryCode + " price in Standard price.");
                currency = DEFAULT_CURRENCY;
            } else {
                currency = countryCode;
            }
        }
        LogUtils.d("currency:" + currency);
        // Stored even while caching is disabled, so re-enabling caching returns this value until
        // clearCache.
        cacheCurrency = currency;
        return currency;
    }

    /**
     * Check the Standard price has the price related to this currency.
     */
    public boolean isCurrencyAvailable(String currency) {
        // Any stored amount of exactly -1 also counts as unavailable, because -1 is the
        // missing-price marker.
        double amountForCurrency = getAmountForCurrency(currency);
        if (amountForCurrency == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clears the cache first so that a currency or amount chosen from the old map is not reused.
     */
    public void setCurrencyToPriceMap(Map<String, Double> currencyToPriceMap) {
        this.clearCache();
        this.currencyToPriceMap = currencyToPriceMap;
    }


    public int getItemId() {
        return itemId;
    }

    /**
     * Returns null only when the JSON cannot be read; a missing or empty price_cfg still returns a
     * price with an empty map, whose isAvailable is false.
     */
    public synchronized static BaseStandardPrice fromJson(int itemId, JSONObject json, GPCGameItemPriceSource source) {
        try {
            BaseStandardPrice standardPrice;
            if (GPCGameItemPriceSource.GPCGameItemPriceSourceCache == source) {
                standardPrice = new StandardPriceCache();
            } else if (GPCGameItemPriceSource.GPCGameItemPriceSourceRealTime == source) {
                standardPrice = new StandardPrice();
            } else {
                LogUtils.e(LOG_TAG, "UNKNOWN:" + source);
                // default cache
                standardPrice = new StandardPriceCache();
            }
            standardPrice.itemId = itemId;
            // Both an absent key and a JSON null value skip parsing.
            if (!json.isNull("price_cfg")) {
                JSONObject price_cfg = json.getJSONObject("price_cfg");
                Map<String, Double> currencyToPriceMap = new HashMap<>();
                // names() is null for an empty object, so {} leaves the map empty.
                JSONArray names = price_cfg.names();
                if (null != names) {
                    for (int i = 0; i < names.length(); i++) {
                        // Each key becomes a currency code and its number the amount; for
                        // {"USD":0.99,"EUR":0.89} the map has two entries, and one non-numeric
                        // value makes getDouble throw, so the whole call returns null.
                        String key = (String) names.get(i);
                        double value = price_cfg.getDouble(key);
                        currencyToPriceMap.put(key, value);
                    }
                    standardPrice.setCurrencyToPriceMap(currencyToPriceMap);
                } else {
                    LogUtils.e(LOG_TAG, itemId + " not found any price in price_cfg.");
                }
            } else {
                LogUtils.e(LOG_TAG, itemId + " response data error. not found price_cfg.");
            }
            return standardPrice;
        } catch (JSONException e) {
            LogUtils.e(LOG_TAG, "itemId:" + itemId, e);
            return null;
        }
    }


    /**
     * Restores the "nothing cached" state; the price map and current currency are kept.
     */
    public void clearCache() {
        cacheCurrency = "";
        cacheAmount = -1;
        isCacheAmountValid = false;
    }

    /**
     * Whether this price is available.
     * If price_cfg is empty or has no price for the current currency,
     * the standard price is not available.
     */
    public boolean isAvailable() {
        // Calling this fills the currency and amount caches as a side effect.
        return getAmount() != -1;
    }

    @Override
    public double getOriginalAmount() {
        // No separate original price is configured, so with this method the amount and the
        // original amount are equal.
        return getAmount();
    }
}
