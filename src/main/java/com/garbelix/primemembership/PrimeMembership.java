package com.garbelix.primemembership;

import prime.membership.PrimeMemberCacheService;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.base.BaseAppearance;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.base.OperationsSDKBaseModule;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.helper.ServerMessagePayload;
import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.operations.service.IMessageStateManager;
import com.garbelix.operations.service.IMessageStateWithCacheManager;
import com.garbelix.operations.service.OnUpdateResultCallback;
import com.garbelix.operations.service.OnUpdateResultWithCacheCallback;
import com.garbelix.operations.utils.EventHub;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.primemembership.bean.PrimeMembershipAppearance;
import com.garbelix.primemembership.helper.PrimeMembershipUserProfiles;
import com.garbelix.primemembership.ui.PrimeMembershipWebViewController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PrimeMembership module of the operations SDK.
 *
 * <p>This module opens the Prime Membership panel and reports the unread message
 * and notice state of the membership.
 *
 */
public class PrimeMembership extends OperationsSDKBaseModule {
    private static final String TAG = "PrimeMembership";
    public PrimeMembershipAppearance appearance;
    public PrimeMembershipUnreadMessageCallback callback;

    /** Set a closure callback, which is used to update the unread message status. */
    public void setUnreadMessageCountCallback(PrimeMembershipUnreadMessageCallback callback) {
        LogUtils.i(TAG, "setUnreadMessageCountCallback");
        this.callback = callback;
        updatePrimeMembeshipStateWithCache();
    }

    @Override
    public void processNotificationData(NotificationConfig notificationConfig, JSONObject data) throws JSONException {}

    @Override
    public String payloadJsonKey() {
        return "m_prime_membership";
    }

    @Override
    public IMessageStateManager<PrimeMembershipUserProfiles> messageStateManager(Context context) {
        return new PrimeMemberCacheService(context);
    }

    /**
     * A public interface defined that allows developers to customize the appearance of the
     * Prime Membership panel.
     * */
    public void setAppearance(PrimeMembershipAppearance appearance) {
        this.appearance = appearance;
    }

    @Override
    public void notification(Application application, NotificationConfig notificationConfig) {}

    /** A public interface defined that allows developers to close the Prime Membership panel. */
    public void closePanel() {
        LogUtils.i(TAG, "closePanel");
        EventHub.Companion.postEvent("ACTION_PANEL_CLOSE", "PRIME_MEMBERSHIP");
    }

    /** Opens the Prime Membership panel using the configured appearance, if any. */
    public void showPanel(Activity activity) {
        LogUtils.i(TAG, "showPanel");
        BaseAppearance baseAppearance = appearance;
        int backBtnIcon = baseAppearance != null ? baseAppearance.getBackBtnIcon() : 0;
        int exitBtnIcon = baseAppearance != null ? baseAppearance.getExitBtnIcon() : 0;
        String headerBackgroundColor = baseAppearance != null ? baseAppearance.getHeaderBackgroundColor() : null;
        PrimeMembershipWebViewController.showPanel(activity, backBtnIcon, exitBtnIcon, headerBackgroundColor);
    }

    public class OnUpdateResultCallbackImpl implements OnUpdateResultCallback<PrimeMembershipUserProfiles> {
        @Override
        public void onResult(PrimeMembershipUserProfiles userProfiles) {
            if (callback == null) {
                LogUtils.i(TAG, "countCallback is null.");
            } else {
                if (userProfiles == null) {
                    LogUtils.w(TAG, "userProfiles is null.");
                    return;
                }
                boolean unReadMsg = userProfiles.getShowEntry() == 1;
                boolean hasNotice = userProfiles.getNotice() != null && userProfiles.getNotice().getShowNotice() == 1;
                callback.onResult(unReadMsg, hasNotice);
            }
        }
    }

    /** Check Prime Membership status. */
    @Override
    public boolean didReceiveLinkOneMessage(int category, String payloadString) {
        if (1 != category) {
            return false;
        } else {
            LogUtils.i(TAG, "didReceiveLinkOneMessage category:" + category);
            ServerMessagePayload payload = ServerMessagePayload.create(payloadString);
            if (payload == null) {
                LogUtils.e(TAG, "payload format conversion failed.");
                return false;
            } else {
                if (1 == payload.getCmd()) {
                    updatePrimeMembeshipState();
                } else {
                    LogUtils.w(TAG, "unknown cmd:" + payload.getCmd());
                }

                return false;
            }
        }
    }

    /** Updates the user's Prime Membership status. */
    public void updatePrimeMembeshipState() {
        LogUtils.d(TAG, "updatePrimeMembeshipState");
        if (CompatProxyManager.sharedInstance().getProxy() != null) {
            CompatProxyManager.sharedInstance().getProxy().getSSOTokenForWeb(new OperationsCompatProxy.GetWebSSOTokenListener() {
                @Override
                public void onComplete(String error, String ssoToken) {
                    messageStateManager(OperationsSDKApplication.sApplication)
                            .update(
                                    CompatProxyManager.sharedInstance().getProxy().getGameId(),
                                    CompatProxyManager.sharedInstance().getProxy().getUserId(),
                                    ssoToken,
                                    new OnUpdateResultCallbackImpl());
                }
            });
        } else {
            LogUtils.e(TAG, "CompactProxy is null.Please set Proxy!!");
        }
    }

    public void updatePrimeMembeshipStateWithCache() {
        LogUtils.d(TAG, "updatePrimeMembeshipStateWithCache");
        if (CompatProxyManager.sharedInstance().getProxy() != null) {
            CompatProxyManager.sharedInstance().getProxy().getSSOTokenForWeb(new OperationsCompatProxy.GetWebSSOTokenListener() {
                @Override
                public void onComplete(String error, String ssoToken) {
                    messageStateWithCacheManager(OperationsSDKApplication.sApplication)
                            .updateWithCache(
                                    CompatProxyManager.sharedInstance().getProxy().getGameId(),
                                    CompatProxyManager.sharedInstance().getProxy().getUserId(),
                                    ssoToken,
                                    new OnUpdateResultWithCacheCallback<PrimeMembershipUserProfiles>() {
                                        @Override
                                        public void onResult(PrimeMembershipUserProfiles result, boolean hasCache) {
                                            new OnUpdateResultCallbackImpl().onResult(result);
                                        }
                                    }
                            );
                }
            });
        } else {
            LogUtils.e(TAG, "CompactProxy is null.Please set Proxy!!");
        }
    }

    public IMessageStateWithCacheManager<PrimeMembershipUserProfiles> messageStateWithCacheManager(Context context) {
        return new PrimeMemberCacheService(context);
    }
}
