/*
 * Drives the sign-in screen as a page opens it: a SingleWebActivity's JavaScriptBridge receives
 * openUserLogin, and the LoginActivity it starts is built. Each sign-in route is then followed:
 * Facebook, Google and passport, plus the agreement links and the logo. Results of the outside
 * sign-in activities are fed back with receiveResult, and the hub's answers come from
 * HubTestRunner's server. awaitAuth pumps the main looper until the screen finishes or a new toast
 * appears. signOut runs after each test so the next starts signed out. The static page field keeps
 * the page activity, so a test can read what was pushed back into its WebView.
 */
package com.syvitia.android.hub.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.hub.UserSession;
import app.sdk.SdkManager;

import com.facebook.login.LoginManager;
import com.garbelix.sdk.account.passport.GPCPassportLoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.syvitia.android.hub.HubTestRunner;
import com.syvitia.android.hub.R;
import com.syvitia.android.hub.base.BaseWebActivity;
import com.syvitia.android.hub.main.ui.LoginActivity;
import com.syvitia.android.hub.web.WebBridgeTest;
import com.syvitia.android.hub.web.ui.SingleWebActivity;
import com.syvitia.android.hub.web.ui.SingleWebNoFitSystemBarActivity;

import hub.jsbridge.JavaScriptBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import passport.PassportSignInActivity;
import standin.PassportPage;
import standin.StandInServer;

/** The sign-in screen as a page opens it (openUserLogin), with the sign-in services' stand-ins. */
@RunWith(HubTestRunner.class)
public class LoginScreenTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
        // With no player signed in on PassportPage, a later passport attempt gets the cancel
        // answer unless a test signs one in.
        PassportPage.signIn(null);
    }

    /** The page that opened the sign-in screen. */
    private static SingleWebActivity page;

    private static LoginActivity openFromPage() {
        return loginFromPage().get();
    }

    private static ActivityController<LoginActivity> loginFromPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is started from a plain host activity, and the intent it recorded builds a real
        // SingleWebActivity, so its WebView and bridge exist.
        SingleWebActivity.start(host, "https://community.example/mine", 1);
        page = Robolectric.buildActivity(SingleWebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        JavaScriptBridge bridge = (JavaScriptBridge) shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getJavascriptInterface("gpc");
        // The JSON names the openUserLogin handler, the form a page script's message takes through
        // the bridge.
        bridge.js_igghub_WebViewJavaScriptBridge_JSToNative("{\"handler\":\"openUserLogin\"}");
        Intent intent = shadowOf(page).getNextStartedActivity();
        // Empties the page's queue of activities started for result; only the plain started intent
        // is used.
        while (shadowOf(page).getNextStartedActivityForResult() != null) { }
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    /** Lets the stand-in server answer and the answer reach the screen: it closes, or tells the error. */
    private static void awaitAuth(LoginActivity login) throws InterruptedException {
        // The toast count is read first, so only a toast shown after this point ends the wait.
        // With isFinishing and the 10-second limit, the loop returns on success, on a reported
        // error or on timeout, and callers assert which happened.
        int toasts = ShadowToast.shownToastCount();
        long end = System.currentTimeMillis() + 10_000;
        while (!login.isFinishing() && ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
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
        // Without the agreement ticked, tapping Facebook only shows the please-accept toast and
        // starts nothing.
        assertEquals(text(R.string.please_accept_agreements_first), toastText());
        assertNull(screen.getNextStartedActivityForResult());

        login.findViewById(R.id.iv_agreement_checkbox).performClick();
        login.findViewById(R.id.layout_facebook).performClick();
        ShadowActivity.IntentForResult signIn = screen.getNextStartedActivityForResult();
        assertNotNull(signIn);
        assertEquals(LoginManager.ACTION_LOGIN, signIn.intent.getAction());

        // Hands the screen a Facebook result carrying an access token; the screen then
        // authenticates with the hub, recorded at /social/community/app_auth.
        screen.receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token-for-alice"));
        awaitAuth(login);

        StandInServer.Request auth = HubTestRunner.server().last("/social/community/app_auth");
        assertNotNull(auth);
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertFalse(UserSession.getInstance().getAccessToken().isEmpty());
        assertEquals(text(R.string.login_success), toastText());
        assertTrue(login.isFinishing());
        // On success the session's user id is pushed back to the opening page as a userLogin
        // message, with the id inside its JSON parameter string.
        JSONObject pushed = WebBridgeTest.lastToPage((android.webkit.WebView) page.findViewById(R.id.webview));
        assertEquals("userLogin", pushed.getString("handler"));
        assertEquals(UserSession.getInstance().getUserId(), new JSONObject(pushed.getString("parameter")).getString("userId"));

        // the signed-in user's device is registered for push
        StandInServer.Request push = null;
        // Registration may arrive after sign-in, so this polls for up to 10 s for a
        // register_device request whose user_id form field matches the session, passing over one
        // with another user_id.
        for (long end = System.currentTimeMillis() + 10_000; push == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            StandInServer.Request r = HubTestRunner.server().last("/common/push/register_device");
            if (r != null && UserSession.getInstance().getUserId().equals(r.form().get("user_id"))) push = r;
        }
        assertNotNull("push not registered", push);
    }

    @Test
    public void googleWithoutPlayServicesTellsTheUserAndACancelledChooserSignsNobodyIn() {
        LoginActivity login = openFromPage();
        ShadowActivity screen = shadowOf(login);
        login.findViewById(R.id.iv_agreement_checkbox).performClick();

        login.findViewById(R.id.layout_google).performClick();
        ShadowLooper.idleMainLooper();
        // Without Play services the screen shows the uninstalled toast, yet still starts the
        // Google sign-in chooser.
        assertEquals(text(R.string.google_service_uninstalled), toastText());
        ShadowActivity.IntentForResult chooser = screen.getNextStartedActivityForResult();
        assertNotNull(chooser);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, chooser.intent.getAction());

        // A cancelled chooser with no data leaves the user signed out and the screen open.
        screen.receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void googleSignInStartsAgainFromARecreatedScreen() {
        ActivityController<LoginActivity> controller = loginFromPage();
        // recreate destroys and rebuilds the activity; the Google click must still start the
        // chooser from the new instance.
        controller.recreate();
        LoginActivity login = controller.get();
        login.findViewById(R.id.iv_agreement_checkbox).performClick();

        login.findViewById(R.id.layout_google).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult chooser = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull(chooser);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, chooser.intent.getAction());
    }

    @Test
    public void passportCancelIsSilentARefusedTokenTellsTheCodeAndASignedInPassportSavesTheSession() throws Exception {
        LoginActivity login = openFromPage();
        login.findViewById(R.id.iv_agreement_checkbox).performClick();

        login.findViewById(R.id.layout_igg_passport).performClick();
        // No player is signed in on PassportPage, so the page's answer counts as a cancel: no
        // toast, nobody signed in, screen still open.
        answerPassportPage(login);
        ShadowLooper.idleMainLooper();
        assertNull(toastText());
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());

        // a token the passport page never issued: the hub refuses it and the screen tells the code
        login.findViewById(R.id.layout_igg_passport).performClick();
        ShadowActivity.IntentForResult forged = shadowOf(login).getNextStartedActivityForResult();
        // A token the page never issued is handed back directly; the hub refuses it and the screen
        // shows operation_failed with 100102 filled in.
        shadowOf(login).receiveResult(forged.intent, Activity.RESULT_OK, new Intent().putExtra(GPCPassportLoginManager.EXTRA_TOKEN, "forged"));
        awaitAuth(login);
        assertEquals(String.format(text(R.string.operation_failed), "100102"), toastText());
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());

        // With a player now signed in, the page returns a token the hub accepts, and the auth
        // request's type form field is gpcaccount.
        PassportPage.signIn("player@passport");
        login.findViewById(R.id.layout_igg_passport).performClick();
        answerPassportPage(login);
        awaitAuth(login);
        assertEquals("gpcaccount", HubTestRunner.server().last("/social/community/app_auth").form().get("type"));
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(text(R.string.login_success), toastText());
        assertTrue(login.isFinishing());
    }

    /** Runs the passport page the SDK opened and hands its answer back to the login screen. */
    private static void answerPassportPage(LoginActivity login) {
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The SDK must have started the passport page with SdkManager's request code. A copy of
        // its intent builds a real PassportSignInActivity, whose result code and data go back to
        // the login screen unchanged.
        assertEquals(SdkManager.PASSPORT_LOGIN_REQUEST_CODE, started.requestCode);
        PassportSignInActivity page = Robolectric.buildActivity(PassportSignInActivity.class, new Intent(started.intent)).setup().get();
        shadowOf(login).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void agreementLinksOpenThePoliciesAndTheLogoCloses() {
        LoginActivity login = openFromPage();
        TextView agreement = login.findViewById(R.id.tv_agreement);
        // The agreement text holds exactly two clickable spans; each must open
        // SingleWebNoFitSystemBarActivity with its URL under URL_KEY.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        StringBuilder opened = new StringBuilder();
        for (ClickableSpan link : links) {
            link.onClick(agreement);
            Intent page = shadowOf(login).getNextStartedActivity();
            assertEquals(SingleWebNoFitSystemBarActivity.class.getName(), page.getComponent().getClassName());
            opened.append(page.getStringExtra(BaseWebActivity.URL_KEY)).append(' ');
        }
        // indexOf > 0 requires each path to appear past the first character of the joined URLs, so
        // each sits after a URL's host rather than at the start.
        assertTrue(opened.toString(), opened.indexOf("/terms_of_service/") > 0 && opened.indexOf("/privacy_policy/") > 0);

        login.findViewById(R.id.iv_logo).performClick();
        assertTrue(login.isFinishing());
    }
    /** The latest toast's text; the app's toasts (blankj ToastUtils) carry it in their own view. */
    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // A toast with text recorded by the shadow returns that text, as does the no-toast case
        // (null). Otherwise the text is read from the android.R.id.message view inside the toast's
        // view, or null if that view is absent.
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        android.widget.TextView message = toast.getView().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
