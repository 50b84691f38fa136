/*
 * Connects a WebView's JavaScript to native Android screens. The page calls the
 * JavascriptInterface entry with a JSON string, which is parsed into an IncomingMessage and routed
 * by handler name in dispatchJsRequest to a native action or to a builder that produces a reply.
 * Replies and pushed notifications are OutgoingMessage objects that sendToJs serializes,
 * Base64-encodes and evaluates on the UI thread. The instance registers with the app event bus in
 * its constructor, relays broadcast, login and logout events back to the page, and must be
 * unregistered through onDestroy. Visual changes to the hosting screen go through the
 * BridgeListener it was given.
 */
package hub.jsbridge;

import app.hub.UserSession;
import app.sdk.OperationsProvider;
import app.session.SessionManager;
import app.storage.FragmentUtilsKt;
import app.storage.HubLogger;
import app.storage.NotchUtils;
import app.useragent.GameUserAgent;

import events.AppEventBus;
import events.EventSubscriber;

import prefs.ValueStore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.sdk.utils.common.webview.EmailUtils;
import com.garbelix.sdk.utils.common.webview.WebViewUtils;
import com.syvitia.android.hub.HubApplication;
import com.syvitia.android.hub.bean.EventBusMessageEvent;
import com.syvitia.android.hub.bean.TabUnreadCountData;
import com.syvitia.android.hub.common.language.HubLanguageCode;
import com.syvitia.android.hub.main.ui.LoginActivity;
import com.syvitia.android.hub.main.ui.MainActivity;
import com.syvitia.android.hub.sdk.OperationsSDKPlugin;
import com.syvitia.android.hub.setting.ui.CommonSettingActivity;
import com.syvitia.android.hub.web.ui.GameLandscapeWebActivity;
import com.syvitia.android.hub.web.ui.GamePortraitWebActivity;
import com.syvitia.android.hub.web.ui.SingleLoadingWebActivity;
import com.syvitia.android.hub.web.ui.SingleWebActivity;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a JS to native interface message handler.
 */
public class JavaScriptBridge {

    /**
     * Prefix for log lines; combined with hashCode it ties log output to one bridge instance.
     */
    public static final String JS_HANDLER_TAG = "JavaScriptHandler";

    public Gson gson = new com.google.gson.Gson();

    /**
     * Host screen: used to launch other screens, read the notch height and post work to the UI
     * thread in sendToJs.
     */
    public Activity activity;
    /**
     * Receives the requests that change the hosting screen's own UI (status bar, bottom tools,
     * loading view, back key, close).
     */
    public BridgeListener mListener;
    /**
     * Page that requests come from and that sendToJs evaluates replies in; also handed to the SDK
     * plugin so picker and share results can reach it.
     */
    public WebView webView;

    /**
     * Sets the WebView user agent for the current game id and subscribes to the event bus, so
     * every construction must be matched by a later onDestroy call to remove this instance from
     * the bus.
     */
    public JavaScriptBridge(Activity activity, WebView webView, BridgeListener listener) {
        this.activity = activity;
        mListener = listener;
        this.webView = webView;
        HubLogger.logVerbose(activity.getLocalClassName() + " " + JS_HANDLER_TAG + ":" + hashCode());
        new GameUserAgent().buildWebViewUserAgent(UserSession.getInstance().getGameId(), webView, "JS_IGGHub/1.2");
        // Registration is what lets onMessageEvent receive broadcast, login and logout events.
        AppEventBus.getInstance().register(this);
    }

    /**
     * Posts the page's data on the app bus. Because this bridge is itself registered,
     * onMessageEvent receives it by name and sends it back to the page as broadcastEventCallback.
     * Other registered subscribers receive it too. Always returns true.
     */
    public final boolean postBroadcastEvent(String data) {
        EventBusMessageEvent<String> event = new EventBusMessageEvent<>();
        event.setName("EVENT_JS_BROADCAST_EVENT");
        event.setData(data);
        AppEventBus.getInstance().post(event);
        return true;
    }

    /**
     * Pushes an unsolicited message with no responseHandler, so the page handles it by handler
     * name alone.
     */
    public void notifyClickCurrentTab(int tabIndex) {
        HubLogger.logVerbose("clickCurrentTab");
        OutgoingMessage message = new OutgoingMessage("clickCurrentTab");
        message.putInt("tab", tabIndex);
        sendToJs(message);
    }

    /**
     * The language code is derived from the same game id that is sent, so both fields always
     * describe the same game.
     */
    public final OutgoingMessage buildAppInfoResponse() {
        OutgoingMessage message = new OutgoingMessage("getAppInfoCallback");
        message.putString("gameId", UserSession.getInstance().getGameId());
        message.putString("language", HubLanguageCode.getCodeByGameId(UserSession.getInstance().getGameId()));
        return message;
    }

    /**
     * Does nothing to the WebView directly; the listener decides how the screen closes.
     */
    public final boolean closeView() {
        HubLogger.logVerbose("closeView");
        mListener.onCloseView();
        return true;
    }

    /**
     * Shared by the unknown-handler branch and the catch block in dispatchJsRequest; the page
     * receives the failing handler name together with the error text.
     */
    public final OutgoingMessage buildExceptionResponse(String handler, String errorMessage) {
        OutgoingMessage response = new OutgoingMessage("exceptionCallback");
        response.putString("handler", handler);
        response.putString("error", errorMessage);
        return response;
    }

    public final OutgoingMessage buildSafeInsetTopResponse() {
        HubLogger.logVerbose("getSafeInset");
        int insetTop = NotchUtils.Companion.getNotchHeight(activity);
        // A negative notch height is clamped to zero, so a result of -1 is reported as an inset of
        // 0 and the page never sees a negative value.
        if (insetTop < 0) insetTop = 0;
        OutgoingMessage response = new OutgoingMessage("getSafeInsetTopCallback");
        response.putInt("inset", insetTop);
        return response;
    }

    /**
     * Carries the access token; sendToJs blanks it when the current page is not on the hub's web
     * host.
     */
    public final OutgoingMessage buildUserInfoResponse() {
        OutgoingMessage message = new OutgoingMessage("getUserInfoCallback");
        message.putString("userId", UserSession.getInstance().getUserId());
        message.putString("token", UserSession.getInstance().getAccessToken());
        return message;
    }

    /**
     * Reads from the application-wide value map written by setValueInMemory, so values persist
     * across bridge instances for the life of the application object.
     */
    public final OutgoingMessage buildValueInMemoryResponse(String key) {
        OutgoingMessage message = new OutgoingMessage("getValueInMemoryCallback");
        message.putString("value", HubApplication.getHubApplication().getCustomValue(key));
        return message;
    }

    /**
     * Must be called when the host screen is destroyed; otherwise the bus keeps this bridge and
     * keeps delivering events to its WebView.
     */
    public void onDestroy() {
        HubLogger.logVerbose("onDestroy");
        AppEventBus.getInstance().unregister(this);
    }

    /**
     * Does nothing unless a user is logged in. Otherwise it clears the session before starting the
     * main activity, so the new screen starts logged out.
     */
    public final void openMainActivity() {
        if (!UserSession.getInstance().isLoggedIn()) return;
        SessionManager.Companion.clearSession();
        MainActivity.startFromContext(activity);
    }

    /**
     * A missing type reaches this method as -1 from getIntParam, so it opens the portrait page.
     */
    public final boolean openGameWebView(String url, int landscape) {
        // type 1 opens the landscape game page, anything else the portrait one
        if (1 == landscape) {
            GameLandscapeWebActivity.start(activity, url);
        } else {
            GamePortraitWebActivity.start(activity, url);
        }
        return true;
    }

    /**
     * Configures the operations SDK proxy before opening the picker. The picked images come back
     * through onActivityResult and onRequestPermissionsResult, which pass the same activity and
     * WebView to the plugin.
     */
    public final boolean openImagePicker(int maximumOfImage, String itemId) {
        OperationsSDK.sharedInstance().getI18N().add("", "");
        OperationsProvider.getInstance().useRemoteProvider();
        OperationsSDK.sharedInstance().setProxy(OperationsProvider.getInstance().createCompatProxy());
        OperationsSDKPlugin.openImagePicker(activity, webView, maximumOfImage, itemId);
        return true;
    }

    /**
     * The backgroundColor comes from the statusBarColor parameter and is -1 when absent.
     * Third-party pages open in the loading variant, which takes no color.
     */
    public final boolean openNewWebview(String url, int backgroundColor, boolean isThirdPartyWebView) {
        HubLogger.logVerbose("openNewWebview url:%s", url);
        if (isThirdPartyWebView) {
            SingleLoadingWebActivity.Launcher.start(activity, url);
        } else {
            SingleWebActivity.start(activity, url, backgroundColor);
        }
        return true;
    }

    /**
     * Dispatches JS to native message to the correspond Object.
     */
    public void dispatchJsRequest(IncomingMessage requestObject) {
        HubLogger.logVerbose("processJSToNative:%s", IncomingMessage.getHandlerOf(requestObject));

        // Response to JS.
        OutgoingMessage responseObject = null;

        try {
            // The entry point returns early when the handler is null, so a null never reaches this
            // switch; if one did, the String switch would throw a NullPointerException, which is
            // caught below and reported.
            switch (IncomingMessage.getHandlerOf(requestObject)) {
                case "openNewWebview": {
                    String url = requestObject.getStringParam("url");
                    int statusBarColor = requestObject.getIntParam("statusBarColor");
                    boolean isThirdPartyWebView = requestObject.getBooleanParam("isThirdPartyWebView");
                    openNewWebview(url, statusBarColor, isThirdPartyWebView);
                    break;
                }
                case "closeView":
                    closeView();
                    break;
                case "openGameView": {
                    String url = requestObject.getStringParam("url");
                    int landscape = requestObject.getIntParam("type");
                    openGameWebView(url, landscape);
                    break;
                }
                case "getUserInfo":
                    responseObject = buildUserInfoResponse();
                    break;
                case "getAppInfo":
                    responseObject = buildAppInfoResponse();
                    break;
                case "setValueInMemory": {
                    String key = requestObject.getStringParam("key");
                    String value = requestObject.getStringParam("value");
                    setValueInMemory(key, value);
                    break;
                }
                case "getValueInMemory": {
                    String key = requestObject.getStringParam("key");
                    responseObject = buildValueInMemoryResponse(key);
                    break;
                }
                case "openSettings":
                    openSettings();
                    break;
                // Accepted and ignored: it produces neither a reply nor a "not found" error.
                case "HandledNativeToJSTask":
                    break;
                case "setBottomToolsViewVisible":
                    setBottomToolsViewVisible(requestObject.getBooleanParam("visible"));
                    break;
                case "getSafeInsetTop":
                    responseObject = buildSafeInsetTopResponse();
                    break;
                // Missing tab or count arrive as -1 and are posted as-is.
                case "setUnreadCount":
                    int tab = requestObject.getIntParam("tab");
                    int count = requestObject.getIntParam("count");
                    postTabUnreadCount(tab, count);
                    break;
                case "share":
                    String shareTitle = requestObject.getStringParam("title");
                    String shareContent = requestObject.getStringParam("content");
                    String shareImageURL = requestObject.getStringParam("imageURL");
                    String shareExtra = requestObject.getStringParam("extra");
                    share(shareTitle, shareContent, shareImageURL, shareExtra);
                    break;
                case "shareImage":
                    String shareImageTitle = requestObject.getStringParam("title");
                    String shareImageContent = requestObject.getStringParam("url");
                    String shareImageExtra = requestObject.getStringParam("taskId");
                    shareImage(shareImageTitle, shareImageContent, shareImageExtra);
                    break;
                case "openImagePicker":
                    int maximumOfImage = requestObject.getIntParam("maximumOfImage");
                    String itemId = requestObject.getStringParam("itemId");
                    openImagePicker(maximumOfImage, itemId);
                    break;
                case "setLoadingViewVisible":
                    setLoadingViewVisible(requestObject.getBooleanParam("visible"));
                    break;
                case "openUserLogin":
                    openLoginPage();
                    break;
                // Here the "type" parameter selects the target screen and "ssoToken" is the
                // credential passed on to it.
                case "turnTo":
                    String refId = requestObject.getStringParam("type");
                    String token = requestObject.getStringParam("ssoToken");
                    String gameId = requestObject.getStringParam("gameId");
                    turnTo(refId, token, gameId);
                    break;
                case "broadcastEvent":
                    String data = requestObject.getStringParam("data");
                    postBroadcastEvent(data);
                    break;
                // A page-initiated logout goes through openMainActivity, which clears the session
                // only when someone is logged in.
                case "userLogout":
                    openMainActivity();
                    break;
                case "setBackKeyEnable":
                    setBackKeyEnable(requestObject.getBooleanParam("enable"));
                    break;
                case "openNativeWeb":
                    String nativeUrl = requestObject.getStringParam("url");
                    showUrl(nativeUrl);
                    break;
                case "sendMail": {
                    String title = requestObject.getStringParam("title");
                    String to = requestObject.getStringParam("to");
                    String content = requestObject.getStringParam("content");
                    String extra = requestObject.getStringParam("extra");
                    sendMail(title, to, content, extra);
                    break;
                }
                case "setStatusBarColor":
                    int color = requestObject.getIntParam("statusBarColor");
                    setStatusBarColor(color);
                    break;
                // Unknown names are reported back, for example a handler "foo" yields an
                // exceptionCallback with error "foo not found!".
                default:
                    responseObject = buildExceptionResponse(
                            IncomingMessage.getHandlerOf(requestObject), IncomingMessage.getHandlerOf(requestObject) + " not found!");
                    break;
            }
        } catch (Exception e) {
            responseObject = buildExceptionResponse(IncomingMessage.getHandlerOf(requestObject), e.getMessage());
            HubLogger.logThrowable(e);
        }

        // The request's responseHandler is copied onto the reply. When the page sent none it is
        // null, and toJavascript then leaves the field out.
        if (responseObject != null) {
            HubLogger.logVerbose("response to js");
            responseObject.setResponseHandler(requestObject.getResponseHandler());
            sendToJs(responseObject);
        }
    }

    public final boolean setBottomToolsViewVisible(boolean visible) {
        HubLogger.logVerbose("setBottomToolsViewVisible:" + visible);
        mListener.setBottomToolsViewVisible(visible);
        return true;
    }

    /**
     * The app bus carries the tab index and count as a TabUnreadCountData under a fixed event
     * name; listeners elsewhere update the badge. Always returns true.
     */
    public final boolean postTabUnreadCount(int tab, int count) {
        EventBusMessageEvent<TabUnreadCountData> event = new EventBusMessageEvent<>();
        event.setName("EVENT_TAB_COUNT_UPDATE");
        event.setData(new TabUnreadCountData(tab, count));
        AppEventBus.getInstance().post(event);
        return true;
    }

    /**
     * Same shape as notifyClickCurrentTab but under a different handler name, so the page can tell
     * a switch from a repeated click.
     */
    public void switchToCurrentTab(int tabIndex) {
        HubLogger.logVerbose("switchToCurrentTab");
        OutgoingMessage message = new OutgoingMessage("switchToCurrentTab");
        message.putInt("tab", tabIndex);
        sendToJs(message);
    }

    /**
     * If the value store holds an entry for the game id, it is registered with the SDK's I18N
     * under that id. For "TSH" and "LiveChat" the SSO token and game id become manual credentials
     * and the compat proxy is installed before the screen opens. Any other type is only logged.
     * Always returns true.
     */
    public final boolean turnTo(String refId, String token, String gameId) {
        OperationsSDK.sharedInstance().getI18N().add("", "");
        ValueStore valueStore = new ValueStore(activity);
        if (valueStore.contains(gameId)) {
            String cid = valueStore.getValue(gameId);
            OperationsSDK.sharedInstance().getI18N().add(gameId, cid);
        }
        if ("TSH".equals(refId)) {
            OperationsProvider.getInstance().setManualCredentials(token, gameId);
            OperationsSDK.sharedInstance().setProxy(OperationsProvider.getInstance().createCompatProxy());
            OperationsSDKPlugin.showTsHybrid(activity);
        } else if ("LiveChat".equals(refId)) {
            OperationsProvider.getInstance().setManualCredentials(token, gameId);
            OperationsSDK.sharedInstance().setProxy(OperationsProvider.getInstance().createCompatProxy());
            OperationsSDKPlugin.showLiveChat(activity);
        } else {
            HubLogger.infoWithTag(JS_HANDLER_TAG, "Unknown type:%s", refId);
        }
        return true;
    }

    /**
     * This method is a JavaScript called entry.
     *
     * @param message Java script object in JSON format.
     */
    @JavascriptInterface
    public void js_igghub_WebViewJavaScriptBridge_JSToNative(final String message) {
        // JavascriptInterface methods run on a WebView background thread, not the UI thread; that
        // is why sendToJs posts its work through runOnUiThread.
        try {
            JSONObject wrapper = new JSONObject(message);
            // isNull is true both for a missing key and for a JSON null, so either case drops the
            // message without a reply.
            if (wrapper.isNull("handler")) {
                HubLogger.logInfo("handler is null!");
                return;
            }

            IncomingMessage requestObject = new IncomingMessage();
            IncomingMessage.setHandlerOf(requestObject, wrapper.getString("handler"));
            HubLogger.logVerbose(JS_HANDLER_TAG + ":" + hashCode());
            HubLogger.logVerbose("handler:%s", IncomingMessage.getHandlerOf(requestObject));

            if (!wrapper.isNull("parameter")) {
                // The parameter field holds JSON encoded as a string, so it is parsed a second
                // time into its own object.
                IncomingMessage.setParametersOf(requestObject, new JSONObject(wrapper.getString("parameter")));
                HubLogger.logVerbose("parameter:%s", IncomingMessage.getParametersOf(requestObject).names());
            }

            if (!wrapper.isNull("responseHandler")) {
                IncomingMessage.setResponseHandlerOf(requestObject, wrapper.getString("responseHandler"));
                HubLogger.logVerbose("responseHandler:%s", IncomingMessage.getResponseHandlerOf(requestObject));
            }
            dispatchJsRequest(requestObject);

        } catch (Exception e) {
            HubLogger.logThrowable(e);
        }
    }

    /**
     * Delivered on the main thread. Only the three event names below are handled; any other event
     * is ignored.
     */
    @EventSubscriber(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessageEvent event) {
        if ("EVENT_JS_BROADCAST_EVENT".equals(event.getName())) {
            OutgoingMessage message = new OutgoingMessage("broadcastEventCallback");
            message.putString("data", (String) event.getData());
            sendToJs(message);
        } else if ("EVENT_USER_LOGIN_EVENT".equals(event.getName())) {
            OutgoingMessage message = new OutgoingMessage("userLogin");
            message.putString("userId", UserSession.getInstance().getUserId());
            message.putString("token", UserSession.getInstance().getAccessToken());
            sendToJs(message);
        } else if ("EVENT_USER_LOGOUT_EVENT".equals(event.getName())) {
            OutgoingMessage message = new OutgoingMessage("userLogout");
            sendToJs(message);
        }
    }

    /**
     * Forwards the result to the SDK plugin, which completes flows such as the image picker
     * started from this bridge.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OperationsSDKPlugin.onActivityResult(activity, webView, requestCode, resultCode, data);
    }

    /**
     * Forwards permission results to the same plugin so a picker or share flow waiting on a
     * permission can continue.
     */
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        OperationsSDKPlugin.onRequestPermissionsResult(activity, webView, requestCode, permissions, grantResults);
    }

    /**
     * Delegated to the host screen, which owns back-key handling.
     */
    public final void setBackKeyEnable(boolean enable) {
        mListener.setBackKeyEnable(enable);
    }

    public final boolean openLoginPage() {
        LoginActivity.start(activity);
        return true;
    }

    /**
     * Opens the URL through the SDK utility rather than in this WebView.
     */
    public final boolean showUrl(String url) {
        WebViewUtils.showURL(activity, url);
        return true;
    }

    public final boolean openSettings() {
        FragmentUtilsKt.startActivity(activity, CommonSettingActivity.class);
        return true;
    }

    /**
     * Opens a mail chooser with the title, recipient and content; the extra parameter is not
     * passed to EmailUtils.
     */
    public final boolean sendMail(String title, String to, String content, String extra) {
        EmailUtils.sendEmailWithAllApps(activity, title, to, content);
        return true;
    }

    /**
     * Send a response to JS.
     *
     * @param responseObject Response or callback object.
     */
    public final void sendToJs(final OutgoingMessage responseObject) {
        // WebView methods such as getUrl and evaluateJavascript must run on the UI thread, and
        // callers include the JavascriptInterface background thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the hub's own pages are given the user's access token.
                if (responseObject.parameters != null && responseObject.parameters.has("token") && !isHubPage(webView.getUrl())) {
                    responseObject.putString("token", "");
                }
                // toJavascript returns an empty string when serialization fails; that string is
                // still passed to evaluateJavascript.
                final String script = responseObject.toJavascript();
                HubLogger.logVerbose("call js:%s", responseObject.getHandler());
                webView.evaluateJavascript(script, null);
            }
        });
    }

    /** Whether the page is on the environment's web host, where the hub's own pages are. */
    private static boolean isHubPage(String url) {
        // A null URL, or one without a host such as about:blank, gives a null host and counts as
        // not a hub page.
        String host = url == null ? null : Uri.parse(url).getHost();
        // Only the hosts are compared, so scheme, port and path do not matter; the environment's
        // web host is parsed the same way.
        return host != null && host.equals(Uri.parse(HubApplication.getEnvironment().getWebHost()).getHost());
    }

    /**
     * Delegated to the host screen, which owns the loading view.
     */
    public final boolean setLoadingViewVisible(boolean visible) {
        mListener.setLoadingViewVisible(visible);
        return true;
    }

    /**
     * The value arrives as the page's integer statusBarColor parameter and is -1 when absent.
     */
    public final boolean setStatusBarColor(int statusBarColor) {
        mListener.setStatusBarColor(statusBarColor);
        return true;
    }

    /**
     * The page's "url" parameter arrives here as content and "taskId" as extra.
     */
    public final boolean shareImage(String title, String content, String extra) {
        OperationsSDKPlugin.shareImageUrl(activity, webView, title, content, extra);
        return true;
    }

    public final void setValueInMemory(String key, String value) {
        HubApplication.getHubApplication().putCustomValue(key, value);
    }

    /**
     * The plugin takes extra first, so the arguments are reordered from this method's signature.
     */
    public final boolean share(String title, String content, String imageURL, String extra) {
        OperationsSDKPlugin.share(activity, webView, extra, title, content, imageURL);
        return true;
    }

    /**
     * Implemented by the host screen; each method corresponds to one page request and runs on
     * whatever thread dispatchJsRequest was called on.
     */
    public interface BridgeListener {
        void setStatusBarColor(int color);

        void setBottomToolsViewVisible(boolean visible);

        void setBackKeyEnable(boolean enable);

        void setLoadingViewVisible(boolean visible);

        void onCloseView();
    }

    /**
     * Parsed form of a page request: the handler name, the optional parameter object and the
     * optional name the page waits on for a reply.
     */
    public static class IncomingMessage {

        public String handler;

        public JSONObject parameters;

        public String responseHandler;

        /**
         * Returns false when there are no parameters or the key is missing or null; a value of
         * another type throws JSONException, which dispatchJsRequest reports back to the page.
         */
        public boolean getBooleanParam(String paramKey) throws JSONException {
            if (parameters == null) {
                return false;
            }
            if (parameters.isNull(paramKey)) {
                return false;
            }
            return parameters.getBoolean(paramKey);
        }

        /**
         * Uses -1 for a missing value, which cannot be told apart from an explicit -1 sent by the
         * page.
         */
        public int getIntParam(String paramKey) throws JSONException {
            if (parameters == null) {
                return -1;
            }
            if (parameters.isNull(paramKey)) {
                return -1;
            }
            return parameters.getInt(paramKey);
        }

        /**
         * Returns an empty string for a missing or null value; non-string values are converted by
         * org.json's getString.
         */
        public String getStringParam(String paramKey) throws JSONException {
            if (parameters == null) {
                return "";
            }
            if (parameters.isNull(paramKey)) {
                return "";
            }
            return parameters.getString(paramKey);
        }

        /**
         * Static accessors used by the entry point and dispatcher; they read and write the same
         * fields as the instance getters and setters.
         */
        public static String getHandlerOf(IncomingMessage message) {
            return message.handler;
        }

        public static String setHandlerOf(IncomingMessage message, String value) {
            return message.handler = value;
        }

        public static JSONObject setParametersOf(IncomingMessage message, JSONObject value) {
            return message.parameters = value;
        }

        public static JSONObject getParametersOf(IncomingMessage message) {
            return message.parameters;
        }

        public static String getResponseHandlerOf(IncomingMessage message) {
            return message.responseHandler;
        }

        public static String setResponseHandlerOf(IncomingMessage message, String value) {
            return message.responseHandler = value;
        }

        public String getHandler() {
            return handler;
        }

        public JSONObject getParameters() {
            return parameters;
        }

        public String getResponseHandler() {
            return responseHandler;
        }

        public void setParameters(JSONObject parameters) {
            this.parameters = parameters;
        }

        public void setHandler(String handler) {
            this.handler = handler;
        }

        public void setResponseHandler(String responseHandler) {
            this.responseHandler = responseHandler;
        }
    }

    /**
     * Message sent to the page. The parameter object is created lazily by the first put call, so a
     * message without puts serializes with no parameter field.
     */
    public static class OutgoingMessage {
        public String handler;
        public JSONObject parameters;
        public String responseHandler;

        public OutgoingMessage(String handler) {
            this.handler = handler;
        }

        /**
         * Each put method follows the same pattern: it creates the parameter object on first use
         * and logs, rather than throws, any JSONException.
         */
        public void putFloat(String key, float value) {
            if (parameters == null) {
                parameters = new JSONObject();
            }
            try {
                parameters.put(key, value);
            } catch (JSONException e) {
                HubLogger.logThrowable(e);
            }
        }

        public void putInt(String key, int value) {
            if (parameters == null) {
                parameters = new JSONObject();
            }
            try {
                parameters.put(key, value);
            } catch (JSONException e) {
                HubLogger.logThrowable(e);
            }
        }

        public void putLong(String key, long value) {
            if (parameters == null) {
                parameters = new JSONObject();
            }
            try {
                parameters.put(key, value);
            } catch (JSONException e) {
                HubLogger.logThrowable(e);
            }
        }

        public void putString(String key, String value) {
            if (parameters == null) {
                parameters = new JSONObject();
            }
            try {
                parameters.put(key, value);
            } catch (JSONException e) {
                HubLogger.logThrowable(e);
            }
        }

        public void putArray(String key, JSONArray value) {
            if (parameters == null) {
                parameters = new JSONObject();
            }
            try {
                parameters.put(key, value);
            } catch (JSONException e) {
                HubLogger.logThrowable(e);
            }
        }

        public void putBoolean(String key, boolean value) {
            if (parameters == null) {
                parameters = new JSONObject();
            }
            try {
                parameters.put(key, value);
            } catch (JSONException e) {
                HubLogger.logThrowable(e);
            }
        }

        /**
         * Builds the page-side call. The handler, the parameters as a nested JSON string
         * (mirroring the incoming format) and a non-empty responseHandler are wrapped in one
         * object. The UTF-8 bytes are Base64-encoded without line breaks, so the argument contains
         * no quotes or newlines and fits inside the single-quoted JavaScript string.
         */
        public String toJavascript() {
            try {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("handler", handler);
                if (parameters != null) {
                    jsonObject.put("parameter", parameters.toString());
                }
                if (!TextUtils.isEmpty(responseHandler)) {
                    jsonObject.put("responseHandler", responseHandler);
                }

                HubLogger.logVerbose("NativeToJS:%s", handler);
                String param = Base64.encodeToString(jsonObject.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                // Locale.US keeps the formatting independent of the device locale.
                String script = String.format(Locale.US, "javascript:js_igghub_WebViewJavaScriptBridge_NativeToJS('%s')", param);
                return script;
            } catch (Exception e) {
                HubLogger.logThrowable(e);
                return "";
            }
        }

        public String getHandler() {
            return handler;
        }

        public JSONObject getParameters() {
            return parameters;
        }

        public String getResponseHandler() {
            return responseHandler;
        }

        public void setHandler(String handler) {
            this.handler = handler;
        }

        public void setParameters(JSONObject parameters) {
            this.parameters = parameters;
        }

        public void setResponseHandler(String responseHandler) {
            this.responseHandler = responseHandler;
        }
    }
}
