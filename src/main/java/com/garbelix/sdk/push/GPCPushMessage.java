/*
 * Holds one push payload and delivers it. The payload has the text, message id, display value, crm
 * info, source and large-icon resource id. It is built from a Bundle or a JSONObject. notify first
 * broadcasts the payload to GPCNotificationMessageCenter every time. It then posts a system
 * notification only when shouldNotify allows it. showNotification finds the launcher activity and
 * wraps it in a PendingIntent. On API 26 and later it posts through a notification channel; on
 * older versions it builds the notification directly. Notification ids and PendingIntent request
 * codes are random values from 0 to 49999.
 */
package com.garbelix.sdk.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;
import com.garbelix.util.Utils;
import com.garbelix.util.backgroundcheck.SDKBackgroundUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

import org.json.JSONObject;

public class GPCPushMessage {
    private static final String TAG = "GPCPushMessage";
    /**
     * A non-empty value stops the system notification, and the message center then routes the
     * message to the TSNative listener.
     */
    public String crmInfo;
    public String msg;
    public String messageId;
    public String display;
    public String source;
    /**
     * A value of zero or less makes both notification builders use the application icon as the
     * large icon.
     */
    public int resId;
    /**
     * These static fields are read by showNotificationWithChannel on API 26 and later.
     */
    public static String CHANNEL_ID = "1";
    public static String CHANNEL_NAME = "Channel1";
    /**
     * When true, shouldNotify returns true whether or not the app is in the foreground. It still
     * returns false first when crm is set, msg is empty or customHandle is true.
     */
    public boolean notificationsEnabledInGame = false;

    public GPCPushMessage(int mResId, String msg, String crmInfo, String messageId, String display, String source) {
        this.msg = msg;
        this.crmInfo = crmInfo;
        this.messageId = messageId;
        this.display = display;
        this.resId = mResId;
        this.source = source;
    }

    /**
     * Any missing key becomes null. A null bundle returns null instead of a message.
     */
    public static GPCPushMessage create(Bundle bundle, int resId) {
        if (bundle != null) {
            String msg = bundle.getString("msg");
            String crmInfo = bundle.getString("m_crm");
            String messageId = bundle.getString("m_qid");
            String display = bundle.getString("m_display");
            String source = bundle.getString("m_source");
            LogUtils.d(TAG, "msg:" + msg + ",crm:" + crmInfo + ",qid:" + messageId + ",display:" + display + ",source:" + source);
            return new GPCPushMessage(resId, msg, crmInfo, messageId, display, source);
        }
        return null;
    }

    /**
     * This is the builder without a channel, used only on API 25 and earlier.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public Notification buildNotification(Context context, int smallIcon, String contentTitle, PendingIntent contentIntent) {
        Bitmap bitmap;
        if (resId <= 0) {
            bitmap = Utils.getApplicationIconBitmap(context);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        Notification.Builder builder = new Notification.Builder(context)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(contentTitle)
                .setContentText(msg)
                .setSmallIcon(smallIcon)
                .setLargeIcon(bitmap)
                .setContentIntent(contentIntent);

        return builder.build();
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void showNotificationWithChannel(Context context, int smallIcon, String contentTitle, PendingIntent pendingIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created before every post. Creating a channel whose id already exists
        // does not reset its importance.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setShowBadge(true);
        notificationManager.createNotificationChannel(notificationChannel);

        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID);
        Bitmap bitmap;
        if (resId <= 0) {
            bitmap = Utils.getApplicationIconBitmap(context);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        builder.setSmallIcon(smallIcon)
                .setLargeIcon(bitmap)
                .setContentIntent(pendingIntent)
                .setContentTitle(contentTitle)
                .setAutoCancel(true)
                .setContentText(msg);
        // A fresh random id means a new message normally appears as its own entry instead of
        // replacing the previous one.
        notificationManager.notify(generateRequestCode(), builder.build());

    }

    /**
     * Looks up the launcher activity class by name. Returns null when Class.forName fails, and
     * showNotification then posts nothing.
     */
    public Class<?> getLaunchActivity(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        String className = intent.getComponent().getClassName();

        Class<?> activityClass = null;
        try {
            activityClass = Class.forName(className);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return activityClass;
    }

    /**
     * A null, empty or "0" source counts as a target. Any other value, for example "2", returns
     * false.
     */
    public boolean isTargetSource() {
        if (TextUtils.isEmpty(source)) {
            LogUtils.d(TAG, "source is null.");
            return true;
        } else if ("0".equals(source)) {
            LogUtils.d(TAG, "source is " + source);
            return true;
        } else {
            LogUtils.d(TAG, "source is " + source + ", ignore.");
            return false;
        }
    }

    /**
     * The broadcast always goes out first, so listeners receive the message even when no system
     * notification is shown.
     */
    public void notify(Context context, boolean customHandle, int icon, String contentTitle) {
        sendToMessageCenter(context);
        notifyIfNeeded(context, customHandle, icon, contentTitle);
    }

    public void sendToMessageCenter(Context context) {
        Intent intent = new Intent();
        intent.setAction(GPCNotificationMessageCenter.ACTION_CODE_RECEIVER); // 加入action跟注册的action一样才能被收到
        // Limits delivery to this app's package, which is how the not-exported receiver in the
        // message center can still receive it.
        intent.setPackage(context.getPackageName());
        intent.putExtras(toBundle(context)); // 这里也可以put其他的字符串
        context.sendBroadcast(intent); // 启动广播
    }

    /**
     * is_custom_handle: 標記是否自行處理訊息如：地端彈窗、廣播事件
     *
     * @param customHandle      for background notification.
     */
    public void notifyIfNeeded(Context context, boolean customHandle, int icon, String contentTitle) {
        if (shouldNotify(context, customHandle)) {
            showNotification(context, icon, contentTitle);
        }
    }

    /**
     * msg and m_qid are required; if either is absent or JSON null, the method returns null.
     * Missing optional fields become "" here, while the Bundle version leaves them null. Example:
     * {"msg":"hi","m_qid":"9"} gives crm, display and source all "". Any parsing exception also
     * returns null.
     */
    public static GPCPushMessage create(JSONObject bundle, int resId) {
        try {
            if (bundle.isNull("msg")) {
                LogUtils.e(TAG, "The data is illegal. msg not found.");
                return null;
            }
            if (bundle.isNull("m_qid")) {
                LogUtils.e(TAG, "The data is illegal. m_qid not found.");
                return null;
            }
            String crm, qid, display, src;
            String msg = bundle.getString("msg");
            qid = bundle.getString("m_qid");
            if (!bundle.isNull("m_crm")) {
                crm = bundle.getString("m_crm");
            } else {
                crm = "";
            }
            if (!bundle.isNull("m_display")) {
                display = bundle.getString("m_display");
            } else {
                display = "";
            }
            if (!bundle.isNull("m_source")) {
                src = bundle.getString("m_source");
            } else {
                src = "";
            }
            LogUtils.d(TAG, "msg:" + msg + ",crm:" + crm + ",qid:" + qid + ",display:" + display);
            return new GPCPushMessage(resId, msg, crm, qid, display, src);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return null;
        }
    }

    /**
     * Calls setLatestEventInfo through reflection. If the call cannot be made, the failure is
     * logged and the notification comes back with only its icon set.
     */
    @NonNull
    public Notification createLegacyNotification(Context context, int icon, String contentTitle, PendingIntent contentIntent) {
        Notification notification = new Notification();
        notification.icon = icon;
        try {
            Method m = notification.getClass().getMethod(
                    "setLatestEventInfo",
                    Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
            m.invoke(notification, context, contentTitle, msg, contentIntent);
        } catch (NoSuchMethodException |
                 IllegalAccessException |
                 IllegalArgumentException |
                 InvocationTargetException e) {
            LogUtils.w(TAG, "Method not found", e);
        }
        return notification;
    }

    /**
     * Uses the keys that the message center's receiver reads. m_state is the app state at the time
     * of the call, and m_source is not included.
     */
    @NonNull
    public Bundle toBundle(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putString("m_qid", messageId);
        bundle.putString("m_display", display);
        bundle.putString("m_crm", crmInfo);
        bundle.putString("m_state", GPCMessageMarker.getAPPState(context));

        return bundle;
    }

    /**
     * Example: crm empty, msg "hi", customHandle false, in-game flag false, app running in the
     * foreground gives false. The same case with the app in the background, or not running, gives
     * true. An exception while checking gives false.
     */
    public boolean shouldNotify(Context context, boolean customHandle) {

        if (!TextUtils.isEmpty(crmInfo) || TextUtils.isEmpty(msg) || customHandle) {
            LogUtils.w(TAG, "!TextUtils.isEmpty(crmInfo) || TextUtils.isEmpty(msg) || isCustom");
            return false;
        }

        LogUtils.i(TAG, "notificationsEnabledInGame: " + notificationsEnabledInGame);
        if (notificationsEnabledInGame) {
            return true;
        }

        try {
            boolean isAPPRun = DeviceUtil.isAPPRun(context);
            LogUtils.d(TAG, "isAPPRun: " + isAPPRun);
            if (isAPPRun) {
                return !SDKBackgroundUtil.isAppInForeground(context);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return false;
        }
        return true;
    }

    /**
     * Creates a new Random on each call and returns a value from 0 to 49999.
     */
    public int generateRequestCode() {
        Random rand = new Random();
        int randomIntValue = rand.nextInt(50000);
        LogUtils.i(TAG, "randomIntValue:" + randomIntValue);
        return randomIntValue;
    }

    /**
     * The launch intent carries messageId and messageState. SINGLE_TOP with CLEAR_TOP reuses the
     * activity instance if it is already on top, instead of stacking a new one.
     */
    public void showNotification(Context context, int iconId, String title) {
        Class<?> launchActivity = getLaunchActivity(context);
        if (launchActivity == null) {
            return;
        }
        LogUtils.d(TAG, "launchActivity:" + launchActivity.getName());

        Intent intent = new Intent(context, launchActivity);
        Bundle bundle = new Bundle();
        bundle.putString("messageId", messageId);
        bundle.putString("messageState", GPCMessageMarker.getAPPState(context));
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        // PendingIntents that differ only in their extras count as the same intent. A random
        // request code keeps them apart, so FLAG_UPDATE_CURRENT does not overwrite the extras of
        // an earlier notification.
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, generateRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // Greater than N_MR1 means API 26 or later, where notifications must be posted to a
        // channel.
        if (currentapiVersion > android.os.Build.VERSION_CODES.N_MR1) {
            // message Notification need set big icon.
            showNotificationWithChannel(context, iconId, title, contentIntent);
        } else {
            Notification notification = buildNotification(context, iconId, title, contentIntent);

            // Auto-cancel removes the notification when it is tapped, and the default lights are
            // enabled.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_LIGHTS;
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(generateRequestCode(), notification);
        }
    }

    public String getCrmInfo() {
        return crmInfo;
    }

    public String getDisplay() {
        return display;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMsg() {
        return msg;
    }

    public String getSource() {
        return source;
    }

    public boolean isNotificationsEnabledInGame() {
        return notificationsEnabledInGame;
    }

    public void setNotificationsEnabledInGame(boolean state) {
        notificationsEnabledInGame = state;
    }
}
