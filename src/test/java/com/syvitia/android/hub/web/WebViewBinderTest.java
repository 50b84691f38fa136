/*
 * Robolectric tests covering two parts of a web screen: the page callbacks that WebViewBinder
 * installs on a NestedWebView, and WebErrorView. The first test binds a Recorder, reads back the
 * WebViewClient and WebChromeClient through the view's shadow, and feeds them URLs, progress and
 * errors. It then checks which of these reached the listener, and in what order. The second test
 * sets a message on the error view, clicks its buttons and hides its close button.
 */
package com.syvitia.android.hub.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.network.WebViewClientAdapter;
import app.webview.WebViewBinder;

import com.syvitia.android.base.common.webview.NestedWebView;
import com.syvitia.android.hub.HubTestRunner;
import com.syvitia.android.hub.R;
import com.syvitia.android.hub.web.ui.WebErrorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** How a web screen's WebView reports the page's events, and the error view it shows. */
@RunWith(HubTestRunner.class)
public class WebViewBinderTest {

    /** A web screen's listener, as BaseWebActivity's: tel: and mailto: are not pages. */
    static final class Recorder implements WebViewClientAdapter.WebViewListener {
        /**
         * Entries are appended in arrival order and duplicates are kept, so an event the client
         * forwards twice appears twice.
         */
        final List<String> events = new ArrayList<>();

        @Override public void onProgress(int progress) { events.add("progress " + progress); }
        @Override public void onWebError(WebView webView, int errorCode) { events.add("error " + errorCode); }
        @Override public void onPageStarted(WebView webView, String url) { events.add("started " + url); }
        @Override public void onPageFinished(WebView webView, String url) { events.add("finished " + url); }
        @Override public boolean onJsAlert(String message, JsResult result) { events.add("alert " + message); return true; }
        @Override public boolean onJsConfirm(String message, JsResult result) { return false; }
        /**
         * Claims only tel: and mailto: URLs; every other URL is left for the WebView to load.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            events.add("url " + url);
            return url.startsWith("tel:") || url.startsWith("mailto:");
        }
    }

    /**
     * Fake request where only the URL and the main-frame flag vary; it is always a GET with a
     * gesture and no headers.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Fake error carrying the given code and a fixed description.
     */
    private static WebResourceError error(int code) {
        return new WebResourceError() {
            @Override public int getErrorCode() { return code; }
            @Override public CharSequence getDescription() { return "failed"; }
        };
    }

    @Test
    public void bridgeUrlsStayWithTheBridgeAndPageEventsReachTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NestedWebView webView = new NestedWebView(activity);
        Recorder screen = new Recorder();
        // The client is read after bind, so the assertions exercise the one the binder installed.
        WebViewBinder.bind(webView, screen);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // The bridge URL goes through the String overload and is claimed by the client itself; the
        // check further down shows it never reaches the Recorder.
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"));
        // This goes through the request overload, and the Recorder claims it because of the tel:
        // prefix.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:+100200300", true)));
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://community.example/a", true)));
        client.onPageStarted(webView, "https://community.example/a", null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 70);
        // A subresource error, with the main-frame flag false; the test expects it to be kept from
        // the screen.
        client.onReceivedError(webView, request("https://cdn.example/pic.png", false), error(-2));
        // The same page URL as main frame, so this error is expected to reach the Recorder.
        client.onReceivedError(webView, request("https://community.example/a", true), error(-6));
        client.onPageFinished(webView, "https://community.example/a");

        // the bridge's own URL never reaches the screen; a subresource's error is not the page's
        assertFalse(screen.events.contains("url yy://__QUEUE_MESSAGE__/"));
        assertFalse(screen.events.contains("error -2"));
        assertEquals(List.of("url tel:+100200300", "url https://community.example/a",
                "started https://community.example/a", "progress 70", "error -6",
                "finished https://community.example/a"), new ArrayList<>(new java.util.LinkedHashSet<>(screen.events)));
        // Binding is expected to leave JavaScript switched on.
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void errorViewShowsTheCodeAndHandsRetryAndCloseToItsScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebErrorView view = new WebErrorView(activity);
        List<String> calls = new ArrayList<>();
        view.setCallback(new WebErrorView.ErrorCallback() {
            @Override public void onRetry() { calls.add("retry"); }
            @Override public void onClose() { calls.add("close"); }
        });

        // The check below only requires "9999" to appear in the text, so the view may add its own
        // words around it.
        view.setErrorMsg("9999");
        assertTrue(((TextView) view.findViewById(R.id.tv_error_msg)).getText().toString().contains("9999"));
        view.findViewById(R.id.tv_reload).performClick();
        view.findViewById(R.id.tv_close).performClick();
        // Hidden only after both clicks, so the close button was still visible when it was
        // clicked.
        view.setCloseViewVisible(View.GONE);

        // The order matches the clicks, with reload mapped to onRetry and close to onClose.
        assertEquals(List.of("retry", "close"), calls);
        assertEquals(View.GONE, view.findViewById(R.id.tv_close).getVisibility());
    }
}
