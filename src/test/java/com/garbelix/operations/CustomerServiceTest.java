package com.garbelix.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.sdk.OperationsProvider;

import com.garbelix.operations.livechat.LiveChatWebViewController;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.tsh.ui.TSHybridWebViewController;
import com.syvitia.android.hub.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** O1 and O2: the SDK starts with the host's proxy and opens customer service and live chat. */
@RunWith(HubTestRunner.class)
@Config(application = Application.class)
public class CustomerServiceTest {
    private Activity host;
    private String base;

    @Before
    public void setUp() throws Exception {
        OperationsSDKApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        OperationsProvider.getInstance().setManualCredentials("tok123", "1051");
        OperationsSDK.sharedInstance().setProxy(OperationsProvider.getInstance().createCompatProxy());
        final boolean[] done = {false};
        final GPCException[] error = {null};
        OperationsSDK.sharedInstance().init(e -> {
            error[0] = e;
            done[0] = true;
        });
        for (int i = 0; i < 250 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
        assertNull(error[0]);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        base = "http://" + HubTestRunner.server().host();
    }

    private <T extends Activity> T open(Class<T> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T page = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void ticketPageOpensWithTheHostsSSOToken() {
        assertTrue(OperationsSDK.sharedInstance().isInit());
        OperationsSDK.sharedInstance().tsHybrid.showPanel(host);
        TSHybridWebViewController page = open(TSHybridWebViewController.class, host);

        String url = shadowOf(page.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(base + "/goto/game/service/1051?mobile=1&login=1&sso_token=tok123&dev_ver="));
        assertTrue(url, url.contains("&is_payable=0"));
        assertTrue(url, url.endsWith("&method="));
        assertEquals("1", shadowOf(page.getWebView()).getLastAdditionalHttpHeaders().get("x-gpc-ticket-hybrid"));
    }

    @Test
    public void pageTurnsToLiveChat() {
        OperationsSDK.sharedInstance().tsHybrid.showPanel(host);
        TSHybridWebViewController page = open(TSHybridWebViewController.class, host);
        page.getJsHandler().turnTo("LiveChat", 0);
        shadowOf(Looper.getMainLooper()).idle();

        LiveChatWebViewController chat = open(LiveChatWebViewController.class, page);
        String url = shadowOf(chat.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(base + "/goto/game/livechat/1051?sso_token=tok123&uid=&game_info="));
        assertTrue(url, url.endsWith("&x-gpc-live-chat=1"));
    }

    @Test
    public void withoutATokenThePageOpensSignedOut() {
        OperationsProvider.getInstance().useRemoteProvider();
        OperationsSDK.sharedInstance().tsHybrid.showClosingAccount(host);
        TSHybridWebViewController page = open(TSHybridWebViewController.class, host);

        String url = shadowOf(page.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(base + "/goto/game/service/?mobile=1&login=1&sso_token=&dev_ver="));
        assertTrue(url, url.endsWith("&method=delete_account"));
    }

    @Test
    public void shareReachesTheSystemChooser() {
        OperationsSDK.sharedInstance().tsHybrid.showPanel(host);
        TSHybridWebViewController page = open(TSHybridWebViewController.class, host);
        page.getJsHandler().share("system", "Ticket", "My ticket 42", null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("My ticket 42", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
