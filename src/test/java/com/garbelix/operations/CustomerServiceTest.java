/*
 * Drives a hub page's turnTo and share messages through the started operations SDK and checks what
 * the opened screens load or send. Each test starts the SDK and opens a page first; turnTo then
 * sends the request with game id 1051 and reads the URL the panel's web view last loaded, so the
 * asserted prefixes fix the order of the query.
 */
package com.garbelix.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garbelix.operations.base.BaseWebActivity;
import com.garbelix.operations.livechat.LiveChatWebViewController;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.tsh.ui.TSHybridWebViewController;
import com.syvitia.android.hub.HubTestRunner;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** O1 and O2: the operations SDK the app starts opens customer service and live chat as a hub page's turnTo asks. */
@RunWith(HubTestRunner.class)
public class CustomerServiceTest {
    private HubPage page;
    private String base;

    @Before
    public void setUp() throws Exception {
        HubPage.startSdk();
        page = HubPage.open();
        base = "http://" + HubTestRunner.server().host();
    }

    /** The page asks for a panel; returns the URL the opened panel loads. */
    private String turnTo(String type, String token) throws Exception {
        page.send("turnTo", new JSONObject().put("type", type).put("ssoToken", token).put("gameId", "1051"));
        // Only "TSH" is expected to open the ticket screen; any other type is expected to open
        // live chat.
        Class<? extends Activity> screen = type.equals("TSH") ? TSHybridWebViewController.class : LiveChatWebViewController.class;
        // The screen started from the page activity is cast to BaseWebActivity to reach its web
        // view, whose last loaded URL is returned.
        return shadowOf(((BaseWebActivity) HubPage.started(page.activity, screen)).getWebView()).getLastLoadedUrl();
    }

    @Test
    public void ticketPageOpensWithThePagesSSOToken() throws Exception {
        String url = turnTo("TSH", "tok123");
        // The token given to turnTo reaches sso_token; dev_ver is checked only by its key, and the
        // URL must end with an empty method value.
        assertTrue(url, url.startsWith(base + "/goto/game/service/1051?mobile=1&login=1&sso_token=tok123&dev_ver="));
        assertTrue(url, url.contains("&is_payable=0"));
        assertTrue(url, url.endsWith("&method="));
    }

    @Test
    public void liveChatOpens() throws Exception {
        String url = turnTo("LiveChat", "tok123");
        assertTrue(url, url.startsWith(base + "/goto/game/livechat/1051?sso_token=tok123&uid="));
        assertTrue(url, url.contains("&game_info=version%3A"));
        assertTrue(url, url.endsWith("&x-gpc-live-chat=1"));
    }

    @Test
    public void withoutATokenOrSessionThePageOpensSignedOut() throws Exception {
        // With the shared session ended and an empty token, sso_token is expected to stay empty.
        GPCSessionManager.sharedInstance().onDestroy();
        String url = turnTo("TSH", "");
        assertTrue(url, url.startsWith(base + "/goto/game/service/1051?mobile=1&login=1&sso_token=&dev_ver="));
    }

    @Test
    public void shareReachesTheSystemChooser() throws Exception {
        File image = new File(page.activity.getCacheDir(), "ticket.png");
        // Three arbitrary bytes are enough, since the share copies the file and never decodes it.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        page.send("share", new JSONObject().put("title", "Ticket").put("content", "My ticket 42").put("imageURL", image.getPath()));
        Intent chooser = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Ticket", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("My ticket 42", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A plain file path is copied and served by the share file provider, so the stream is a
        // content URI under its authority; the first 44 characters cover the scheme, the authority
        // and the slash.
        assertEquals("content://com.syvitia.android.hub.ops.share/", stream.toString().substring(0, 44));
    }
}
