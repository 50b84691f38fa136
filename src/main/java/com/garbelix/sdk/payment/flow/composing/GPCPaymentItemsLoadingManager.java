/*
 * Loads the purchasable game items for a payment flow and reports them to a listener, retrying
 * failed steps on a timer. A load runs from loadItems to loadItemsFromPlatform, whose loader
 * callbacks move onto one worker thread, narrow the items to the requested ids, cache them and
 * send an intermediate result. Then composeIfNeed may ask the composer for store prices, and
 * onLoadFinished delivers the final result. isLoading allows one load at a time, stage decides
 * what a retry repeats, and isDestroyed delays releasing resources until a running load ends.
 */
package com.garbelix.sdk.payment.flow.composing;

import payment.PaymentItemsCache;

import android.app.Activity;
import android.text.TextUtils;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseLimitation;
import com.garbelix.sdk.payment.flow.cache.ITEMS_SOURCE;
import com.garbelix.sdk.payment.flow.listener.IGPCLoadItemsListener;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class GPCPaymentItemsLoadingManager implements BasePaymentCardsLoader.GPCPaymentCardsLoadedListener,
        GPCPaymentItemsComposer.GPCPaymentCardsComposedListener {
    private static final String TAG = "ItemsLoadingManager";

    /**
     * Gives each worker thread a numbered name, counting from 1, so load tasks can be told apart
     * in logs.
     */
    private static final ThreadFactory loadItemsThreadFactory = new ThreadFactory() {

        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            LogUtils.d(TAG, "LoadItems newThread");
            return new Thread(r, "LoadItemsTask #" + threadCounter.getAndIncrement());
        }
    };

    /**
     * Counts retries for the current load; scheduleRetry increments it and resetState sets it back
     * to zero.
     */
    public int retryCount = 0;
    /**
     * Set by loadItems with compareAndSet, so a second call while a load runs is refused; cleared
     * only by resetState.
     */
    public AtomicBoolean isLoading = new AtomicBoolean(false);
    /**
     * Never cleared once set, so after destroy every later loadItems call returns false.
     */
    public AtomicBoolean isDestroyed = new AtomicBoolean(false);

    public IGPCLoadItemsListener listener;

    public GPCPaymentItemsComposer composer;
    public GPCPaymentGoogleCardsLoader cardsLoader;
    public PaymentItemsCache cacheManager;

    public int purchaseLimit = GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone.getValue();
    /**
     * Set when a result has gone to the listener before the final one, so a later cache-only
     * result does not overwrite fresher data.
     */
    public boolean intermediateReturned = false;
    /**
     * Lets retryLoadItems repeat only the step that failed: store-price composition, or the whole
     * platform load.
     */
    public STAGE stage = STAGE.NONE;
    public boolean googlePlayPrice;

    public Timer retryTimer;
    /**
     * Volatile because the timer thread writes it while onLoadFinished, on the worker thread,
     * reads and cancels it.
     */
    private volatile TimerTask pendingRetryTask;

    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(Integer.MAX_VALUE);
    /**
     * One core and one maximum thread with an unbounded queue, so loader callbacks and composer
     * work run one at a time in submission order; the one-second keep-alive does not end the
     * single core thread.
     */
    private final Executor executor = new ThreadPoolExecutor(1, 1, 1,
            TimeUnit.SECONDS, taskQueue, loadItemsThreadFactory);
    public List<String> needItems;

    /**
     * Both collaborators are built through overridable factory methods; the composer gets the
     * shared executor so its work is queued with the loader callbacks.
     */
    public GPCPaymentItemsLoadingManager(int loadItemLimit,
                                         Activity activity,
                                         GPCSDKConstant.PaymentType paymentType,
                                         String userId,
                                         String channelName,
                                         boolean isGetThirdPlatormPrice,
                                         List<String> needItems,
                                         PaymentItemsCache cacheManager) {
        googlePlayPrice = isGetThirdPlatormPrice;
        retryTimer = new Timer();
        composer = createComposer(loadItemLimit,
                activity,
                paymentType,
                userId,
                channelName,
                isGetThirdPlatormPrice,
                needItems);
        cardsLoader = createCardsLoader(loadItemLimit,
                activity,
                paymentType,
                userId,
                channelName,
                isGetThirdPlatormPrice,
                needItems);
        this.cacheManager = cacheManager;
        this.needItems = needItems;
    }

    public GPCPaymentItemsComposer createComposer(int loadItemLimit,
                                                  Activity activity,
                                                  GPCSDKConstant.PaymentType paymentType,
                                                  String userId,
                                                  String channelName,
                                                  boolean isGetThirdPlatormPrice,
                                                  List<String> needItems) {
        return new GPCPaymentItemsComposer(activity, paymentType, loadItemLimit, executor);
    }

    public GPCPaymentGoogleCardsLoader createCardsLoader(int loadItemLimit,
                                                         Activity activity,
                                                         GPCSDKConstant.PaymentType paymentType,
                                                         String userId,
                                                         String channelName,
                                                         boolean isGetThirdPlatormPrice,
                                                         List<String> needItems) {
        return new GPCPaymentGoogleCardsLoader(userId, channelName);
    }

    /**
     * Ends a load cycle: drops the listener so no further callbacks reach it, and clears isLoading
     * so loadItems may start again; isDestroyed is left untouched.
     */
    public void resetState() {
        listener = null;
        retryCount = 0;
        stage = STAGE.NONE;
        isLoading.set(false);
        intermediateReturned = false;
    }

    /**
     * Uses the same finished callback as the final result, so a listener may be called twice in
     * one load: first here with cached items, then from onLoadFinished.
     */
    public void notifyIntermediateResult() {

        LogUtils.d(TAG, "onPaymentItemsIntermediateResult");
        intermediateReturned = true;
        if (listener != null && !isDestroyed.get()) {
            listener.onPaymentItemsLoadFinished(GPCException.noneException(), cacheManager.getItems());
        }
    }

    /**
     * A cancelled Timer rejects any later schedule call, so the manager cannot retry after this
     * runs; callers first check that isDestroyed is set.
     */
    public void releaseResources() {
        composer.destroy();
        retryTimer.cancel();
    }

    /**
     * Returns true only if a retry was scheduled. retryCount reaches 11 on the eleventh call, so
     * at most ten retries run: numbers 1 to 3 wait 3 seconds and numbers 4 to 10 wait 20 seconds.
     * A destroyed manager releases its resources instead.
     */
    public boolean scheduleRetry() {
        if (isDestroyed.get()) {
            releaseResources();
            return false;
        } else if (++retryCount == 11) {
            LogUtils.e(TAG, "retry over times!");
            return false;
        } else {
            LogUtils.d(TAG, "retry times:" + retryCount);
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The manager may be destroyed while the task waits, so the check is repeated
                    // when it fires.
                    if (!isDestroyed.get()) {
                        retryLoadItems();
                    } else {
                        resetState();
                        releaseResources();
                    }
                }
            };
            pendingRetryTask = timerTask;
            if (retryCount < 4) {
                retryTimer.schedule(timerTask, 3 * 1000);
            } else {
                retryTimer.schedule(timerTask, 20 * 1000);
            }
            return true;
        }
    }

    public void retryLoadItems() {
        // A failure during price composition only recomposes the cached items; any other stage
        // reloads from the platform.
        if (STAGE.TO_LOAD_ITEMS_FROM_STORE == stage) {
            LogUtils.i(TAG, "retryLoadItems load InStorePrice");
            composeIfNeed();
        } else {
            LogUtils.i(TAG, "retryLoadItems load IGX items");
            loadItemsFromPlatform(true);
        }
    }

    public void destroy() {
        // compareAndSet makes a second destroy call do nothing. While a load runs, release is left
        // to onLoadFinished or the retry path, so the composer and timer are not torn down under
        // it.
        if (isDestroyed.compareAndSet(false, true)) {
            if (!isLoading.get()) {
                releaseResources();
            }
        }
    }

    public boolean loadItems(final IGPCLoadItemsListener listener) {
        LogUtils.i(TAG, "loadItems");

        // When the manager is destroyed, the compareAndSet has already set isLoading, and it stays
        // set because resetState is not called.
        if (isLoading.compareAndSet(false, true) && !isDestroyed.get()) {
            this.listener = listener;
            stage = STAGE.TO_LOAD_ITEMS_FROM_PLATFORM;
            loadItemsFromPlatform(false);
            return true;
        } else {
            LogUtils.d(TAG, "Disable point card loading when a loading task already " +
                    "exists or Manager is destroyed.");
            return false;
        }
    }

    @Override
    public void onPaymentCardsComposed(GPCException error, List<GPCPaymentClientSkuDetails> cards) {
        // If composition keeps failing after all retries, the load still finishes with no error,
        // reporting the platform items already cached without store prices.
        if (error.isOccurred()) {
            LogUtils.e(TAG, "onPaymentCardsComposed error.isOccurred:" + retryCount);
            if (!scheduleRetry()) {
                onLoadFinished(GPCException.noneException());
            }
        } else {
            cacheManager.updateSkuDetails(cards, true);
            LogUtils.i(TAG, "get item list finish");
            onLoadFinished(error);
        }
        LogUtils.d(TAG, "compose end");
    }

    @Override
    public void onPaymentCardsLoaded(GPCException error, BasePaymentCardsLoader.Result result) {
        LogUtils.i(TAG, "onPaymentCardsLoaded");
        if (error.isOccurred()) {
            LogUtils.e(TAG, "onPaymentCardsLoaded error.isOccurred:" + error.getReadableUniqueCode());
            if (!scheduleRetry()) {
                LogUtils.i(TAG, "onPaymentCardsLoaded retryLoad out of times");
                onLoadFinished(error);
            }
            return;
        }
        purchaseLimit = result.getPurchaseLimit();

        cacheItems(ITEMS_SOURCE.LOADED_FROM_NETWORK, result.getGameSubItems(), result.getGameItems());

        composeFromCacheIfNeed();

        notifyIntermediateResult();

        composeIfNeed();

    }

    @Override
    public void onPaymentCardsLoadedWithCache(GPCException error,
                                              BasePaymentCardsLoader.Result result) {
        LogUtils.i(TAG, "onPaymentCardsLoadedWithCache error.isOccurred:" + error.getReadableUniqueCode());

        // A cache-backed result still schedules a retry first, so a live platform load is
        // attempted again; the cached data is used only while retries remain.
        if (!scheduleRetry()) {
            LogUtils.i(TAG, "onPaymentCardsLoadedWithCache retryLoad out of times");
            onLoadFinished(error);
            return;
        }

        // A result has already reached the listener, so the cache-only data is ignored, but the
        // retry scheduled above still runs.
        if (intermediateReturned) {
            LogUtils.i(TAG, "isIntermediateReturned:" + intermediateReturned);
            return;
        }

        purchaseLimit = result.getPurchaseLimit();

        cacheItems(ITEMS_SOURCE.LOADED_FROM_CACHE, result.getGameSubItems(), result.getGameItems());

        composeFromCacheIfNeed();

        notifyIntermediateResult();
    }

    /**
     * Composes only when store prices were requested and items are cached; otherwise the load ends
     * at once with no error and the platform items.
     */
    public void composeIfNeed() {
        LogUtils.i(TAG, "composeIfNeed");

        LogUtils.d(TAG, "isGetThirdPlatormPrice:" + googlePlayPrice);
        if (googlePlayPrice && cacheManager.hasItems()) {
            stage = STAGE.TO_LOAD_ITEMS_FROM_STORE;
            composer.compose(cacheManager.getComposeSubItems(),
                    cacheManager.getComposeItems(), this);
        } else {
            onLoadFinished(GPCException.noneException());
        }
    }

    public void setGetGooglePlayPrice(boolean getGooglePlayPrice) {
        googlePlayPrice = getGooglePlayPrice;
    }

    public void loadItemsFromPlatform(boolean isRetry) {
        LogUtils.d(TAG, "to platform load items");
        // Each callback moves onto the single worker thread, so the manager's handlers never run
        // at the same time as each other or as queued composer work.
        BasePaymentCardsLoader.GPCPaymentCardsLoadedListener cardsLoadedListener = new BasePaymentCardsLoader.GPCPaymentCardsLoadedListener() {
            @Override
            public void onPaymentCardsLoaded(final GPCException error, final BasePaymentCardsLoader.Result result) {
                getExecutor(GPCPaymentItemsLoadingManager.this)
                        .execute(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.d(TAG, "onPaymentCardsLoaded");
                                // Filtering is skipped when either item list is missing or no ids
                                // were requested, and the loader's result passes through
                                // unchanged.
                                if (result == null || result.getGameItems() == null
                                        || result.getGameSubItems() == null
                                        || needItems == null
                                        || needItems.size() == 0) {
                                    GPCPaymentItemsLoadingManager.this.onPaymentCardsLoaded(error, result);
                                } else {
                                    LogUtils.d(TAG, "filter items");
                                    BasePaymentCardsLoader.Result needResult = new BasePaymentCardsLoader.Result(
                                            filterNeedItems(result.getGameSubItems()),
                                            filterNeedItems(result.getGameItems()),
                                            result.getPurchaseLimit());
                                    GPCPaymentItemsLoadingManager.this.onPaymentCardsLoaded(error, needResult);
                                }
                            }
                        });
            }

            @Override
            public void onPaymentCardsLoadedWithCache(final GPCException error, final BasePaymentCardsLoader.Result result) {
                getExecutor(GPCPaymentItemsLoadingManager.this)
                        .execute(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.d(TAG, "onPaymentCardsLoadedWithCache");
                                if (result == null || result.getGameItems() == null
                                        || result.getGameSubItems() == null
                                        || needItems == null
                                        || needItems.size() == 0) {
                                    GPCPaymentItemsLoadingManager.this.onPaymentCardsLoadedWithCache(error, result);
                                } else {
                                    LogUtils.d(TAG, "filter items");
                                    BasePaymentCardsLoader.Result needResult = new BasePaymentCardsLoader.Result(
                                            filterNeedItems(result.getGameSubItems()),
                                            filterNeedItems(result.getGameItems()),
                                            result.getPurchaseLimit());
                                    GPCPaymentItemsLoadingManager.this.onPaymentCardsLoadedWithCache(error, needResult);
                                }
                            }
                        });
            }
        };
        LogUtils.i(TAG, "loadItems isRetry:" + isRetry);
        // The loader is asked not to retry by itself, because failures are retried here through
        // scheduleRetry.
        cardsLoader.loadItemsWithoutRetry(cardsLoadedListener);
    }

    /**
     * Synchronous: store prices the composer already holds are written to the cache before the
     * intermediate result is sent, so that result can carry prices from an earlier composition.
     */
    public void composeFromCacheIfNeed() {
        LogUtils.i(TAG, "composeFromCacheIfNeed");

        LogUtils.d(TAG, "isGetThirdPlatormPrice:" + googlePlayPrice);
        if (googlePlayPrice) {
            List<GPCPaymentClientSkuDetails> cacheCards =
                    composer.composeFromCache();
            cacheManager.updateSkuDetails(cacheCards, false);
        }
    }

    /**
     * setGameItems takes the main items first and the sub items second, the reverse of this
     * method's parameters.
     */
    public void cacheItems(ITEMS_SOURCE source, List<GPCGameItem> gameSubItems, List<GPCGameItem> points) {
        cacheManager.setItemsSource(source);
        cacheManager.setGameItems(points, gameSubItems);
    }

    public static Executor getExecutor(GPCPaymentItemsLoadingManager manager) {
        return manager.executor;
    }

    /**
     * Any retry still waiting is cancelled first so a finished load is not restarted. The listener
     * hears nothing if the manager was destroyed, and release happens here because destroy
     * deferred it while the load ran.
     */
    public void onLoadFinished(GPCException error) {
        LogUtils.i(TAG, "onLoadFinished");
        TimerTask pending = pendingRetryTask;
        if (pending != null) {
            pending.cancel();
            pendingRetryTask = null;
        }
        if (listener != null && !isDestroyed.get()) {
            LogUtils.d(TAG, "onLoadFinished--(listener != null)");
            listener.onPaymentItemsLoadFinished(error, cacheManager.getItems());
        }
        if (isDestroyed.get()) {
            releaseResources();
        }
        resetState();
    }

    public int getPurchaseLimit() {
        return purchaseLimit;
    }

    /**
     * Returns the input list itself when no ids are requested or the list is null. Otherwise an
     * item is kept when its id, turned into a string, equals a non-empty requested id; an id
     * listed twice, as ["5","5"], adds item 5 twice.
     */
    public ArrayList<GPCGameItem> filterNeedItems(ArrayList<GPCGameItem> gameItems) {
        if (needItems == null || needItems.size() <= 0 || gameItems == null) {
            LogUtils.d(TAG, "find all items ");
            return gameItems;
        }
        ArrayList<GPCGameItem> list = new ArrayList<>();
        for (GPCGameItem item : gameItems) {
            boolean isSubItem = false;
            for (String nItem : needItems) {
                LogUtils.d(TAG, "finding need item from all items:" + nItem);
                if (!TextUtils.isEmpty(nItem) && nItem.equals(item.getId() + "")) {
                    LogUtils.d(TAG, "find need item : " + nItem);
                    list.add(item);
                    isSubItem = true;
                }
            }

            // items of category 11 are kept even when not requested
            if (!isSubItem && item.getCategory() == 11) {
                list.add(item);
            }
        }
        return list;
    }

    public enum STAGE {
        NONE,//initial state
        TO_LOAD_ITEMS_FROM_PLATFORM,
        TO_LOAD_ITEMS_FROM_STORE//composing store prices
    }
}
