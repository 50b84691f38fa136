/*
 * Polls purchases on a java.util.Timer. start creates a GPCTransactionQuerier and a QueryTask that
 * calls queryPurchases, and each result returns through onQueriedFinish. onQueriedFinish forwards
 * results to the caller's listener only while the scheduler is started. stop cancels the timer and
 * destroys the querier, and restartWithInterval replaces the timer with one at a new period.
 */
package com.garbelix.sdk.payment.flow.purchase;

import purchasesettings.PurchaseSettings;

import android.app.Activity;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.util.LogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class GPCQueryPurchasesScheduler implements GPCTransactionQuerier.GPCQueryTransactionListener {

    private static final String LOG_TAG = "QueryPurchasesSchedule";

    private TimerTask timerTask;
    private Timer timer;
    private AtomicBoolean started = new AtomicBoolean(false);
    private GPCQueryPurchasesScheduleResultListener resultListener;

    private PurchaseSettings settings;
    private Activity activity;
    private GPCSDKConstant.PaymentType paymentType;

    private GPCTransactionQuerier transactionQuerier;
    public GPCQueryPurchasesScheduler(Activity activity, GPCSDKConstant.PaymentType paymentType) {
        settings = new PurchaseSettings(activity);
        this.activity = activity;
        this.paymentType = paymentType;
    }

    @Override
    public void onQueriedFinish(GPCException exception, List<GPCPaymentClientPurchase> purchases) {
        // Results that arrive after stop, from a query already in flight, are dropped here.
        if(resultListener != null && started.get()) {
            resultListener.onQueryPurchasesScheduleResult(exception, purchases);
        }
    }

    public void start( GPCQueryPurchasesScheduleResultListener listener) {

        // Only one caller gets through; a second start while running returns without replacing the
        // listener.
        if(!started.compareAndSet(false,true)) {
            return;
        }

        // 0 means no configured interval; fall back to 30 seconds
        int intervalSeconds = settings.getQueryPurchasesInterval();
        if(intervalSeconds == 0) {
            intervalSeconds = 30;
        }

        resultListener = listener;
        transactionQuerier = new GPCTransactionQuerier(activity, paymentType);
        timerTask = new QueryTask();
        timer = new Timer();
        // The first query runs at once and then repeats every interval; with the 30-second
        // fallback the period is 30000 ms.
        timer.schedule(timerTask, 0L, intervalSeconds * 1000);

    }

    public void restartWithInterval(int retrySeconds) {

        // This does nothing before start or after stop, since stop nulls both fields. Unlike
        // start, it delays the first run by a full period: a retrySeconds of 60 gives a first run
        // at 60000 ms, then one every 60000 ms. A cancelled Timer cannot be rescheduled, so a new
        // Timer is needed.
        if(timerTask != null && timer != null) {
            timerTask.cancel();
            timer.cancel();

            LogUtils.i(LOG_TAG, "retryInterval:" + retrySeconds);

            timerTask = new QueryTask();
            timer = new Timer();
            timer.schedule(timerTask, retrySeconds * 1000, retrySeconds * 1000);
        }

    }


    public void stop() {
        started.set(false);

        if(timerTask != null) {
            timerTask.cancel();
        }

        if(timer != null) {
            timer.cancel();
        }

        timerTask = null;
        timer = null;

        // The querier exists only once start() has run, since it is created only there.
        if(transactionQuerier != null) {
            transactionQuerier.destroy();
        }

    }



    public class QueryTask extends TimerTask {

        @Override
        public void run() {
            try {
                LogUtils.d(LOG_TAG, "QueryInventory");
                getQuerier(GPCQueryPurchasesScheduler.this).queryPurchases(GPCQueryPurchasesScheduler.this);
            } catch (Exception e) {
                LogUtils.d(LOG_TAG, "occur exception when QueryInventory!");
                LogUtils.e(LOG_TAG, "", e);
            }

        }
    }

    public interface GPCQueryPurchasesScheduleResultListener {
        public void onQueryPurchasesScheduleResult(GPCException exception, List<GPCPaymentClientPurchase> purchases);
    }

    public static GPCTransactionQuerier getQuerier(GPCQueryPurchasesScheduler scheduler) {
        return scheduler.transactionQuerier;
    }
}
