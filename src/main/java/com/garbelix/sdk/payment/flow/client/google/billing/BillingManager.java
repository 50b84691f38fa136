/*
 * Wraps a Play Billing client for one Activity and turns its asynchronous calls into callbacks on
 * a BillingUpdatesListener or a per-call listener. Each public request goes through
 * executeServiceRequest, which runs it at once when the connection is marked ready and otherwise
 * reconnects first; the setupFinished flag is shared with the connection callbacks that set and
 * clear it. A purchase first queries SKU details, caches them and then launches the billing flow
 * with ids parsed from the payload. Purchase results, whether from Play or generated locally on
 * failure, all leave through onPurchasesUpdated.
 */
package com.garbelix.sdk.payment.flow.client.google.billing;

import payload.ObfuscatedIdsHelper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.util.LogUtils;
import com.garbelix.util.SDKTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registered as the client's PurchasesUpdatedListener in the constructor, so Play delivers
 * purchase outcomes to this instance.
 */
public class BillingManager implements PurchasesUpdatedListener {

    public static final int UNSET_CODE = -1;
    private static final String TAG = "BillingManager";

    private final Activity activity;
    /**
     * Emptied in onPurchasesQueried; nothing in this class adds to it.
     */
    private final List<Purchase> ownedPurchases = new ArrayList<>();
    private BillingClient billingClient;
    private final BillingUpdatesListener updatesListener;
    private boolean setupFinished;
    /**
     * Stays UNSET_CODE (-1) until the first onBillingSetupFinished, then holds the code of the
     * most recent setup attempt.
     */
    private int setupResponseCode = UNSET_CODE;
    /**
     * Created lazily on the first consumeAsync; holds tokens whose consume has been sent but not
     * yet answered, so a repeat call with the same token is dropped.
     */
    private Set<String> pendingConsumeTokens;

    /**
     * Last SkuDetails seen per SKU id, filled from every querySkuDetailsAsync answer and used when
     * a later answer lacks the wanted SKU.
     */
    private List<SkuDetails> skuDetailsCache = new ArrayList<>();
    private SDKTask taskRunner = new SDKTask();

    /**
     * Builds the client and starts connecting right away; the listener hears setup success or
     * failure once, through the two runnables below.
     */
    public BillingManager(final Activity activity, final BillingUpdatesListener listener) {
        LogUtils.d(TAG, "Creating Billing client.");
        this.activity = activity;
        this.updatesListener = listener;

        // Pending purchases are enabled, so purchases that are not yet paid also reach
        // onPurchasesUpdated with their list.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        LogUtils.d(TAG, "Starting setup.");

        startConnection(new Runnable() {
            @Override
            public void run() {
                updatesListener.onBillingClientSetupFinished();
            }
        }, new Runnable() {
            @Override
            public void run() {
                updatesListener.onBillingClientSetupFail();
            }
        });
    }

    /**
     * Single exit for purchase results: unpacks code and debug message and forwards them with the
     * list, which is null when launchBillingFlow could not find SKU details.
     */
    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> list) {
        LogUtils.i(TAG, "onPurchasesUpdated:" + billingResult.getDebugMessage());
        updatesListener.onPurchasesUpdated(billingResult.getResponseCode(), billingResult.getDebugMessage(), list);
    }

    /**
     * Matches on SKU id only, so two details for the same id count as the same entry.
     */
    private boolean containsSkuDetails(SkuDetails skuDetails) {
        for (SkuDetails skuDetailsCacheItem : skuDetailsCache) {
            if (TextUtils.equals(skuDetails.getSku(), skuDetailsCacheItem.getSku())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the old entry for the SKU and appends the new one, so a replaced item moves to the
     * end of the cache.
     */
    private void replaceSkuDetails(SkuDetails skuDetails) {
        for (SkuDetails skuDetailsCacheItem : skuDetailsCache) {
            if (TextUtils.equals(skuDetails.getSku(), skuDetailsCacheItem.getSku())) {
                skuDetailsCache.remove(skuDetailsCacheItem);
                skuDetailsCache.add(skuDetails);
                // Leaving the loop right after changing the list keeps the iterator from being
                // advanced over a modified ArrayList, which would throw
                // ConcurrentModificationException.
                break;
            }
        }
    }

    public Context getContext() {
        return activity;
    }

    /**
     * The connection is ended and the client reference dropped only when the client reports it is
     * ready.
     */
    public void destroy() {
        LogUtils.d(TAG, "Destroying the manager.");

        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Set after the success or failure runnable has run, so a caller reading it inside those
     * callbacks sees the previous value, -1 on the first setup.
     */
    public int getSetupResponseCode() {
        return setupResponseCode;
    }

    /**
     * Same as the replacement variant with no old SKUs.
     */
    public void initiatePurchaseFlow(final String skuId, final String billingType, final String accountId, final String developPayload) {
        initiatePurchaseFlowWithOldSkus(skuId, null, billingType, accountId, developPayload);
    }

    /**
     * Queries details for the single SKU and launches the flow from the answer; oldSkus is only
     * logged and accountId is not read here.
     */
    public void initiatePurchaseFlowWithOldSkus(final String skuId, final ArrayList<String> oldSkus, final String billingType, final String accountId, final String developPayload) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));

                final List<String> sku = new ArrayList<String>();
                sku.add(skuId);
                querySkuDetailsAsync(billingType, sku, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        LogUtils.d(TAG, "initiatePurchaseFlow-querySkuDetailsAsync:" + billingResult.getDebugMessage());
                        SkuDetails skuDetails = findSkuDetailsFor(BillingManager.this, list, skuId);
                        // When the first answer lacks the SKU, queries exactly once more; whatever
                        // that second answer holds is passed on, and launchBillingFlow then falls
                        // back to the cache or reports the second result's code.
                        if (skuDetails == null) {
                            querySkuDetailsAsync(billingType, sku, new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult1, List<SkuDetails> list1) {
                                    SkuDetails skuDetails1 = findSkuDetailsFor(BillingManager.this, list1, skuId);
                                    launchBillingFlowFor(BillingManager.this, skuDetails1, skuId, developPayload, billingResult1);
                                }
                            });
                        } else {
                            launchBillingFlowFor(BillingManager.this, skuDetails, skuId, developPayload, billingResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the first entry whose SKU equals skuId, or null for a null or empty list or no
     * match.
     */
    private SkuDetails findSkuDetailsInList(List<SkuDetails> list, String skuId) {
        if (list != null && list.size() > 0) {
            for (SkuDetails skuDetails : list) {
                if (TextUtils.equals(skuId, skuDetails.getSku())) {
                    LogUtils.d(TAG, "Launching in-app purchase flow. find SKU? " + skuDetails);
                    return skuDetails;
                }
            }
        }
        return null;
    }

    /**
     * Needs SKU details either from the fresh answer or from the cache; without them no flow
     * starts and the caller hears the query's code and message through onPurchasesUpdated with a
     * null list.
     */
    private void launchBillingFlow(SkuDetails skuDetails, String skuId, final String developPayload, BillingResult skuDetailsResult) {
        // Example: the answer came back empty but an earlier query cached "gold", so the cached
        // "gold" details are used for the launch.
        skuDetails = skuDetails != null ? skuDetails : findCachedSkuDetails(skuId);
        if (skuDetails != null) {
            // When the payload parses, its account and profile ids go into the flow params;
            // otherwise the flow still launches without them and only an error is logged.
            ObfuscatedIdsHelper.ObfuscatedIds ids = ObfuscatedIdsHelper.parsePayload(developPayload);
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            if (ids != null) {
                builder.setObfuscatedAccountId(ids.accountId);
                builder.setObfuscatedProfileId(ids.profileId);
            } else {
                LogUtils.e(TAG, "obfuscated data is null! payload:" + developPayload);
            }
            builder.setSkuDetails(skuDetails);
            BillingFlowParams flowParams = builder.build();

            // The outcome of the purchase arrives later through onPurchasesUpdated, not from this
            // call.
            billingClient.launchBillingFlow(activity, flowParams);
        } else {
            // Copies code and message into a new result so the failure looks like any other
            // purchase update to the listener.
            BillingResult billingResult = BillingResult.newBuilder().setResponseCode(skuDetailsResult.getResponseCode()).setDebugMessage(skuDetailsResult.getDebugMessage()).build();
            onPurchasesUpdated(billingResult, null);
        }
    }

    private SkuDetails findCachedSkuDetails(String skuId) {
        for (SkuDetails skuDetails : skuDetailsCache) {
            if (TextUtils.equals(skuId, skuDetails.getSku())) {
                return skuDetails;
            }
        }
        return null;
    }

    /**
     * Example: cache [a, b] and answer [b2, c] for SKUs b and c give [a, b2, c]; a null answer
     * leaves the cache unchanged.
     */
    private void cacheSkuDetails(List<SkuDetails> list) {
        if (list != null) {
            for (SkuDetails skuDetails : list) {
                if (containsSkuDetails(skuDetails)) {
                    replaceSkuDetails(skuDetails);
                } else {
                    addSkuDetails(skuDetails);
                }
            }
        }
    }

    private void addSkuDetails(SkuDetails skuDetails) {
        skuDetailsCache.add(skuDetails);
    }

    /**
     * Public entry for detail queries; every answer is cached before the caller's listener sees
     * it, so later purchase launches can fall back to it.
     */
    public void querySkuDetailsAsync(final String type, final List<String> skuIds, final SkuDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                builder.setSkusList(skuIds).setType(type);
                try {
                    billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                            LogUtils.d(TAG, "querySkuDetailsAsync:" + billingResult.getDebugMessage());
                            // Runs before the caller's listener, so the listener and any code it
                            // triggers already find these details in the cache.
                            cacheSkuDetailsFor(BillingManager.this, list);
                            listener.onSkuDetailsResponse(billingResult, list);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(TAG, "querySkuDetailsAsync!", e);
                    BillingResult billingResult = BillingResult.newBuilder()
                            .setResponseCode(BillingClient.BillingResponseCode.ERROR)
                            .setDebugMessage("querySkuDetailsAsync exception")
                            .build();
                    listener.onSkuDetailsResponse(billingResult, null);
                }
            }
        });
    }

    /**
     * Acknowledges by purchase token only; developPayload does not reach the params, and an
     * exception is reported to the listener as an ERROR result.
     */
    public void acknowledgePurchaseAsync(final String purchaseToken, final String developPayload, final AcknowledgePurchaseResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                try {
                    AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                    builder.setPurchaseToken(purchaseToken);
                    TextUtils.isEmpty(developPayload);
                    AcknowledgePurchaseParams params = builder.build();
                    billingClient.acknowledgePurchase(params, listener);
                } catch (Exception e) {
                    LogUtils.e(TAG, "acknowledgePurchaseAsync!!", e);
                    BillingResult result = BillingResult.newBuilder()
                            .setResponseCode(BillingClient.BillingResponseCode.ERROR)
                            .setDebugMessage("acknowledgePurchaseAsync exception")
                            .build();
                    listener.onAcknowledgePurchaseResponse(result);
                }
            }
        });
    }

    /**
     * Deduplicates by token before any network work: a second call with a token still awaiting its
     * answer returns at once and produces no second onConsumeFinished.
     */
    public void consumeAsync(final String purchaseToken, final String developPayload) {
        // If we've already scheduled to consume this token - no action is needed
        if (pendingConsumeTokens == null) {
            pendingConsumeTokens = new HashSet<>();
        } else if (pendingConsumeTokens.contains(purchaseToken)) {
            LogUtils.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        // The token stays in the set until the consume listener runs, which happens on both the
        // success and the exception path.
        pendingConsumeTokens.add(purchaseToken);

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                LogUtils.d(TAG, "consumeAsync:" + result.getDebugMessage());
                // Removes by the token the callback received, which is the token this request
                // sent.
                pendingConsumeTokens.remove(purchaseToken);
                updatesListener.onConsumeFinished(purchaseToken, result.getResponseCode());
            }
        };

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                try {
                    ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                    builder.setPurchaseToken(purchaseToken);
                    TextUtils.isEmpty(developPayload);
                    ConsumeParams params = builder.build();
                    billingClient.consumeAsync(params, onConsumeListener);
                } catch (Exception e) {
                    LogUtils.e(TAG, "consumeAsync!!", e);
                    BillingResult result = BillingResult.newBuilder()
                            .setResponseCode(BillingClient.BillingResponseCode.ERROR)
                            .setDebugMessage("consumeAsync exception")
                            .build();
                    // Routing the exception through the same listener clears the token from the
                    // pending set and still notifies onConsumeFinished with ERROR.
                    onConsumeListener.onConsumeResponse(result, purchaseToken);
                }
            }
        });
    }

    /**
     * Only an OK result with a live client is forwarded, as an OK purchase update carrying the
     * queried list.
     */
    private void onPurchasesQueried(Purchase.PurchasesResult result) {
        if (billingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            LogUtils.w(TAG, "Billing client was null or result code (" + result.getResponseCode() + ") was bad - quitting");
            return;
        }
        LogUtils.d(TAG, "Query inventory was successful.");

        ownedPurchases.clear();
        LogUtils.d(TAG, "Purchases Size:" + result.getPurchasesList().size());
        onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), result.getPurchasesList());
    }

    /**
     * Treats any code other than OK as unsupported and logs it; needs a non-null client.
     */
    public boolean areSubscriptionsSupported() {
        int responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            LogUtils.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Queries in-app purchases, then subscriptions if the feature is supported, and hands both
     * lists to the listener in one call.
     */
    public void queryPurchasesAsync(final QueryPurchasesListener listener) {
        final Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                Purchase.PurchasesResult purchasesResult = null;
                Purchase.PurchasesResult subscriptionResult = null;
                try {
                    // A throwing in-app query is logged and leaves the in-app list empty; the
                    // subscription query is still attempted.
                    purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                } catch (Exception e) {
                    LogUtils.e(TAG, "queryPurchases(INAPP)!", e);
                }
                LogUtils.d(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                List<Purchase> purchases = new ArrayList<>();
                if (purchasesResult != null && purchasesResult.getPurchasesList() != null) {
                    purchases.addAll(purchasesResult.getPurchasesList());
                }
                try {
                    if (areSubscriptionsSupported()) {
                        subscriptionResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                        LogUtils.d(TAG, "Querying purchases and subscriptions elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                        // A non-OK subscription result is only logged; any list it carries is
                        // still passed on.
                        if (subscriptionResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            LogUtils.e(TAG, "Querying subscriptions result code: " + subscriptionResult.getResponseCode());
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "queryPurchases(SUBS)!", e);
                }
                List<Purchase> subscriptions = new ArrayList<>();
                if (subscriptionResult != null && subscriptionResult.getPurchasesList() != null) {
                    subscriptions.addAll(subscriptionResult.getPurchasesList());
                }

                // Both lists are new ArrayLists, so the listener always gets non-null lists,
                // possibly empty.
                listener.onQueryPurchasesFinished(purchases, subscriptions);
            }
        };

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // The query runs through SDKTask; results reach the caller only through listener
                // above, since this result callback does nothing.
                taskRunner.excuteForFrequently(new SDKTask.SDKTaskRunnable<Object>() {
                    @Override
                    public Object run() throws Exception {
                        queryToExecute.run();
                        return null;
                    }
                }, new SDKTask.SDKTaskResultListener<Object>() {
                    @Override
                    public void onResult(GPCException e, Object o) {
                    }
                });
            }
        });
    }

    /**
     * Connection results set setupFinished, which executeServiceRequest reads to decide whether to
     * reconnect first.
     */
    public void startConnection(final Runnable successRunnable, final Runnable failureRunnable) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                LogUtils.d(TAG, "Setup finished. Response message: " + billingResult.getDebugMessage());
                LogUtils.d(TAG, "Setup finished. Response code: " + responseCode);

                // Only OK marks the client ready; any other code runs the failure runnable
                // instead.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    setupFinished = true;
                    if (successRunnable != null) {
                        successRunnable.run();
                    }
                } else {
                    setupFinished = false;
                    if (failureRunnable != null) {
                        failureRunnable.run();
                    }
                }
                setupResponseCode = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.d(TAG, "onBillingServiceDisconnected");
                // A lost service clears the flag, so the next request through
                // executeServiceRequest reconnects before running.
                setupFinished = false;
            }
        });
    }

    /**
     * When not ready, the same runnable is passed as success and failure action, so the request
     * runs after the setup attempt whatever its outcome.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (setupFinished) {
            runnable.run();
        } else {
            startConnection(runnable, runnable);
        }
    }

    /**
     * Receives the in-app and subscription lists from one queryPurchasesAsync call.
     */
    public static interface QueryPurchasesListener {
        void onQueryPurchasesFinished(List<Purchase> inApp, List<Purchase> subs);
    }

    /**
     * The setup callbacks come from the constructor's connection only; later reconnects run the
     * queued request instead.
     */
    public static interface BillingUpdatesListener {

        void onBillingClientSetupFinished();

        void onBillingClientSetupFail();

        void onPurchasesUpdated(int responseCode, String message, List<Purchase> purchases);

        void onConsumeFinished(String token, int result);
    }

    public static interface ServiceConnectedListener {
        void onServiceConnected(int serviceState);
    }

    /**
     * Static forwarders that let the anonymous listeners reach the private instance methods of the
     * given manager.
     */
    public static void launchBillingFlowFor(BillingManager billingManager, SkuDetails skuDetails, String skuId, String developPayload, BillingResult skuDetailsResult) {
        billingManager.launchBillingFlow(skuDetails, skuId, developPayload, skuDetailsResult);
    }

    public static void cacheSkuDetailsFor(BillingManager billingManager, List<SkuDetails> skuDetailsList) {
        billingManager.cacheSkuDetails(skuDetailsList);
    }

    public static SkuDetails findSkuDetailsFor(BillingManager billingManager, List<SkuDetails> skuDetailsList, String skuId) {
        return billingManager.findSkuDetailsInList(skuDetailsList, skuId);
    }

}
