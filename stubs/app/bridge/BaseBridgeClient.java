/*
 * Stand-in for the JsBridge library's BridgeWebViewClient (com.github.lzyzsd:JsBridge, not served by the
 * registry), under the name the app imports. The members WebViewClientAdapter overrides: the bridge
 * takes the URLs of its own "yy://" scheme (they are bridge messages, never pages) and lets every other
 * URL through; page and error callbacks keep the WebView's own behaviour.
 */
package app.bridge;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class BaseBridgeClient extends WebViewClient {
    public static final String BRIDGE_SCHEME = "yy://";

    protected final BridgeWebView webView;

    public BaseBridgeClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Bridge URLs are only swallowed here; JsBridge's client also hands them to the
        // BridgeWebView to process.
        return url != null && url.startsWith(BRIDGE_SCHEME);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }
}
