/*
 * Drives CommonWebViewLayout inside a Robolectric activity, calling its JavaScript handler
 * directly as a page script would. setUp builds the layout with a provider that names the JS
 * interface gpc and sets a user agent. It also sets a WebViewState whose only effect is counting
 * close events in closes. page() fetches the handler registered under gpc from the shadow WebView.
 * The tests check the title, close-button visibility and close events; the browser and mail
 * intents the handler starts; and the 30-second load timeout that swaps content for the error view
 * until reload.
 */
package com.garbelix.sdk.utils.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.garbelix.sdk.R;
import com.syvitia.android.hub.HubTestRunner;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(HubTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonWebViewLayoutTest {
    private Activity activity;
    private CommonWebViewLayout layout;
    private int closes;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new CommonWebViewLayout(activity, new CommonWebViewLayout.WebViewProvider() {
            @Override
            public String getJsName() {
                return "gpc";
            }

            @Override
            public String getUserAgent() {
                return "HubTest/1.0";
            }
        });
        layout.setWebViewState(new CommonWebViewLayout.WebViewState() {
            @Override
            public void closeButtonClickListener() {
                closes++;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
            }

            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
            }
        });
        activity.setContentView(layout);
    }

    private JavaScriptHandler page() {
        // The cast holds only if the layout registered a JavaScriptHandler under the name
        // getJsName returned, here gpc.
        return (JavaScriptHandler) shadowOf(layout.getWebView()).getJavascriptInterface("gpc");
    }

    @Test
    public void pageCallsReachTheLayoutThroughItsJsHandler() {
        assertEquals("HubTest/1.0", layout.getWebView().getSettings().getUserAgentString());

        page().setTitle("Help centre");
        page().setNavBarCloseButton(true);
        page().closeView();
        // Handler calls may post to the main looper; idling it lets the title, visibility and
        // close count settle before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Help centre", ((TextView) layout.findViewById(R.id.webview_title)).getText().toString());
        // After setNavBarCloseButton(true) the close button is expected INVISIBLE, and closeView
        // still reaches closeButtonClickListener exactly once.
        assertEquals(View.INVISIBLE, layout.findViewById(R.id.webview_btn_close).getVisibility());
        assertEquals(1, closes);
    }

    @Test
    public void pageOpensTheBrowserAndTheMailChooser() {
        ShadowActivity shadow = shadowOf(activity);
        page().openNativeWeb("https://help.test/faq");
        // getNextStartedActivity removes the intent it returns, so the next call yields the mail
        // chooser, not the browser intent again.
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://help.test/faq", browser.getDataString());

        page().sendMail("Order 12", "support@help.test", "It did not arrive", null);
        Intent chooser = shadow.getNextStartedActivity();
        // sendMail starts a chooser. The mail intent itself sits inside it under EXTRA_INTENT,
        // with the address as the first EXTRA_EMAIL entry; the body argument and the trailing null
        // are not checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("support@help.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Order 12", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void pageThatDoesNotAnswerIn30sShowsTheErrorViewAndReloadRetries() {
        layout.loadUrl("https://help.test/slow");
        // Idling for a duration advances the looper clock. At 29 s the content is still shown; 2
        // more seconds pass the 30 s mark and trigger the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(View.VISIBLE, layout.findViewById(R.id.webview_content).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, layout.findViewById(R.id.webview_rl_error).getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.webview_content).getVisibility());

        // Reload shows the content again at once and reloads the same URL, which getLastLoadedUrl
        // ending in /slow confirms.
        layout.findViewById(R.id.webview_btn_reload).performClick();
        assertEquals(View.VISIBLE, layout.findViewById(R.id.webview_content).getVisibility());
        assertTrue(shadowOf(layout.getWebView()).getLastLoadedUrl().endsWith("/slow"));
    }
}
