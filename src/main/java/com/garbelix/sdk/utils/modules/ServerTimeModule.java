/*
 * Keeps an offset between a server clock and SystemClock.elapsedRealtime so getSeverTimestamp can
 * return estimated server time in milliseconds. The offset comes from the time carried by a
 * "primary_app_config_notification", observed from onPreInit, or from an NTP query started by
 * syncServerTime. After a successful NTP sync, expiresTimeNTP lies one minute ahead; until then
 * further NTP requests and app-config times are ignored. A ReentrantLock together with the object
 * monitor guards the shared fields, and half the measured request time is added to allow for
 * latency.
 */
package com.garbelix.sdk.utils.modules;

import ntp.SntpClient;

import android.content.Context;
import android.os.SystemClock;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.util.LogUtils;
import com.garbelix.util.NTPServer;
import com.garbelix.util.SDKTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ServerTimeModule implements Module{

    private static final String TAG = "ServerTimeModule";
    /**
     * Default NTP hosts; the list is passed to LocalConfigManager.getNtpServers, and its size also
     * bounds how far ntpServerSelector advances after failures.
     */
    private static final List<String> NTP_SERVER = new ArrayList<>();
    private static final int NTP_SERVER_TIME_OUT = 5000;
    /**
     * 60 * 1000 = 60,000 ms of elapsedRealtime during which a finished NTP sync blocks new syncs.
     */
    private static final long TIME_PERIOD = 60 * 1000; //一分钟内不重新启动
    private static ServerTimeModule sInstance;

    static {
        NTP_SERVER.add("time.google.com");
        NTP_SERVER.add("time.apple.com");
        NTP_SERVER.add("time.windows.com");
    }

    /**
     * Server time in milliseconds minus elapsedRealtime, so adding the current elapsedRealtime
     * gives server time.
     */
    private long severOffsetTimestamp = 0;
    private AtomicBoolean isSynchronized = new AtomicBoolean(false);
    private Context context;
    private GPCNotificationCenter.Observer observer;
    /**
     * Deadline in elapsedRealtime milliseconds; 0 means no sync has finished yet, so every check
     * passes.
     */
    private long expiresTimeNTP = 0;
    public int ntpServerSelector = 0;
    private Lock lock = new ReentrantLock();

    public static ServerTimeModule sharedInstance() {
        // The same instance is registered by ModulesManager.onCreate and keeps its offset and
        // expiry across onDestroy.
        if (sInstance == null) {
            sInstance = new ServerTimeModule();
        }
        return sInstance;
    }

    private ServerTimeModule(){
        observer = new GPCNotificationCenter.Observer() {
            @Override
            public void onNotification(GPCNotification notification) {
                // The lock is taken again inside; since it is reentrant each lock is matched by an
                // unlock in a finally block, so the early returns still release both holds.
                lock.lock();
                try {
                synchronized (ServerTimeModule.this) {
                    if (notification != null && notification.getObject() != null) {
                        Object object = notification.getObject();
                        if (object instanceof LoadedPrimaryAppConfigEvent) {
                            lock.lock();
                            try {
                                // An NTP sync that finished within the last minute takes
                                // precedence over the app-config time.
                                if (SystemClock.elapsedRealtime() >= expiresTimeNTP) {
                                    LoadedPrimaryAppConfigEvent event = (LoadedPrimaryAppConfigEvent) object;

                                    LogUtils.d(TAG, "rec Primary AppConfig notify.");
                                    //判断是否是本地config
                                    if (event.getPrimaryAppConfig().isLocalConfig()) {
                                        LogUtils.d(TAG, "local time.");
                                        return;
                                    }

                                    if (event.getTime() == null) {
                                        LogUtils.e(TAG, "Primary config time is null");
                                        return;
                                    }

                                    if (event.getRequestTime() < 0) {
                                        LogUtils.e(TAG, "RequestTime less than 0.");
                                        return;
                                    }

                                    LogUtils.d(TAG, "server time:" + event.getTime().getTimestamp() + ",request time:" + event.getRequestTime());
                                    // 将appconfig带回的time读出来 ，转后的单位是毫秒
                                    long serverTime;
                                    // The timestamp is in seconds and is multiplied by 1000 below;
                                    // a null timestamp falls back to the device wall clock in
                                    // seconds, for example 1000 s becomes 1,000,000 ms.
                                    if (event.getTime().getTimestamp() == null) {
                                        serverTime = System.currentTimeMillis() / 1000;
                                    } else {
                                        serverTime = (event.getTime().getTimestamp() );
                                    }
                                    updateServerTime(serverTime * 1000, event.getRequestTime());
                                    isSynchronized.set(true);
                                    LogUtils.d(TAG, "severOffsetTimestamp:" + severOffsetTimestamp);
                                } else {
                                    LogUtils.d(TAG, "last NTP Success Time in time period，ignore appconfig time.");
                                }
                            } finally {
                                lock.unlock();
                            }


                        }
                    }
                }
                } finally {
                    lock.unlock();
                }
            }
        };
    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        this.context = context;
        // Done in onPreInit so the observer is on the notification center before the app config is
        // loaded and posted.
        ModulesManager.notificationCenter().addObserver("primary_app_config_notification",observer);
    }

    @Override
    public void onAsyncInit() {
    }

    @Override
    public synchronized void onDestroy() {
        // Removes the observer added in onPreInit; the offset and expiry fields are left as they
        // are.
        ModulesManager.notificationCenter().removeObserver("primary_app_config_notification",observer);
    }

    @Override
    public void onGameIdChange(String oldid, String newid) {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onSessionIdChange(String oldid, String newid) {
    }

    @Override
    public void onUserIdChange(String oldid, String newid) {
    }

    public synchronized void syncServerTime() {
        LogUtils.d(TAG, "syncServerTime");
        // tryLock makes the call return at once when another thread holds the lock, such as a
        // running NTP task or a notification being handled. The hold taken here is released right
        // after the task is handed to SDKTask, and the task takes the lock again for itself.
        if (lock.tryLock()) {
            try {
                LogUtils.d(TAG, "in lock");
                if (SystemClock.elapsedRealtime() < expiresTimeNTP) {
                    LogUtils.d(TAG, "last NTP Success Time in time period.");
                    return;
                }
                new SDKTask().excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<Void>() {
                    @Override
                    public Void run() throws Exception {
                        LogUtils.d(TAG, "start task");
                        lock.lock();
                        try {
                            LogUtils.d(TAG, "start task in lock");
                            LogUtils.d(TAG, "Sync Server Time NTP.");
                            NTPServer.clearCachedInfo();
                            NTPServer client = new NTPServer();
                            // The duration of initialize is used as the request time, half of
                            // which is added to the offset.
                            long requestTime = System.currentTimeMillis();
                            client.withConnectionTimeout(NTP_SERVER_TIME_OUT);
                            List<String> servers = ModulesManager.getLocalConfigManager().getNtpServers(NTP_SERVER);
                            // Math.min caps the selector at the last configured server, for
                            // example selector 2 with two servers picks index 1.
                            String server = servers.get(Math.min(ntpServerSelector, servers.size() - 1));
                            LogUtils.d(TAG, "NTP Server:" + server);
                            client.initialize(server);
                            requestTime = System.currentTimeMillis() - requestTime;
                            long serverTime = SntpClient.now().getTime();
                            LogUtils.d(TAG, "server time:" + serverTime + ",request time:" + requestTime);

                            // Set before the offset update, so app-config notifications during the
                            // next 60 s are ignored.
                            expiresTimeNTP = SystemClock.elapsedRealtime() + TIME_PERIOD;
                            updateServerTime(serverTime, requestTime);
                            GPCNotification gpcNotification = new GPCNotification("time_sync", serverTime);
                            ModulesManager.notificationCenter().postNotification(gpcNotification);
                            isSynchronized.set(true);
                        } catch (IOException e) {
                            LogUtils.e(TAG, "", e);
                            // Each IOException advances to the next server, up to index 2 of the
                            // three defaults; a later success does not reset it.
                            if (ntpServerSelector + 1 < NTP_SERVER.size()) {
                                ntpServerSelector++;
                            }
                        } finally {
                            lock.unlock();
                        }
                        return null;
                    }
                }, null);
            } finally {
                lock.unlock();
            }
        }
    }

    public long getExpiresTimeNTP() {
        return expiresTimeNTP;
    }

    public AtomicBoolean getIsSynchronized() {
        return isSynchronized;
    }

    public int getNtpServerSelector() {
        return ntpServerSelector;
    }

    public GPCNotificationCenter.Observer getObserver() {
        return observer;
    }

    public long getSeverOffsetTimestamp() {
        return severOffsetTimestamp;
    }

    public synchronized long getSeverTimestamp() {
        // Before any sync the offset is 0, so this returns plain elapsedRealtime.
        return severOffsetTimestamp + SystemClock.elapsedRealtime();
    }

    public synchronized boolean isSynchronizedServerTime() {
        return this.isSynchronized.get();
    }

    public void setExpiresTimeNTP(long expiresTimeNTP) {
        this.expiresTimeNTP = expiresTimeNTP;
    }

    public void setIsSynchronized(AtomicBoolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    public void setNtpServerSelector(int ntpServerSelector) {
        this.ntpServerSelector = ntpServerSelector;
    }

    public void setObserver(GPCNotificationCenter.Observer observer) {
        this.observer = observer;
    }

    public void setSeverOffsetTimestamp(long severOffsetTimestamp) {
        this.severOffsetTimestamp = severOffsetTimestamp;
    }

    /**
     * @param severTime   毫秒
     * @param requestTime 毫秒
     */
    public synchronized void updateServerTime(long severTime, long requestTime) {
        // Example: server 10,000,000 ms, elapsedRealtime 4,000, request 200 gives 10,000,000 -
        // 4,000 + 100 = 9,996,100; at elapsedRealtime 5,000, getSeverTimestamp then returns
        // 10,001,100.
        severOffsetTimestamp = severTime - SystemClock.elapsedRealtime() + requestTime / 2;
    }
}
