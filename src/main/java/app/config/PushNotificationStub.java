/*
 * Starts a single push notification client for the logged-in user, choosing GeTui, ADM or FCM from
 * the configuration's push type. onCreate has to run before onStartUp, because the stored context
 * is what the chosen client is built with. onStartUp returns early when there is no session or
 * user id, and onDestroy uninitializes whichever client was started.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationProvider;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.kit.stub.Stub;
import com.garbelix.sdk.push.BasePushNotification;
import com.garbelix.sdk.push.GPCADMPushNotification;
import com.garbelix.sdk.push.GPCFCMPushNotification;
import com.garbelix.sdk.push.getui.GPCGeTuiPushNotification;
import com.garbelix.util.LogUtils;

public class PushNotificationStub implements Stub {

    public static final String TAG = "PushStub";
    public Context context;
    public BasePushNotification notification;

    public PushNotificationStub() {

    }

    @Override
    public void onDestroy() {
        // The field is null when startup returned early for lack of a session, so the check avoids
        // calling through null.
        if (notification != null) notification.uninitialize();
    }

    // Push 模块起动方式
    @Override
    public void onStartUp(final GPCConfigurationProvider instance) {
        if (GPCSessionManager.sharedInstance().currentSession() == null
                || TextUtils.isEmpty(GPCSessionManager.sharedInstance().currentSession().getUserId())) {
            LogUtils.e(TAG, "session or igxid is null, please login first!");
            return;
        }
        // This user id is the value later passed to initialize.
        String igxid = GPCSessionManager.sharedInstance().currentSession().getUserId();
        switch (instance.getPushType()) {   // 配置并选择使用推送服务的类别
            case GETUI:
                notification = new GPCGeTuiPushNotification(context); // 设置当前推送工具的类型
                break;
            case ADM:
                notification = new GPCADMPushNotification(context); // 设置当前推送工具的类型
                break;
            case FCM:
                notification = new GPCFCMPushNotification(context);
                break;
        }
        // A push type that matches none of the three cases leaves the field unchanged, which is
        // null on a first start, so nothing is initialized.
        if (notification != null) {
            notification.initialize(igxid); // 所要使用的推送功能、模块初始化
        }
    }

    @Override
    public void onCreate(MainStub stubLib, Context context) {
        this.context = context;
    }
}
