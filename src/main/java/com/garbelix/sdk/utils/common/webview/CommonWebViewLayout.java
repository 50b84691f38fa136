/*
 * Builds a web page container with a title bar (back button, title, close button), a progress bar,
 * the WebView and an error panel with a reload button. The constructor inflates the layout, wires
 * a JavaScriptHandler under the provider's JS name and installs the chrome and page clients. Page
 * scripts then restyle the title bar through the listener, with each change posted to the UI
 * thread. loadUrl shows the web panel, starts loading and arms a 30-second timer. Page finish or
 * any error cancels that timer; otherwise run() stops loading and shows the error panel. Host code
 * follows page events and the close button through a WebViewState.
 */
package com.garbelix.sdk.utils.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.garbelix.sdk.R;
import com.garbelix.util.LogUtils;

import java.util.Map;

/**
 * Implements Runnable so the view itself is the timeout task; the same instance is posted and
 * removed, which lets removeCallbacks(this) clear every pending timeout at once.
 */
public class CommonWebViewLayout extends RelativeLayout implements View.OnClickListener, Runnable {

    /**
     * Values a page passes to setNavBarButtonStyle; only the black value is compared, so any other
     * string selects the normal icons.
     */
    public static final String NAVBAR_BUTTON_STYLE_BLACK = "0";
    public static final String NAVBAR_BUTTON_STYLE_WHITE = "1";
    private String TAG = "CommonWebViewLayout";
    private Context context;
    private WebView webView;
    private RelativeLayout layoutTitle;
    private TextView titleTextView;
    private RelativeLayout layoutWebView;
    private RelativeLayout layoutError;
    private ImageButton backBtn, closeBtn;
    private ProgressBar progressBar;
    private JavaScriptHandler javaScriptHandler;
    private Button reloadBtn;
    private String url;
    /**
     * Carries the load timeout; built on the constructing thread's looper, so run() executes on
     * that thread.
     */
    private Handler taskHandler;
    /**
     * Headers from the last loadUrl(url, headers); loadUrl(url) does not clear them, so reLoad
     * keeps reusing them after a header-less load.
     */
    private Map<String, String> httpHeaders;
    /**
     * True while the error panel is up; the progress callback reads it to keep the back button
     * hidden on the error panel.
     */
    private boolean isWebError = false;

    public CommonWebViewLayout(Context context, WebViewProvider webViewProvider) {
        super(context);
        this.context = context;
        this.provider = webViewProvider;
        initView(context);
        webViewInit(context);
        // Looper.myLooper() ties the timer to the thread that runs the constructor, the same
        // thread where run() later changes views.
        taskHandler = new Handler(Looper.myLooper());
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.gpc_a_common_webview, this);
        layoutTitle = findViewById(R.id.webview_rl_title);
        layoutWebView = findViewById(R.id.webview_content);
        layoutError = findViewById(R.id.webview_rl_error);
        webView = findViewById(R.id.webview_web);
        backBtn = findViewById(R.id.webview_btn_back);
        closeBtn = findViewById(R.id.webview_btn_close);
        titleTextView = findViewById(R.id.webview_title);
        progressBar = findViewById(R.id.webview_content_load_progress);
        reloadBtn = findViewById(R.id.webview_btn_reload);
        backBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);
        // Back starts hidden; the progress callback shows it only once the WebView has history to
        // return to.
        backBtn.setVisibility(INVISIBLE);
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so a hidden button keeps its space in the title bar.
     */
    private void setViewVisibility(View view, boolean isHidden) {
        LogUtils.d(TAG, "setViewVisibility isHidden:" + isHidden);
        if (isHidden) {
            view.setVisibility(INVISIBLE);
        } else {
            view.setVisibility(VISIBLE);
        }
    }

    private void showErrorView() {
        // Set before the panels change, so later progress callbacks see the error state and keep
        // back hidden.
        isWebError = true;
        layoutWebView.setVisibility(GONE);
        layoutError.setVisibility(VISIBLE);
    }

    private void showWebView() {
        isWebError = false;
        layoutWebView.setVisibility(VISIBLE);
        layoutError.setVisibility(GONE);
    }

    @SuppressLint("JavascriptInterface")
    private void webViewInit(Context context) {

        javaScriptHandler = new JavaScriptHandler(context, webView);
        // Page calls reach these methods on a WebView background thread, so each one posts its
        // work to this view's UI thread before touching widgets.
        javaScriptHandler.setJavaScriptListener(new IJavaScriptOperationListener() {
            @Override
            public void onClose() {
                post(() -> notifyCloseClicked());
            }

            @Override
            public void onSetNavBarBackGround(String bgColor) {
                post(() -> applyHeaderBackground(bgColor));
            }

            @Override
            public void onSetTitle(String title) {
                post(() -> applyTitle(title));
            }

            @Override
            public void setNavBarBackButton(boolean isHidden) {
                post(() -> setBackButtonHiddenFromJs(isHidden));
            }

            @Override
            public void setNavBarButtonStyle(String style) {
                post(() -> applyNavBarButtonStyle(style));
            }

            @Override
            public void setNavBarCloseButton(boolean isHidden) {
                post(() -> setCloseButtonHidden(isHidden));
            }

            @Override
            public void setTitleColor(String hexColor) {
                post(() -> applyTitleColor(hexColor));
            }

            private void applyNavBarButtonStyle(String style) {
                setWebViewNavBarButtonStyle(style);
            }

            private void applyTitleColor(String hexColor) {
                try {
                    // A string Color.parseColor rejects is logged and the title color stays
                    // unchanged, so a bad value from the page cannot crash the view.
                    setWebViewTitleColor(Color.parseColor(hexColor));
                } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                    LogUtils.e(TAG, "applyTitleColor", e);
                }
            }


            private void applyHeaderBackground(String hexColor) {
                try {
                    setHeaderViewBackgroundColor(Color.parseColor(hexColor));
                } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                    LogUtils.e(TAG, "applyHeaderBackground", e);
                }
            }

            private void notifyCloseClicked() {
                // The host may not have set a state listener yet; a close request from the page is
                // then ignored.
                if (null != webViewState) {
                    webViewState.closeButtonClickListener();
                }
            }

            private void setBackButtonHiddenFromJs(boolean isHidden) {
                LogUtils.d(TAG, "JS setNavBarBackButton isHidden:" + isHidden);
                setBackButtonHidden(isHidden);
            }

            private void setCloseButtonHidden(boolean isHidden) {
                LogUtils.d(TAG, "closeBtn setViewVisibility isHidden:" + isHidden);
                setViewVisibility(closeBtn, isHidden);
            }

            private void applyTitle(String title) {
                setTitle(title);
            }
        });


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //允許JS
        webSettings.setDomStorageEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); //允許混合加載
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // The listener was attached above, so the handler already forwards page calls when it is
        // exposed under the provider's name.
        webView.addJavascriptInterface(javaScriptHandler, provider.getJsName()); //註冊js Handler
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //說明支援自適應螢幕大小

        // Replaces the default user agent with the provider's string for every request this
        // WebView makes.
        webSettings.setUserAgentString(provider.getUserAgent());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 means the load is done and the bar is hidden; any lower value shows the bar
                // at that percent.
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                // From 71 percent on, back visibility is recomputed: it is hidden when there is no
                // history or the error panel is up. For example, progress 80 with canGoBack true
                // and isWebError false shows it, but the same with isWebError true keeps it
                // hidden.
                if (newProgress > 70) {
                    // 錯誤頁面時不顯示返回按鈕
                    LogUtils.d(TAG, "onProgressChanged view.canGoBack():" +
                            view.canGoBack() + " ;isWebError:" + isWebError);
                    setBackButtonHidden((view.canGoBack() == false) || isWebError ? true : false);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page ends the 30-second timeout.
                cancelStopLoadTask();
                LogUtils.i(TAG, "onPageFinished:" + url);
                LogUtils.i(TAG, "onPageFinished Title:" + view.getTitle());
                if (webViewState != null) {
                    webViewState.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                cancelStopLoadTask();
                // Only a main-frame failure swaps the page for about:blank and the error panel;
                // failed images or scripts are just logged and forwarded.
                if (request.isForMainFrame()) {
                    view.loadUrl("about:blank");
                    showErrorView();
                }
                LogUtils.e(TAG, "onReceivedError:" + error.getErrorCode() + " " + error.getDescription());
                if (webViewState != null) {
                    webViewState.onReceivedError(view, request, error);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // An HTTP error status cancels the timeout but leaves the web panel showing.
                cancelStopLoadTask();
                LogUtils.e(TAG, "onReceivedHttpError:" + errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());
                if (webViewState != null) {
                    webViewState.onReceivedHttpError(view, request, errorResponse);
                }
            }


            //攔截請求url
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.i(TAG, url);
                if (webViewState != null) {
                    // The listener only observes. The return value comes from the default client,
                    // which lets the WebView load the URL itself. A fresh 30-second timeout is
                    // then armed for the new navigation.
                    webViewState.shouldOverrideUrlLoading(view, url);
                }
                stopLoadIfNeedByTimeout();
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public void cancelStopLoadTask() {
        try {
            // Removes every pending post of this runnable, so timers armed by several navigations
            // all end together.
            taskHandler.removeCallbacks(this);
        } catch (Exception e) {
            LogUtils.e(TAG, "cancelStopLoadTask", e);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public void loadUrl(String url, Map<String, String> httpHeaders) {
        LogUtils.w(TAG, "loadUrl:" + url);
        this.url = url;
        this.httpHeaders = httpHeaders;
        // The web panel is shown before loading, so reload from the error panel hides the error
        // view again.
        showWebView();
        webView.loadUrl(url, httpHeaders);
        stopLoadIfNeedByTimeout();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.webview_btn_back) {
            if (webView.canGoBack()) {
                LogUtils.w(TAG, "canGoBack");
                webView.goBack();
            }
        } else if (view.getId() == R.id.webview_btn_close) {
            // Close is handed entirely to the host's WebViewState; nothing is torn down here.
            webViewState.closeButtonClickListener();
        } else if (view.getId() == R.id.webview_btn_reload) {
            reLoad();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public void reLoad() {
        // The overload is chosen by whether headers were stored, and url is whatever the last
        // loadUrl set.
        if (httpHeaders == null) {
            loadUrl(url);
        } else {
            loadUrl(url, httpHeaders);
        }
    }

    @Override
    public void run() {
        try {
            webView.stopLoading();
            showErrorView();
        } catch (Exception e) {
            LogUtils.e(TAG, "stopLoading", e);
        }
    }

    public void setHeaderViewBackgroundColor(int color) {
        LogUtils.i(TAG, "setHeaderViewBackgroundColor: " + color);
        layoutTitle.setBackgroundColor(color);
    }


    public void setTitle(String titleTxt) {
        if (titleTextView != null) {
            titleTextView.setText(titleTxt);
        }
    }


    public void setWebViewNavBarButtonStyle(String style) {
        // Calling equals on the constant also handles a null style, which falls to the normal
        // icons.
        if (NAVBAR_BUTTON_STYLE_BLACK.equals(style)) {
            backBtn.setImageResource(R.drawable.gpc_a_icon_webview_back_dark);
            closeBtn.setImageResource(R.drawable.gpc_a_icon_webview_close_dark);
        } else {
            backBtn.setImageResource(R.drawable.gpc_a_icon_webview_back_normal);
            closeBtn.setImageResource(R.drawable.gpc_a_icon_webview_close_normal);
        }
    }

    public void stopLoadIfNeedByTimeout() {
        try {
            // 30 * 1000 = 30000 ms before run() gives up on the page.
            taskHandler.postDelayed(this, 30 * 1000); // 超過30秒連接網頁還沒回應，停止讀取
        } catch (Exception e) {
            LogUtils.e(TAG, "stopLoadByTimeout", e);
        }
    }

    /**
     * Header-less variant; it leaves httpHeaders as they were.
     */
    public void loadUrl(String url) {
        LogUtils.w(TAG, "loadUrl:" + url);
        this.url = url;
        showWebView();
        webView.loadUrl(url);
        stopLoadIfNeedByTimeout();
    }

    private void setBackButtonHidden(boolean isHidden) {
        setViewVisibility(backBtn, isHidden);
    }

    public WebView getWebView() {
        return webView;
    }

    private WebViewState webViewState;
    private WebViewProvider provider;

    public void setBackBtnIcon(int backBtnIcon) {
        backBtn.setImageResource(backBtnIcon);
    }

    public void setCloseBtnIcon(int closeBtnIcon) {
        closeBtn.setImageResource(closeBtnIcon);
    }

    /**
     * Unlike the page path, a color string Color.parseColor rejects throws to the caller here.
     */
    public void setHeaderBackgroundColor(final String headerBackgroundColor) {
        setHeaderViewBackgroundColor(Color.parseColor(headerBackgroundColor));
    }

    public void setWebViewState(WebViewState webViewState) {
        this.webViewState = webViewState;
    }

    public void setWebViewTitleColor(int color) {
        titleTextView.setTextColor(color);
    }

    /**
     * Host callbacks that mirror the WebView client events. shouldOverrideUrlLoading returns
     * nothing, so the host cannot block a navigation through it.
     */
    public interface WebViewState {
        void closeButtonClickListener();

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, WebResourceRequest request,
                             WebResourceError error);

        void onReceivedHttpError(WebView webView, WebResourceRequest request,
                                 WebResourceResponse errorResponse);

        void shouldOverrideUrlLoading(WebView view, String url);
    }

    /**
     * Supplies the name page scripts use to reach JavaScriptHandler and the user agent; both are
     * read once, in webViewInit.
     */
    public interface WebViewProvider {
        String getJsName();

        String getUserAgent();
    }
}
