/*
 * Acts as the page on the gpc bridge: each test builds a web screen from the intent a host
 * started, calls the bridge entry point with a JSON wrapper, and reads back either the screen
 * started next or the script the app last evaluated in that web view. Replies are javascript:
 * calls of the native-to-JS function with a Base64 JSON argument, which decode strips and parses.
 * send, lastToPage and decode are public and static so other tests reuse them. The shared session
 * is logged out after each test so a login does not leak into the next.
 */
package com.syvitia.android.hub.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvitia.android.hub.HubTestRunner;
import com.syvitia.android.hub.R;
import com.syvitia.android.hub.bean.HubAccountInfo;
import com.syvitia.android.hub.main.ui.MainActivity;
import com.syvitia.android.hub.setting.ui.CommonSettingActivity;
import com.syvitia.android.hub.web.ui.GameLandscapeWebActivity;
import com.syvitia.android.hub.web.ui.GamePortraitWebActivity;
import com.syvitia.android.hub.web.ui.SingleLoadingWebActivity;
import com.syvitia.android.hub.web.ui.SingleWebActivity;

import app.hub.UserSession;

import hub.jsbridge.JavaScriptBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

/** The web screens and the page bridge ("gpc"), driven from the page's side. */
@RunWith(HubTestRunner.class)
public class WebBridgeTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    /** Opens a page as a page's openNewWebview does, and returns the started screen. */
    public static <T extends Activity> T openFrom(Activity host, Class<T> screen) {
        // Only the next started intent is consumed, so a test that opens several screens must read
        // each one in the order it was started.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static WebView webView(Activity a) {
        return a.findViewById(R.id.webview);
    }

    private static JavaScriptBridge bridge(Activity a) {
        return (JavaScriptBridge) shadowOf(webView(a)).getJavascriptInterface("gpc");
    }

    /** The page sends {handler, parameter, responseHandler}. */
    private static void send(Activity a, String handler, JSONObject parameter, String responseHandler) throws Exception {
        send(webView(a), handler, parameter, responseHandler);
    }

    public static void send(WebView web, String handler, JSONObject parameter, String responseHandler) throws Exception {
        JSONObject wrapper = new JSONObject().put("handler", handler);
        // The parameter goes in as a JSON string, not a nested object, and replies carry theirs
        // the same way, which is why the tests parse reply.getString("parameter") again.
        if (parameter != null) wrapper.put("parameter", parameter.toString());
        if (responseHandler != null) wrapper.put("responseHandler", responseHandler);
        ((JavaScriptBridge) shadowOf(web).getJavascriptInterface("gpc")).js_igghub_WebViewJavaScriptBridge_JSToNative(wrapper.toString());
        // Drains the main looper so work the bridge posted, such as starting a screen or
        // evaluating a reply, has run before the test checks it.
        ShadowLooper.idleMainLooper();
    }

    /** The message the app last sent to the page, decoded. */
    private static JSONObject lastToPage(Activity a) throws Exception {
        return lastToPage(webView(a));
    }

    /** The message the app last sent to the page in this WebView, decoded. */
    public static JSONObject lastToPage(WebView web) throws Exception {
        // Only the last evaluated script is kept, so each check must come right after the message
        // it expects, before anything else is sent.
        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertNotNull("nothing sent to the page", script);
        return decode(script);
    }

    /** A message the app sends to a page, {handler, parameter}, decoded from its script. */
    public static JSONObject decode(String script) throws Exception {
        String prefix = "javascript:js_igghub_WebViewJavaScriptBridge_NativeToJS('";
        assertTrue(script, script.startsWith(prefix));
        // Cuts off the prefix and the closing two characters, quote and parenthesis, leaving the
        // Base64 text; decoded as UTF-8 it is the JSON message.
        String b64 = script.substring(prefix.length(), script.length() - 2);
        return new JSONObject(new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8));
    }

    private static SingleWebActivity page() {
        Activity host = host();
        // Each call starts a new host and a new page at the same URL, so two calls give two open
        // pages.
        SingleWebActivity.start(host, "https://community.example/page", 1);
        return openFrom(host, SingleWebActivity.class);
    }

    @Test
    public void pageOpensScreensItNames() throws Exception {
        SingleWebActivity page = page();
        // The URL passed to start is loaded as is.
        assertEquals("https://community.example/page", shadowOf(webView(page)).getLastLoadedUrl());

        // isThirdPartyWebView true opens the loading screen instead of another page screen.
        send(page, "openNewWebview", new JSONObject().put("url", "https://third.example/").put("isThirdPartyWebView", true), null);
        SingleLoadingWebActivity loading = openFrom(page, SingleLoadingWebActivity.class);
        assertEquals("https://third.example/", shadowOf(webView(loading)).getLastLoadedUrl());

        send(page, "openNewWebview", new JSONObject().put("url", "https://community.example/next").put("statusBarColor", 2), null);
        openFrom(page, SingleWebActivity.class);

        // Type 1 opens the landscape game screen and type 2 the portrait one.
        send(page, "openGameView", new JSONObject().put("url", "https://game.example/").put("type", 1), null);
        openFrom(page, GameLandscapeWebActivity.class);
        send(page, "openGameView", new JSONObject().put("url", "https://game.example/").put("type", 2), null);
        openFrom(page, GamePortraitWebActivity.class);

        send(page, "openSettings", null, null);
        openFrom(page, CommonSettingActivity.class);

        send(page, "openNativeWeb", new JSONObject().put("url", "https://outside.example/"), null);
        // openNativeWeb leaves the app with a VIEW intent for the given URL.
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://outside.example/", browser.getDataString());

        send(page, "sendMail", new JSONObject().put("to", "help@community.example").put("title", "Hi").put("content", "Body"), null);
        // sendMail starts a chooser whose wrapped intent is a SEND with the address as the first
        // EMAIL entry.
        Intent mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@community.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // closeView finishes the screen that sent it.
        send(page, "closeView", null, null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageGetsRepliesWithItsResponseHandler() throws Exception {
        SingleWebActivity page = page();

        // A reply takes the request's handler name plus Callback and echoes the responseHandler
        // given.
        send(page, "getAppInfo", null, "cb_app");
        JSONObject reply = lastToPage(page);
        assertEquals("getAppInfoCallback", reply.getString("handler"));
        assertEquals("cb_app", reply.getString("responseHandler"));
        // gameId and language only need to be non-empty.
        JSONObject p = new JSONObject(reply.getString("parameter"));
        assertFalse(p.getString("gameId").isEmpty());
        assertFalse(p.getString("language").isEmpty());

        send(page, "setValueInMemory", new JSONObject().put("key", "draft").put("value", "hello"), null);
        // A value set in memory under a key is read back by the same page with getValueInMemory.
        send(page, "getValueInMemory", new JSONObject().put("key", "draft"), "cb_mem");
        reply = lastToPage(page);
        assertEquals("getValueInMemoryCallback", reply.getString("handler"));
        assertEquals("hello", new JSONObject(reply.getString("parameter")).getString("value"));

        // Only a non-negative inset is required.
        send(page, "getSafeInsetTop", null, "cb_inset");
        reply = lastToPage(page);
        assertEquals("getSafeInsetTopCallback", reply.getString("handler"));
        assertTrue(new JSONObject(reply.getString("parameter")).getInt("inset") >= 0);
    }

    @Test
    public void signedInPageGetsTheUserAndItsLogoutClearsTheSessionForMain() throws Exception {
        HubAccountInfo info = new HubAccountInfo();
        info.setUserId("5150");
        info.setAccessToken("token-5150");
        info.setType("facebook");
        // Expiry is an hour ahead in seconds, keeping the session valid through the test.
        info.setExpiresAt(System.currentTimeMillis() / 1000 + 3600);
        UserSession.getInstance().login(info);
        SingleWebActivity page = page();

        send(page, "getUserInfo", null, "cb_user");
        JSONObject p = new JSONObject(lastToPage(page).getString("parameter"));
        assertEquals("5150", p.getString("userId"));
        assertEquals("token-5150", p.getString("token"));
        send(page, "openNewWebview", new JSONObject().put("url", "https://third.example/").put("isThirdPartyWebView", true), null);
        SingleLoadingWebActivity other = openFrom(page, SingleLoadingWebActivity.class);
        send(other, "getUserInfo", null, "cb_user");
        // A screen opened as third party gets the user info with an empty token.
        assertEquals("", new JSONObject(lastToPage(other).getString("parameter")).getString("token"));

        send(page, "userLogout", null, null);
        assertFalse(UserSession.getInstance().isLoggedIn());
        // userLogout signs out, is pushed back to the page, and opens main.
        assertEquals("userLogout", lastToPage(page).getString("handler"));
        openFrom(page, MainActivity.class);
    }

    @Test
    public void unknownHandlerAndBadParametersGetExceptionCallback() throws Exception {
        SingleWebActivity page = page();

        // An unknown handler is answered with exceptionCallback naming it and a not-found error.
        send(page, "flyToMoon", null, "cb_x");
        JSONObject reply = lastToPage(page);
        assertEquals("exceptionCallback", reply.getString("handler"));
        JSONObject p = new JSONObject(reply.getString("parameter"));
        assertEquals("flyToMoon", p.getString("handler"));
        assertEquals("flyToMoon not found!", p.getString("error"));

        // A string where openGameView expects a numeric type is reported the same way, under
        // openGameView.
        send(page, "openGameView", new JSONObject().put("url", "https://game.example/").put("type", "wide"), null);
        reply = lastToPage(page);
        assertEquals("exceptionCallback", reply.getString("handler"));
        assertEquals("openGameView", new JSONObject(reply.getString("parameter")).getString("handler"));
    }

    @Test
    public void broadcastReachesEveryOpenPage() throws Exception {
        SingleWebActivity first = page();
        SingleWebActivity second = page();

        // The data string passes through untouched and arrives in both pages, the sender included.
        send(first, "broadcastEvent", new JSONObject().put("data", "{\"liked\":42}"), null);

        for (SingleWebActivity page : new SingleWebActivity[]{first, second}) {
            JSONObject pushed = lastToPage(page);
            assertEquals("broadcastEventCallback", pushed.getString("handler"));
            assertEquals("{\"liked\":42}", new JSONObject(pushed.getString("parameter")).getString("data"));
        }
    }

    @Test
    public void tabTapsArePushedToTheTabsPageAndThePageSetsTheBottomBar() throws Exception {
        // Built with no intent, main shows its first tab, whose fragment tag is tab1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        WebView home = main.getSupportFragmentManager().findFragmentByTag("tab1").requireView().findViewById(R.id.webview);

        // Tapping rlSearch while home is shown pushes clickCurrentTab with TAB_HOME.
        main.binding.rlSearch.performClick();
        ShadowLooper.idleMainLooper();
        JSONObject pushed = lastToPage(home);
        assertEquals("clickCurrentTab", pushed.getString("handler"));
        assertEquals(MainActivity.TAB_HOME, new JSONObject(pushed.getString("parameter")).getInt("tab"));

        main.binding.rlFavorite.performClick();
        // Moving to rlFavorite and back pushes switchToCurrentTab instead.
        main.binding.rlSearch.performClick();
        ShadowLooper.idleMainLooper();
        pushed = lastToPage(home);
        assertEquals("switchToCurrentTab", pushed.getString("handler"));
        assertEquals(MainActivity.TAB_HOME, new JSONObject(pushed.getString("parameter")).getInt("tab"));

        // setBottomToolsViewVisible false hides the bottom bar and true shows it again.
        send(home, "setBottomToolsViewVisible", new JSONObject().put("visible", false), null);
        assertEquals(View.GONE, main.binding.clBottom.getVisibility());
        send(home, "setBottomToolsViewVisible", new JSONObject().put("visible", true), null);
        assertEquals(View.VISIBLE, main.binding.clBottom.getVisibility());
        // a load that fails, and one that times out, show the error view and bring the bar back
        View error = main.getSupportFragmentManager().findFragmentByTag("tab1").requireView().findViewById(R.id.web_error_view);
        send(home, "setBottomToolsViewVisible", new JSONObject().put("visible", false), null);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, reported for the page's last loaded URL.
        shadowOf(home).getWebViewClient().onReceivedError(home, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(home).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.VISIBLE, main.binding.clBottom.getVisibility());
        // After retry the page hides the bar again, and a started load is left unfinished for 61
        // seconds, past the timeout the loading-screen test places between 59 and 61 seconds.
        error.findViewById(R.id.tv_reload).performClick();
        send(home, "setBottomToolsViewVisible", new JSONObject().put("visible", false), null);
        shadowOf(home).getWebViewClient().onPageStarted(home, shadowOf(home).getLastLoadedUrl(), null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.VISIBLE, main.binding.clBottom.getVisibility());

        send(home, "setUnreadCount", new JSONObject().put("tab", MainActivity.TAB_MESSAGE).put("count", 12), null);
        ShadowLooper.idleMainLooper();
        // Only the message tab's badge takes the count; the first tab's badge stays hidden.
        assertEquals(12, main.binding.viewUnreadCount3.getUnreadCount());
        assertEquals(View.GONE, main.binding.viewUnreadCount1.getVisibility());
    }

    @Test
    public void loadingScreenFollowsThePageLoadingStatusBarAndBackControls() throws Exception {
        Activity host = host();
        SingleLoadingWebActivity.Launcher.start(host, "https://community.example/a");
        SingleLoadingWebActivity screen = openFrom(host, SingleLoadingWebActivity.class);
        WebView web = webView(screen);
        View back = screen.findViewById(R.id.iv_left);
        // With no history to go back to, the back icon starts hidden.
        assertEquals(View.GONE, back.getVisibility());

        // the page loads, then follows a link
        shadowOf(web).pushEntryToHistory("https://community.example/a");
        shadowOf(web).pushEntryToHistory("https://community.example/b");
        // Finishing a page with two history entries shows the back icon, which goes back in the
        // web view instead of closing the screen.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://community.example/b");
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());

        // the page shows its own loading, then its content, and asks for dark status-bar icons
        send(screen, "setLoadingViewVisible", new JSONObject().put("visible", true), null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pb_loading).getVisibility());
        // The page's own loading view hides the web view while it shows.
        assertEquals(View.GONE, web.getVisibility());
        send(screen, "setLoadingViewVisible", new JSONObject().put("visible", false), null);
        assertEquals(View.VISIBLE, web.getVisibility());
        send(screen, "setStatusBarColor", new JSONObject().put("statusBarColor", 1), null);
        // statusBarColor 1 sets the light status bar flag, which gives dark icons.
        assertTrue((screen.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        send(screen, "setBackKeyEnable", new JSONObject().put("enable", false), null);
        // With back disabled the back key leaves the screen open; once enabled again it finishes
        // the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        send(screen, "setBackKeyEnable", new JSONObject().put("enable", true), null);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loadingScreenTimesOutWith9999AndRetries() throws Exception {
        Activity host = host();
        SingleLoadingWebActivity.Launcher.start(host, "https://slow.example/");
        SingleLoadingWebActivity screen = openFrom(host, SingleLoadingWebActivity.class);
        WebView web = webView(screen);
        View error = screen.findViewById(R.id.web_error_view);

        // the engine starts the page and never finishes it
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://slow.example/", null);
        // Progress from the chrome client reaches the loading bar as the same number, 30.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
        assertEquals(30, ((android.widget.ProgressBar) screen.findViewById(R.id.pb_loading)).getProgress());
        // 59 seconds after the start the error view is still hidden; 2 more, 61 in all, and the
        // timeout has fired.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(View.GONE, error.getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // The timeout is shown as code 9999 in the error text.
        assertTrue(((TextView) screen.findViewById(R.id.tv_error_msg)).getText().toString().contains("9999"));

        // Retry hides the error view, and the web view comes back once the page finishes.
        screen.findViewById(R.id.tv_reload).performClick();
        assertEquals(View.GONE, error.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://slow.example/");
        assertEquals(View.VISIBLE, web.getVisibility());

        // tel: and mailto: links are not loaded as pages
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:+100200300"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@community.example"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://community.example/b"));

        // The right header icon closes the loading screen.
        screen.findViewById(R.id.iv_right).performClick();
        assertTrue(screen.isFinishing());
    }
}
