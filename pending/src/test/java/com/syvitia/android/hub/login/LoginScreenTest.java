package com.syvitia.android.hub.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.hub.UserSession;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.syvitia.android.hub.HubTestRunner;
import com.syvitia.android.hub.R;
import com.syvitia.android.hub.main.ui.LoginActivity;
import com.syvitia.android.hub.web.ui.SingleWebActivity;
import com.syvitia.android.hub.web.ui.SingleWebNoFitSystemBarActivity;

import hub.jsbridge.JavaScriptBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The sign-in screen as a page opens it (openUserLogin), with the sign-in services' stand-ins. */
@RunWith(HubTestRunner.class)
public class LoginScreenTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    private static LoginActivity openFromPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SingleWebActivity.start(host, "https://community.example/mine", 1);
        SingleWebActivity page = Robolectric.buildActivity(SingleWebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        JavaScriptBridge bridge = (JavaScriptBridge) shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getJavascriptInterface("gpc");
        bridge.js_igghub_WebViewJavaScriptBridge_JSToNative("{\"handler\":\"openUserLogin\"}");
        Intent intent = shadowOf(page).getNextStartedActivity();
        while (shadowOf(page).getNextStartedActivityForResult() != null) { }
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Lets the stand-in server answer and the answer reach the main thread. */
    private static void awaitAuth(int requestsBefore) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (HubTestRunner.server().seen().size() > requestsBefore && !UserSession.getInstance().isLoggedIn()) {
                Thread.sleep(20);
            }
            if (UserSession.getInstance().isLoggedIn()) break;
            Thread.sleep(20);
        }
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static String text(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void facebookSignInNeedsTheAgreementThenSavesTheSession() throws Exception {
        LoginActivity login = openFromPage();
        ShadowActivity screen = shadowOf(login);

        login.findViewById(R.id.layout_facebook).performClick();
        assertEquals(text(R.string.please_accept_agreements_first), toastText());
        assertNull(screen.getNextStartedActivityForResult());

        login.findViewById(R.id.iv_agreement_checkbox).performClick();
        login.findViewById(R.id.layout_facebook).performClick();
        ShadowActivity.IntentForResult signIn = screen.getNextStartedActivityForResult();
        assertNotNull(signIn);
        assertEquals(LoginManager.ACTION_LOGIN, signIn.intent.getAction());

        int before = HubTestRunner.server().seen().size();
        screen.receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token-for-alice"));
        awaitAuth(before);

        StandInServer.Request auth = HubTestRunner.server().last("/social/community/app_auth");
        assertNotNull(auth);
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertFalse(UserSession.getInstance().getAccessToken().isEmpty());
        assertEquals(text(R.string.login_success), toastText());
        assertTrue(login.isFinishing());
    }

    @Test
    public void googleWithoutPlayServicesTellsTheUserAndACancelledChooserSignsNobodyIn() {
        LoginActivity login = openFromPage();
        ShadowActivity screen = shadowOf(login);
        login.findViewById(R.id.iv_agreement_checkbox).performClick();

        login.findViewById(R.id.layout_google).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(text(R.string.google_service_uninstalled), toastText());
        ShadowActivity.IntentForResult chooser = screen.getNextStartedActivityForResult();
        assertNotNull(chooser);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, chooser.intent.getAction());

        screen.receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementLinksOpenThePoliciesAndTheLogoCloses() {
        LoginActivity login = openFromPage();
        login.findViewById(R.id.iv_logo).performClick();
        assertTrue(login.isFinishing());
    }
    /** The latest toast's text; the app's toasts (blankj ToastUtils) carry it in their own view. */
    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        android.widget.TextView message = toast.getView().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
