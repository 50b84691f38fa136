/*
 * Holds one shared manager whose wrapper proxy forwards user id, game id, secret key and web SSO
 * token requests to a proxy the host supplies through setProxy. Callers take the wrapper from
 * getProxy once, and each wrapper method reads outsideProxy at call time, so later setProxy calls
 * take effect without handing out a new object. When no outside proxy is set, or it throws, the
 * wrapper logs the error and falls back to an empty string or a "-1" token callback. Each setProxy
 * call also re-initialises I18NHelper with the new proxy's game id.
 */
package com.garbelix.operations.base;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.utils.LogUtils;

public class CompatProxyManager {

    private static final String TAG = "CompactProxyManager";
    private static CompatProxyManager sInstance = null;

    public OperationsCompatProxy outsideProxy;

    /**
     * Runs on every setProxy call, so localized text is initialised for whichever game id the
     * newly supplied proxy reports.
     */
    private final ProxyChangeListener listener = new ProxyChangeListener() {
        @Override
        public void onProxyChanged(OperationsCompatProxy proxy) {
            I18NHelper.init(OperationsSDKApplication.sApplication, proxy.getGameId());
        }

    };

    /**
     * Returned by getProxy; each override delegates to outsideProxy, and on a missing proxy or a
     * thrown exception it returns "" instead of propagating.
     */
    public OperationsCompatProxy proxy = new OperationsCompatProxy() {
        @Override
        public String getUserId() {
            try {
                if (outsideProxy != null) {
                    return outsideProxy.getUserId();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "proxy getUserId error.", e);
            }
            return "";
        }

        @Override
        public String getGameId() {
            try {
                if (outsideProxy != null) {
                    return outsideProxy.getGameId();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "proxy getGameId error.", e);
            }
            return "";
        }

        @Override
        public String getSecretKey() {
            try {
                if (outsideProxy != null) {
                    return outsideProxy.getSecretKey();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "proxy getSecretKey error.", e);
            }
            return "";
        }

        @Override
        public void getSSOTokenForWeb(GetWebSSOTokenListener listener) {
            try {
                if (outsideProxy != null) {
                    outsideProxy.getSSOTokenForWeb(listener);
                    return;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "proxy getSSOTokenForWeb error.", e);
            }
            // Reached both when no outside proxy is set and when the delegate threw, so the
            // caller's listener still gets a completion, with code "-1" and an empty token.
            listener.onComplete("-1", "");
        }

    };

    /**
     * Synchronized so two threads making the first call concurrently still end up sharing one
     * instance.
     */
    public static synchronized CompatProxyManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new CompatProxyManager();
        }

        return sInstance;
    }

    public void setProxy(OperationsCompatProxy proxy) {
        this.outsideProxy = proxy;

        if (listener != null) {
            listener.onProxyChanged(outsideProxy);
        }
    }

    public OperationsCompatProxy getProxy() {
        return proxy;
    }


    public interface ProxyChangeListener {

        void onProxyChanged(OperationsCompatProxy proxy);

    }
}
