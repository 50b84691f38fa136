/*
 * Fetches app config from one server link while a 5-second timer races the request. start stores
 * the listener, schedules this object as the timeout task and sends a request without retry. The
 * response path cancels the timer, checks the result and reports to the listener. The timeout
 * path, run, reports a failure. Both call stop, which sets isCancel and cancels the HTTP call, so
 * a response that arrives after a timeout is only logged. Valid responses become GPCAppConfData
 * through AppConfDataGenerator.
 */
package com.garbelix.sdk.service.appconf;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.network.http.HTTPCall;
import com.garbelix.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.utils.common.config.AppConfDataGenerator;
import com.garbelix.sdk.utils.factory.Factory;
import com.garbelix.util.LogUtils;

import org.jetbrains.annotations.NotNull;

public class LoadAppConfigFormServerRunnable implements Runnable, ILegacyServiceClient.HeadersRequestListener {

    /**
     * Timer delay in ms before run reports a timeout. SO_TIME_OUT is passed separately to the
     * request itself.
     */
    private static final int DELAY_TIME = 5000;
    private static final int SO_TIME_OUT = 5000;
    /**
     * Error code given to the listener on timeout, apart from the 100201 and 100202 codes used for
     * bad responses.
     */
    private static final String TIME_OUT_ERROR = "-1";

    private TimerModule timerTask;
    private AppConfigLoadFromServerListener listener;
    private ILegacyServiceClient service;
    private String serviceLink;
    /**
     * Set by stop and never reset, so one instance serves a single start.
     */
    private boolean isCancel;
    private HTTPCall httpCall;
    private static String TAG = "LoadAppConfigFormServerRunnable";
    private long requestStartTime;
    private Context context;

    public LoadAppConfigFormServerRunnable(ILegacyServiceClient service,String serviceLink,Context context) {
        this.service = service;
        this.serviceLink = serviceLink;
        this.timerTask = Factory.timerFactory().createTimerModule();
        this.context = context;
    }

    /**
     * 判断响应数据是否合法
     * @param headers 响应头
     */
    private boolean isResponseCorrectly(HTTPResponseLowerCaseHeaders headers, String responseString) {
        // A response is valid only when both a non-empty body and an x-gpc-meta header are
        // present. The header is found through the lowercase-key lookup, and missing headers count
        // as invalid.
        if (headers == null) return false;
        return !TextUtils.isEmpty(responseString) && headers.getHeadersWithLowerCaseKey("x-gpc-meta") != null;
    }

    @Override
    public void onHeadersRequestFinished(GPCException ex, HTTPResponseLowerCaseHeaders headers, String responseString) {
        long endTime = System.currentTimeMillis();
        // Elapsed ms since requestStartTime. It is reported only on success.
        long requestTime = endTime - requestStartTime;
        // The timer is cancelled first, so the timeout path does not also report for a request
        // that has answered.
        timerTask.cancelTask();
        if (isCancel) {
            LogUtils.i("AppConf","response,but task is canceled.");
        } else {
            LogUtils.d(TAG, "ex:"+ ex.toString());
            if (headers != null) {
                LogUtils.i(TAG, "headers:" + headers.toString());
            }
            LogUtils.d(TAG, "response:" + responseString);
            // There are three failure outcomes: a request error passes ex through unchanged, a
            // valid response that the generator cannot turn into data gives 100202, and a missing
            // body or meta header gives 100201.
            if (ex.isOccurred()) {
                //请求异常
                listener.onAppConfigLoadFail(ex);
            } else {

                if (isResponseCorrectly(headers, responseString)) {
                    GPCAppConfData appConfig = new AppConfDataGenerator(context).create(context,headers, responseString);
                    if (appConfig != null) {
                        listener.onAppConfigLoadSuccess(appConfig,requestTime);
                    } else {
                        LogUtils.e(TAG, "appconf \u6570\u636e\u683c\u5f0f\u5f02\u5e38");
                        listener.onAppConfigLoadFail(GPCException.exception("100202"));
                    }
                } else {//响应体与 x-gpc-meta 头必须同时存在
                    LogUtils.e(TAG, "appconf header \u6570\u636e\u683c\u5f0f\u5f02\u5e38");
                    GPCException e = GPCException.exception("100201");
                    listener.onAppConfigLoadFail(e);
                }
            }
        }
        LogUtils.d(TAG, "response rev, stop");
        // stop runs on every path, the cancelled one included, so the call reference is always
        // released here.
        stop();
    }

    @Override
    public void run() {
        LogUtils.i(TAG, "Time out");
        stop();
        LogUtils.i(TAG, "Time out, cancel task.");
        listener.onAppConfigLoadFail(GPCException.exception(TIME_OUT_ERROR));
        timerTask.cancelTask();
    }


    /**
     * The listener is stored before the timer and the request start, so either callback finds it
     * set.
     */
    public void start(@NotNull AppConfigLoadFromServerListener externalListener) {
        this.listener = externalListener;
        timerTask.schedule(this,DELAY_TIME);
        // 发起请求
        this.httpCall = service.getRequestWithourRetry(serviceLink,null,SO_TIME_OUT,new GPCDefaultRequestHeaders(),this);
        // The start time is taken after the request call returns.
        requestStartTime = System.currentTimeMillis();
        LogUtils.d(TAG, "httpCall :" + this.httpCall.hashCode());

    }

    /**
     * synchronized keeps the timer thread and the response thread from racing on isCancel and
     * httpCall. Cancel exceptions are logged and swallowed, and nulling httpCall makes a second
     * stop only set the flag.
     */
    public synchronized void stop() {
        LogUtils.i(TAG,"stop");
        isCancel = true;
        if (httpCall != null){
            try{
                httpCall.cancel(true);
            }catch (Exception e){
                LogUtils.e(TAG,"httpCall cancel error!",e);
            }
            httpCall = null;
        }
    }

    public interface AppConfigLoadFromServerListener{
        void onAppConfigLoadSuccess(GPCAppConfData appConfigData,long requestTime);
        void onAppConfigLoadFail(GPCException e);
    }

    /**
     * Created through Factory.timerFactory(). schedule is given this runnable and the delay in ms.
     */
    public interface TimerModule{
        void schedule(Runnable task,int delay);
        void cancelTask();
    }

}
