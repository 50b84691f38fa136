/*
 * Static bridge between the app's web pages and an operations SDK. init() installs a proxy and
 * starts the SDK, logging whatever its prepared callback reports, and showTsHybrid and
 * showLiveChat open SDK panels. Each web action first calls ensureHandler, so that a single shared
 * JavaScriptHandlerImpl bound to the current activity exists, and then forwards to it. That
 * handler replaces the image-upload script builder with UploadJavascriptImpl, which turns each
 * upload step into an outgoing bridge message and returns its script text.
 */
package com.syvitia.android.hub.sdk;

import app.sdk.OperationsProvider;

import app.storage.HubLogger;

import hub.jsbridge.JavaScriptBridge;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garbelix.operations.OPSOnPreparedListener;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.base.IJavaScriptOperationListener;
import com.garbelix.operations.base.JavaScriptHandlerImpl;
import com.garbelix.operations.base.JavascriptCreater;
import com.garbelix.operations.migrate.error.GPCException;

public class OperationsSDKPlugin {
    /**
     * Shared by all static calls and replaced only by ensureHandler; it stays null until the first
     * web action.
     */
    public static JavaScriptHandlerImpl handler;

    public static void ensureHandler(Activity activity, WebView webView) {
        // The handler is reused while the activity equals the one it was built with. A different
        // activity, such as a new instance, gets a new handler, and the webView argument is read
        // only at creation.
        if (handler == null || !handler.getActivity().equals(activity)) {
            // The listener's callbacks are empty, so these events are ignored here. Only
            // getModuleName returns a value, and false is passed as isKrPacBuild.
            handler = new HubJavaScriptHandlerImpl(activity, webView, new IJavaScriptOperationListener() {
                @Override
                public void onTurnTo(String pageType, int linkId) {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onCloseView() {

                }

                @Override
                public void onSetNavBarBackGround(String s) {

                }

                @Override
                public void setNavBarCloseButton(boolean show) {

                }

                @Override
                public void onSetTitle(String title) {

                }

                @Override
                public void onRepay(String orderId, String gpcOrderId) {

                }

                @Override
                public String getModuleName() {
                    return "GAME_COMMUNITY";
                }

                @Override
                public void onQueryProducts() {

                }

                @Override
                public void onSetHomePageHidden(boolean hidden) {

                }
            }, false);
        }
    }

    public static void init() {
        HubLogger.logVerbose("OperationsSDKPlugin init");
        // The proxy is set before init so that the SDK already has it when initialization starts.
        OperationsSDK.sharedInstance().setProxy(OperationsProvider.getInstance().createCompatProxy());
        OperationsSDK.sharedInstance().init(new OPSOnPreparedListener() {
            @Override
            public void onPrepared(@Nullable GPCException e) {
                // Logs the exception handed to the prepared callback, which the signature marks as
                // nullable.
                HubLogger.logThrowable(e);
            }
        });
    }

    public static void showTsHybrid(Activity context) {
        OperationsSDK.sharedInstance().tsHybrid.showPanel(context);
    }

    public static void showLiveChat(Activity context) {
        OperationsSDK.sharedInstance().liveChat.showPanel(context);
    }

    public static class HubJavaScriptHandlerImpl extends JavaScriptHandlerImpl {
        public HubJavaScriptHandlerImpl(@NonNull Activity activity, @NonNull WebView webView, @NonNull IJavaScriptOperationListener javaScriptOperationListener, boolean isKrPacBuild) {
            super(activity, webView, javaScriptOperationListener, isKrPacBuild);
        }

        @NonNull
        @Override
        public JavascriptCreater.UploadJavascript createUploadMediaJavascript() {
            // Keeps the base media-upload script; only image uploads are overridden.
            return super.createUploadMediaJavascript();
        }

        @NonNull
        @Override
        public JavascriptCreater.UploadJavascript createUploadImgJavascript() {
            // Image-upload steps are reported to the page through this app's own bridge messages.
            return new UploadJavascriptImpl();
        }
    }

    public static class UploadJavascriptImpl implements JavascriptCreater.UploadJavascript {
        @Override
        public String checkLimitNum(String itemId, int count) {
            // Example: itemId "a1" with count 3 gives a message named UploadImg_checkLimitNum
            // carrying itemId "a1" and size 3, which toJavascript then serializes.
            JavaScriptBridge.OutgoingMessage msg = new JavaScriptBridge.OutgoingMessage("UploadImg_checkLimitNum");
            msg.putString("itemId", itemId);
            msg.putInt("size", count);
            String js = msg.toJavascript();
            // Each builder logs the script at verbose level and returns it to the caller instead
            // of running it.
            HubLogger.logVerbose("to js: %s", js);
            return js;
        }

        @Override
        public String prepare(String itemId, String taskId) {
            JavaScriptBridge.OutgoingMessage msg = new JavaScriptBridge.OutgoingMessage("UploadImg_prepare");
            msg.putString("itemId", itemId);
            msg.putString("taskId", taskId);
            String js = msg.toJavascript();
            HubLogger.logVerbose("to js: %s", js);
            return js;
        }

        @Override
        public String showLoading(String itemId, String taskId, float progress) {
            JavaScriptBridge.OutgoingMessage msg = new JavaScriptBridge.OutgoingMessage("UploadImg_showLoading");
            msg.putString("itemId", itemId);
            msg.putString("taskId", taskId);
            // progress is forwarded unchanged as a float, so its range is whatever the caller
            // supplies.
            msg.putFloat("progress", progress);
            String js = msg.toJavascript();
            HubLogger.logVerbose("to js: %s", js);
            return js;
        }

        @Override
        public String showResult(String result, String itemId, String taskId) {
            JavaScriptBridge.OutgoingMessage msg = new JavaScriptBridge.OutgoingMessage("UploadImg_showResult");
            msg.putString("itemId", itemId);
            msg.putString("taskId", taskId);
            msg.putString("result", result);
            String js = msg.toJavascript();
            HubLogger.logVerbose("to js: %s", js);
            return js;
        }
    }

    public static boolean openImagePicker(Activity activity, WebView webView, int itemId, String taskId) {
        ensureHandler(activity, webView);
        handler.openImagePicker(itemId, taskId);
        // Always returns true once the call is forwarded, whatever the picker later does.
        return true;
    }

    public static void shareImageUrl(Activity activity, WebView webView, String imgUrl, String thumUrl, String shareInfo) {
        ensureHandler(activity, webView);
        handler.shareImageURL(imgUrl, thumUrl, shareInfo);
    }

    public static void share(Activity activity, WebView webView, String channel, String title, String desc, String imageLocalUrl) {
        ensureHandler(activity, webView);
        handler.share(channel, title, desc, imageLocalUrl);
    }

    public static void onActivityResult(Activity activity, WebView webView, int requestCode, int resultCode, @Nullable Intent data) {
        ensureHandler(activity, webView);
        // If activity differs from the handler's activity, ensureHandler has already replaced the
        // handler, so the result goes to the new one.
        handler.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, WebView webView, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ensureHandler(activity, webView);
        // Permission results follow the same path: ensureHandler first, then the shared handler.
        handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
