/*
 * Shows a dialog with a web page where the signed-in user completes real-name verification, and
 * looks up verification state. showPanel builds and shows the dialog, then asks the compat proxy
 * for a web SSO token. With a token, the dialog loads the verify page; without one, the listener
 * gets error 290105. The replaceable compat proxy supplies the token, user id and game id. However
 * the dialog is dismissed, the listener's onClose runs through the dismiss listener.
 */
package com.garbelix.sdk.realname;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenCompatProxy;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.misc.R;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationAppearance;
import com.garbelix.sdk.realname.helper.RealNameVerification;
import com.garbelix.sdk.service.helper.GPCUserAgentGenerator;
import com.garbelix.sdk.utils.common.webview.CommonWebViewLayout;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.matcher.IURLMatcher;

import java.util.HashMap;
import java.util.Map;

public class GPCRealNameVerification implements RealNameVerification {
    public GPCRealNameVerificationAppearance appearance;
    public RealNameVerificationPanel panel;
    public GPCRealNameVerificationCompatProxy compatProxy = new GPCRealNameVerificationDefaultCompatProxy();

    private static final String TAG = "RealNameVerification";


    @Override
    public void closePanel() {
        // Dismisses only a showing panel, so a call with no panel, or with one already closed,
        // does nothing.
        if (panel != null && panel.isShowing()) {
            panel.dismiss();
        }
    }

    @Override
    public void showPanel(Context context, final GPCVerificationPanelListener panelListener) {
        // A new dialog is built on every call, and the field then points to the newest one.
        panel = new RealNameVerificationPanel(context);
        panel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        panel.setCancelable(true);
        // Back-key cancel, the web close button and closePanel all end in a dismissal, so each of
        // them reports onClose.
        panel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (panelListener != null) {
                    panelListener.onClose();
                }
            }
        });

        // Stores the appearance and shows the dialog. Showing runs onCreate, which creates the web
        // layout that panel.show later loads into.
        panel.showLoading(appearance);
        compatProxy.getSSOTokenForWeb(new GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener() {
            @Override
            public void onComplete(GPCException e, String str) {
                panel.hideLoading();
                // A null or empty token ends with error 290105, which wraps the proxy's exception.
                // The dialog stays shown with no page loaded until it is dismissed.
                if(TextUtils.isEmpty(str)){
                    if (panelListener != null) {
                        panelListener.onError(GPCException.exception("290105", null, null, e));
                    }
                    return;
                }
                panel.show(GPCConfigurationManager.sharedInstance().configuration(), str
                        , compatProxy.getUserId(), compatProxy.getGameId());
            }
        });
    }


    @Override
    public void requestState(final GPCVerificationStateListener listener) {
        // State lookup is delegated to the cache service, which is given the same compat proxy the
        // panel uses.
        MiscFactory.getRealNameVerificationCacheService().verifyRealName(compatProxy, listener);
    }

    @Override
    public void setAppearance(GPCRealNameVerificationAppearance appearance) {
        this.appearance = appearance;
    }

    public void setRealNameVerificationCompatProxy(GPCRealNameVerificationCompatProxy compatProxy) {
        // Replaces the default proxy, which reads the current session and configuration; later
        // token, user id and game id lookups go through the new one.
        this.compatProxy = compatProxy;
    }

    public static final class RealNameVerificationPanel extends Dialog {
        private GPCRealNameVerificationAppearance appearance;
        private CommonWebViewLayout webViewLayout;
        private RelativeLayout contentLayout;
        private String userId;
        private String gameId;
        private String accessKey;

        public RealNameVerificationPanel(Context context) {
            // The owner-activity cast means this constructor needs an Activity context; any other
            // context throws ClassCastException.
            super(context, android.R.style.Theme);
            setOwnerActivity((Activity) context);

        }

        /**
         * Unlike the single-argument constructor, this one and the themed one do not set an owner
         * activity.
         */
        public RealNameVerificationPanel(Context context, boolean cancelable,
                DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        public RealNameVerificationPanel(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.gpc_a_misc_real_name_verification_panel);
            contentLayout = findViewById(R.id.rl_content);
            // The web layout exposes a JavaScript bridge named gpc and sends the user agent
            // produced by GPCUserAgentGenerator.
            webViewLayout = new CommonWebViewLayout(getContext(), new CommonWebViewLayout.WebViewProvider() {
                @Override
                public String getJsName() {
                    return "gpc";
                }

                @Override
                public String getUserAgent() {
                    return new GPCUserAgentGenerator().generate();
                }
            });
            contentLayout.addView(webViewLayout);
            webViewLayout.setWebViewState(new CommonWebViewLayout.WebViewState() {


                @Override
                public void closeButtonClickListener() {
                    // Dismissing here triggers the onDismiss listener set in showPanel, so the web
                    // close button reports onClose.
                    RealNameVerificationPanel.this.dismiss();
                }

                // The page-finished and error callbacks are empty, so load failures never reach
                // the panel listener.
                @Override
                public void onPageFinished(WebView webView, String url) {
                }

                @Override
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {

                }

                @Override
                public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {

                }

                @Override
                public void shouldOverrideUrlLoading(WebView webView, String s) {

                }
            });
            // showLoading assigns appearance before show() runs this method, so the styling below
            // applies on the first display.
            if (appearance != null) {
                if (!TextUtils.isEmpty(appearance.getHeaderBackgroundColor())) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, for example 12ab34 written without the leading #.
                    webViewLayout.setBackgroundColor(Color.parseColor(appearance.getHeaderBackgroundColor()));
                }
                if (appearance.getBackBtnIcon() != 0) {
                    // A nonzero icon id is set as the whole web layout's background resource,
                    // replacing any colour set just above.
                    webViewLayout.setBackgroundResource(appearance.getBackBtnIcon());
                }
            }

        }

        /**
         * Needs onCreate to have run first, because it loads into webViewLayout; showLoading
         * ensures this in showPanel.
         */
        public void show(GPCConfiguration configuration, String accessKey, String userId, String gameId) {
            this.accessKey = accessKey;
            this.userId = userId;
            this.gameId = gameId;
            IURLMatcher webUrl = ModulesManager.getLocalConfigManager().getWebUrl("verify");
            String url = webUrl.URL();

            Map<String, String> header = new HashMap<>();
            header.put("x-gpc-ver", "2.2");
            // Values are concatenated without URL encoding. For example, base B, token T, user 7
            // and game 3 give B/cn/user?sso_token=T&user_id=7&g_id=3, sent with header x-gpc-ver
            // set to 2.2.
            webViewLayout.loadUrl(url + "/cn/user?sso_token=" + accessKey + "&user_id=" + userId + "&g_id=" + gameId, header);
        }

        public void showLoading(GPCRealNameVerificationAppearance appearance) {
            this.appearance = appearance;
            show();
        }

        public void hideLoading() {
        }

        @Override
        public void onStart() {
            super.onStart();
        }
    }
}
