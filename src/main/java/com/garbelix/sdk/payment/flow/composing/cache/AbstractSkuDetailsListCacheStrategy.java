/*
 * Shared write path for SKU-details cache strategies: writeCacheIfNeed queues a task on
 * AsyncTask's serial executor, which runs queued tasks one at a time, and the task checks the
 * subclass's canWrite and then calls writeCache with the same list.
 */
package com.garbelix.sdk.payment.flow.composing.cache;

import android.os.AsyncTask;

import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.util.LogUtils;

import java.util.List;

public abstract class AbstractSkuDetailsListCacheStrategy implements ISkuDetailsListCacheStrategy {

    private static final String LOG_TAG = "AbstractSkuDetailsListCacheStrategy";

    @Override
    public final void writeCacheIfNeed(final List<GPCPaymentClientSkuDetails> skuDetailsList) {

        try {
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    if (canWrite()) {
                        writeCache(skuDetailsList);
                    }
                }
            });
        } catch (Throwable e) {
            // This catch only covers queueing the task; an exception thrown inside run is not
            // caught here.
            LogUtils.e(LOG_TAG, "", e);
        }
    }

}
