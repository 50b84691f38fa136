/*
 * Keeps one shared instance that passes the host's proxy to the module manager, starts the
 * modules, and routes push data to the customer-service page and to other modules. init takes the
 * Application stored by OperationsSDKApplication. It builds a Configuration whose game id and
 * secret key are read from whatever proxy CompatProxyManager holds when those getters run. It runs
 * onCreate and onPreInit on the calling thread, onAsyncInit on a new thread, and onInitSDKFinish
 * back on the main thread, where the inited flag is set and the listener is told.
 * didReceiveRemoteNotifications reads the flag the host sets through setNotificationsEnabledInGame
 * to decide whether a customer-service push also becomes a system notification.
 */
package com.garbelix.operations;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.base.OperationsSDKBaseModule;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.livechat.LiveChat;
import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.utils.common.ThrowException;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.migrate.utils.modules.OPSI18N;
import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.operations.sdk.BuildConfig;
import com.garbelix.operations.utils.EventHub;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.utils.SDKVersion;
import com.garbelix.primemembership.PrimeMembership;
import com.garbelix.tsh.TSHybridKotlin;
import com.garbelix.tsh.ui.TSHybridWebViewController;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Entry of the operations SDK. The host sets its proxy (user, game, secret key, web SSO tokens)
 * and calls init; the customer-service page (tsHybrid), live chat and prime membership then open
 * from it, and pushes for them come in through didReceiveRemoteNotifications.
 */
public class OperationsSDK {
    private static final String TAG = "OperationsSDK";
    /** Asset with the family config (service domains, API-gateway prefixes), if the app ships one. */
    public static final String FAMILY_CONF_ASSET = "gpc_family_conf.json";
    /** Key of the customer-service part of a push's data. */
    public static final String TSH_PAYLOAD_KEY = "m_tsh";
    /**
     * Channel used on Android O and later. Creating a channel that already exists with the same
     * values does nothing, so showTSHNotification can create it on every push.
     */
    private static final String CHANNEL_ID = "ops_customer_service";

    /**
     * Created lazily by sharedInstance. Every caller gets this one object, so the module fields
     * below also exist once.
     */
    private static OperationsSDK sInstance;

    /**
     * Obtained from TSHybridKotlin's own shared instance, so ticketService hands out the same
     * object that other code reaching TSHybridKotlin directly would get.
     */
    public final TSHybridKotlin tsHybrid = TSHybridKotlin.Companion.sharedInstance();
    public final LiveChat liveChat = new LiveChat();
    public final PrimeMembership primeMembership = new PrimeMembership();
    public final SDKVersion version = new SDKVersion(BuildConfig.SDK_VERSION_NAME, BuildConfig.SDK_VERSION_CODE);

    /**
     * Written from the runnable posted to the main thread and read by isInit from any thread, so
     * it is volatile so that readers see the write.
     */
    private volatile boolean inited = false;
    /**
     * Starts false, so until the host turns it on, a customer-service push only posts the in-app
     * event and shows no system notification.
     */
    private boolean notificationsEnabledInGame = false;

    /**
     * Synchronized so that two threads calling this for the first time cannot each build their own
     * instance.
     */
    public static synchronized OperationsSDK sharedInstance() {
        if (sInstance == null) {
            sInstance = new OperationsSDK();
        }
        return sInstance;
    }

    public void setProxy(OperationsCompatProxy proxy) {
        CompatProxyManager.sharedInstance().setProxy(proxy);
    }

    /**
     * Starts the modules with the proxy's game and secret key: pre-init on this thread, the rest on
     * a worker; the listener is called on the main thread, with null when the SDK is ready.
     */
    public void init(final OPSOnPreparedListener listener) {
        // Stays null until the host calls OperationsSDKApplication.onApplicationCreate. Failures
        // are posted rather than called directly, so the listener always runs on the main thread
        // and after init has returned, even when init fails at once.
        final Application application = OperationsSDKApplication.sApplication;
        final Handler main = new Handler(Looper.getMainLooper());
        if (application == null) {
            if (listener != null) main.post(() -> listener.onPrepared(GPCException.exception("100101", "10")));
            return;
        }
        Configuration configuration = new Configuration();
        // The anonymous proxy reads from CompatProxyManager each time it is called, not once here,
        // so a proxy set after this line is still the one the modules see.
        configuration.setProxy(new Configuration.ConfigurationProxy() {
            @Override
            public String getGameId() {
                return CompatProxyManager.sharedInstance().getProxy().getGameId();
            }

            @Override
            public String getSecretKey() {
                return CompatProxyManager.sharedInstance().getProxy().getSecretKey();
            }
        });
        // readAsset returns an empty string when the app ships no such asset, so the configuration
        // always gets a non-null text.
        configuration.setFamilyConfTxt(readAsset(application, FAMILY_CONF_ASSET));
        // onCreate must come before onPreInit. A ThrowException from either one reports an error
        // and returns before the worker thread is started, so onAsyncInit never runs after a
        // failed pre-init.
        try {
            ModulesManager.onCreate();
            ModulesManager.onPreInit(application, configuration);
        } catch (ThrowException e) {
            LogUtils.e(TAG, "init failed.", e);
            if (listener != null) main.post(() -> listener.onPrepared(GPCException.exception("100102", "10")));
            return;
        }
        // The thread is named after TAG. Only onAsyncInit runs off the main thread; everything
        // after it is posted back.
        new Thread(() -> {
            ModulesManager.onAsyncInit();
            // onInitSDKFinish, the inited flag and the success callback all run on the main
            // thread, in that order, so isInit turns true only after onInitSDKFinish has returned.
            main.post(() -> {
                ModulesManager.onInitSDKFinish();
                inited = true;
                if (listener != null) {
                    listener.onPrepared(null);
                }
            });
        }, TAG).start();
    }

    /**
     * False while the worker is still running and false for good after a failed init.
     */
    public boolean isInit() {
        return inited;
    }

    public OPSI18N getI18N() {
        return ModulesManager.getI18N();
    }

    public TSHybridKotlin ticketService() {
        return tsHybrid;
    }

    public LiveChat liveChat() {
        return liveChat;
    }

    public void setNotificationsEnabledInGame(boolean enabled) {
        this.notificationsEnabledInGame = enabled;
    }

    /**
     * A push's data: a customer-service part ("m_tsh") is posted to an open page as
     * ACTION_TSH_NOTIFICATION and shown as a notification that opens the page; a part of another
     * module goes to that module.
     */
    public void didReceiveRemoteNotifications(Application application, Map<String, String> data, OperationsSDKNotificationConfig config) {
        if (data == null) {
            return;
        }
        // A null config gives both icons as 0, which showTSHNotification turns into the app's own
        // icon for the small icon.
        NotificationConfig notificationConfig = new NotificationConfig(config != null ? config.smallIcon : 0, config != null ? config.largeIcon : 0, notificationsEnabledInGame);
        String tsh = data.get(TSH_PAYLOAD_KEY);
        // TextUtils.isEmpty treats both a missing key and an empty value as no customer-service
        // part.
        if (!TextUtils.isEmpty(tsh)) {
            // Posted whatever the in-game flag says, so an open page (BaseWebActivity.onReceive)
            // gets confirmNewReply even when no system notification is shown.
            EventHub.Companion.postEvent("ACTION_TSH_NOTIFICATION", tsh);
            if (notificationConfig.enabledInGame) {
                showTSHNotification(application, data, notificationConfig);
            }
        }
        // Only primeMembership is in this array. Each module names its own key in the push data,
        // and modules whose key is absent or empty are skipped.
        OperationsSDKBaseModule[] modules = {primeMembership};
        for (OperationsSDKBaseModule module : modules) {
            String payload = data.get(module.payloadJsonKey());
            if (TextUtils.isEmpty(payload)) {
                continue;
            }
            // processNotificationData runs before notification. A payload that is not valid JSON,
            // or a failure in either call, is logged, and the loop goes on to the next module.
            try {
                module.processNotificationData(notificationConfig, new JSONObject(payload));
                module.notification(application, notificationConfig);
            } catch (Exception e) {
                LogUtils.e(TAG, "notification data of " + module.payloadJsonKey() + " is invalid.", e);
            }
        }
    }

    private void showTSHNotification(Application application, Map<String, String> data, NotificationConfig config) {
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O; earlier versions use the
            // channel-less builder below.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Customer service", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(application, TSHybridWebViewController.class);
        intent.putExtra(TSHybridWebViewController.KEY_TSH_INTENT_SOURCE, TSHybridWebViewController.TSH_SOURCE_NOTIFICATION);
        intent.putExtra(TSHybridWebViewController.KEY_SHOW_TICKETS_LIST, "1");
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the Application
        // context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras. FLAG_IMMUTABLE is required for PendingIntents from Android 12 on.
        PendingIntent pending = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        android.app.Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new android.app.Notification.Builder(application, CHANNEL_ID) : new android.app.Notification.Builder(application);
        // A small icon of 0 is replaced by the application's icon, because a notification needs a
        // small icon. The title and text come from the push's "title" and "body" keys and may be
        // null.
        builder.setSmallIcon(config.smallIcon != 0 ? config.smallIcon : application.getApplicationInfo().icon)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("body"))
                .setContentIntent(pending)
                .setAutoCancel(true);
        // The id is fixed (the hash of the key string), so each new customer-service push replaces
        // the previous notification instead of adding another.
        manager.notify(TSH_PAYLOAD_KEY.hashCode(), builder.build());
    }

    /**
     * Reads the whole asset in 4096-byte chunks and decodes it as UTF-8. The loop ends when read
     * returns -1 at end of stream. Any exception, including a missing asset, gives an empty
     * string.
     */
    private static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
