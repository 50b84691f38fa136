/*
 * Bridges a WebView page and native code in both directions. Methods marked @JavascriptInterface
 * are callable from page scripts once the object is added with addJavascriptInterface. The
 * title-bar ones forward to the IJavaScriptOperationListener; the others open a link externally,
 * start email or share. Unmarked methods go the other way and run a script in the page through a
 * javascript: URL. setJavaScriptListener must be called before the page uses the title-bar or
 * close calls, since those use the listener directly.
 */
package com.garbelix.sdk.utils.common.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garbelix.util.LogUtils;

public class JavaScriptHandler {
    private WebView webView;
    private Context context;
    private String TAG = "JavaScriptHandler";
    private IJavaScriptOperationListener javaScriptListener;


    public JavaScriptHandler(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /** 呼叫網頁的 localHistory.goBack().
     */
    public void goBack() {
        String js = "localHistory.goBack()";
        // Loading a javascript: URL runs the script in the current page without navigating away.
        webView.loadUrl("javascript:" + js);
    }


    @JavascriptInterface
    public void closeView() {
        LogUtils.i(TAG, "closeView(Javascript)");
        // Runs on the bridge thread, so the listener must move any view work to the UI thread.
        javaScriptListener.onClose();
    }

    public String methodName()
    {
        return "gpc";
    }

    /** 開啟網頁 ，外部開啟
     */
    @JavascriptInterface
    public void openNativeWeb(String url) {
        LogUtils.i(TAG, "web(Javascript) url:$url");
        // WebViewUtils opens the URL in an outside app with ACTION_VIEW, not in this WebView.
        WebViewUtils.showURL(context, url);
    }


    @JavascriptInterface
    public void sendMail(String subject, String email, String message, String callback) {
        LogUtils.i(TAG, "sendMail(Javascript) ");
        // EmailUtils opens an email chooser and falls back to a mailto: intent if that fails.
        EmailUtils.sendEmailWithAllApps(context, subject, email, message);
    }

    /** 控制返回按鈕 顯示/隱藏
     * @param isHidden true:隱藏
     */
    @JavascriptInterface
    public void setNavBarBackButton(boolean isHidden) {
        LogUtils.i(TAG, "setNavBarBackButton(Javascript) " + isHidden);
        javaScriptListener.setNavBarBackButton(isHidden);
    }

    /** 設定nav bar 背景顏色
     *  @param hexColor color hex
     */
    @JavascriptInterface
    public void setNavBarBackGround(String hexColor) {
        LogUtils.i(TAG, "setNavBarBackGround:" + hexColor);
        javaScriptListener.onSetNavBarBackGround(hexColor);
    }

    /** 設定nav bar button 顏色
     * @param nativeButtonStyle "0":"BLACK",
                "1":"WHITE"
     */
    @JavascriptInterface
    public void setNavBarButtonStyle(String nativeButtonStyle) {
        LogUtils.i(TAG, "setNavBarButtonStyle: " + nativeButtonStyle);
      javaScriptListener.setNavBarButtonStyle(nativeButtonStyle);
    }

    /** 控制關閉按鈕 顯示/隱藏
     * @param isHidden true:隱藏
     */
    @JavascriptInterface
    public void setNavBarCloseButton(boolean isHidden) {
        LogUtils.i(TAG, "setNavBarCloseButton(Javascript)");
        javaScriptListener.setNavBarCloseButton(isHidden);
    }

    /** 設定Titile .
     *  @param title title text
     */
    @JavascriptInterface
    public void setTitle(String title) {
        LogUtils.i(TAG, "setTitle(Javascript)" + title);
        javaScriptListener.onSetTitle(title);
    }

    /** 設定nav 字體顏色
     * @param hexColor color hex
     */
    @JavascriptInterface
    public void setTitleColor(String hexColor) {
        LogUtils.i(TAG, "setTitleColor:" + hexColor);
        javaScriptListener.setTitleColor(hexColor);
    }

    @JavascriptInterface
    public void share(String title, String content, String link, String contentType) {
        LogUtils.i(TAG, "share(Javascript)");
        ShareUtils.share(context, title, content, link);
    }

    public void clearChatList() {
        String js = "chatList.clear()";
        // Uses the same javascript: URL mechanism as goBack, calling a page-defined chatList
        // object.
        webView.loadUrl("javascript:" + js);
    }

    public void setJavaScriptListener(IJavaScriptOperationListener javaScriptListener) {
        this.javaScriptListener = javaScriptListener;
    }


    public void onClose() {
        String js = "onClose()";
        // Calls the page's own onClose() script. This is separate from closeView, which goes from
        // the page to native.
        webView.loadUrl("javascript:" + js);
    }
}
