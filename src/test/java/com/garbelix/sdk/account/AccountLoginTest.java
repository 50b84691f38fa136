package com.garbelix.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.garbelix.sdk.SdkTestSupport.await;
import static com.garbelix.sdk.SdkTestSupport.count;
import static com.garbelix.sdk.SdkTestSupport.quickLogin;
import static com.garbelix.sdk.SdkTestSupport.ssoToken;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garbelix.sdk.GPCSDK;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.SdkTestSupport;
import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.accountmanagementguideline.GPCAccountBindScene;
import com.garbelix.sdk.accountmanagementguideline.GPCAccountManagementGuideline;
import com.garbelix.sdk.accountmanagementguideline.valueobject.GPCUserBindingProfile;
import com.garbelix.sdk.accountmanagementguideline.valueobject.GPCUserProfile;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.kit.listener.GPCQuickLoginListener;
import com.syvitia.android.hub.HubTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import app.sdk.SdkManager;
import passport.PassportSignInActivity;
import standin.GatewayAccountRoutes;
import standin.PassportPage;
import standin.StandInServer;

/**
 * The account jobs as the app reaches them: SdkManager starts the SDK, Kungfu logs in, the session
 * is stored, renewed and expired, the web SSO token is cached, and the passport page hands a token
 * back through the activity result.
 */
@RunWith(HubTestRunner.class)
public class AccountLoginTest {
    /**
     * Built anew for each test; activities the SDK starts for a result are read back from it
     * through its Robolectric shadow.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.start(activity);
    }

    @After
    public void tearDown() {
        // Reset to 3600 because webSsoTokenIsCachedUntilItExpires lowers the lifecycle to 60
        // seconds.
        GatewayAccountRoutes.setSsoLifecycle(3600);
        // The cancel test never calls signIn and relies on the page having no account.
        PassportPage.signIn(null);
    }

    @Test
    public void quickLoginCreatesGuestThenRestoresIt() {
        GPCSession first = quickLogin();
        assertEquals(GPCSDKConstant.GPCLoginType.GUEST, first.getLoginType());
        assertNotNull(server().last("/ums/member/binding/guest"));
        // Guest-creation count taken now, so the restore below can show that no new guest was
        // made.
        int created = count("/ums/member/guest");

        // A restart loses the session in memory; the next quick login restores it from storage.
        GPCSessionManager.sharedInstance().onDestroy();
        GPCSession restored = quickLogin();
        assertEquals(first.getUserId(), restored.getUserId());
        assertEquals(first.getAccesskey(), restored.getAccesskey());
        // An unchanged count shows the restored session came from storage and not from a new
        // server-side guest.
        assertEquals(created, count("/ums/member/guest"));
    }

    @Test
    public void sessionOlderThanADayIsRenewed() {
        GPCSession first = quickLogin();
        String oldKey = first.getAccesskey();
        // Setting the timestamp 25 hours back ages the session past one day, so the next quick
        // login renews it instead of reusing it.
        GPCSessionManager.sharedInstance().refreshSessionTimestamp(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L));

        GPCSession renewed = quickLogin();
        // The renewal sends the old key as the access_token query parameter and comes back with a
        // new key for the same user.
        assertEquals(oldKey, server().last("/ums/member/access_token/get").query.get("access_token"));
        assertEquals(first.getUserId(), renewed.getUserId());
        assertNotEquals(oldKey, renewed.getAccesskey());
        // After renewal the stored timestamp is current, so no further refresh is due.
        assertTrue(!GPCSessionManager.sharedInstance().shouldRefreshSession(new Date()));
    }

    @Test
    public void sessionTheServerExpiredReachesTheLoginDelegate() {
        GPCSession first = quickLogin();
        // With every server token invalid and the local session aged, the renewal that follows
        // cannot succeed.
        GatewayAccountRoutes.expireAllTokens();
        GPCSessionManager.sharedInstance().refreshSessionTimestamp(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L));

        AtomicReference<GPCSession> expired = new AtomicReference<>();
        AtomicReference<GPCException> error = new AtomicReference<>();
        // Replaces the delegate that the earlier quickLogin helper set, so the expired session is
        // captured rather than thrown.
        GPCSDK.kungfu().setLoginDelegate(expired::set);
        GPCSDK.kungfu().quickLogin(new GPCQuickLoginListener() {
            @Override
            public void OnLoggedIn(GPCSession session) {
                fail("an expired session must not log in");
            }

            @Override
            public void OnError(GPCException exception) {
                error.set(exception);
            }
        });
        // The delegate receives the same user's session, marked expired.
        assertEquals(first.getUserId(), await(expired).getUserId());
        assertTrue(expired.get().isSessionExpired());
        // The login listener gets its answer too, so the login does not hang.
        assertTrue(await(error).isOccurred());
    }

    @Test
    public void expiryIsReadInUtcWhateverTheDeviceZone() {
        TimeZone zone = TimeZone.getDefault();
        // Moving the default zone nine hours away from UTC checks that an expiry one hour ahead,
        // given as epoch milliseconds, still reads as not expired.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
        try {
            // The only time argument is a string of epoch milliseconds one hour ahead of now.
            GPCSession session = GPCSessionManager.sharedInstance().quickCreate(GPCSDKConstant.GPCLoginType.GUEST, "u1", "key", false,
                    String.valueOf(System.currentTimeMillis() + 3600 * 1000L), "", "");
            assertFalse(session.isSessionExpired());
        } finally {
            // Restored in finally so that a failure here does not leave later tests in the changed
            // zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void webSsoTokenIsCachedUntilItExpires() {
        GPCSession session = quickLogin();
        // Counted after login so that only the SSO requests made by this test are compared.
        int requests = count("/ums/member/sso_token");
        String token = ssoToken(session);
        // The second call returns the same token without a new request, so it came from the cache.
        assertEquals(token, ssoToken(session));
        assertEquals(requests, count("/ums/member/sso_token"));

        // A token that ends within the five-minute margin counts as expired and is fetched again.
        GatewayAccountRoutes.setSsoLifecycle(60);
        // Ageing the session forces a renewal, and the renewed session's token is then fetched
        // under the 60-second lifecycle.
        GPCSessionManager.sharedInstance().refreshSessionTimestamp(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L));
        GPCSession renewed = quickLogin();
        String fresh = ssoToken(renewed);
        // With a 60-second lifecycle every call fetches a new token, so the two calls give
        // different tokens and add exactly two requests.
        assertNotEquals(fresh, ssoToken(renewed));
        assertEquals(requests + 2, count("/ums/member/sso_token"));
    }

    @Test
    public void passportTokenComesBackThroughTheActivityResult() {
        PassportPage.signIn("player@passport");
        AtomicReference<String> token = new AtomicReference<>();
        SdkManager.passportLogin(activity, new SdkManager.LoginCallback() {
            @Override
            public void onSuccess(String t) {
                token.set(t);
            }

            @Override
            public void onFailed(String code) {
                fail(code);
            }
        });
        answerPassportPage();
        assertEquals("player@passport", PassportPage.accountOf(await(token)));
    }

    @Test
    public void cancelledPassportPageReportsTheCancelCode() {
        AtomicReference<String> code = new AtomicReference<>();
        SdkManager.passportLogin(activity, new SdkManager.LoginCallback() {
            @Override
            public void onSuccess(String t) {
                fail("nobody signed in");
            }

            @Override
            public void onFailed(String c) {
                code.set(c);
            }
        });
        answerPassportPage();
        // The cancel code is compared as a literal string, and no platform token exchange may have
        // been requested.
        assertEquals("114103-114103", await(code));
        assertNull(server().last("/ums/member/access_token/platform"));
    }

    @Test
    public void theProfileListsOnlyTheBoundAccounts() {
        quickLogin();
        GPCAccountManagementGuideline guideline = GPCSDK.kungfu().getPreparedAccountManagementGuideline();
        GPCAccountBindScene scenes = guideline.getAccountBindScene(activity);
        GPCThirdPartyAuthorizationProfile google = new GPCThirdPartyAuthorizationProfile();
        google.setPlatform("googleplus");
        google.setToken("google-id-1");
        AtomicReference<GPCException> googleBound = new AtomicReference<>();
        // The third-party bind completes through its callback's error object, and isOccurred false
        // means success.
        scenes.getThirdPartyAccountBindingScene().bind(google, (e, candidate) -> googleBound.set(e));
        assertFalse(await(googleBound).isOccurred());

        PassportPage.signIn("binder@passport");
        AtomicReference<GPCException> passportBound = new AtomicReference<>();
        scenes.getPassportBindingScene().bind(activity, (e, candidate) -> passportBound.set(e));
        // The passport bind is finished through its own scene's onActivityResult, not through
        // SdkManager's.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        PassportSignInActivity page = Robolectric.buildActivity(PassportSignInActivity.class, started.intent).setup().get();
        scenes.getPassportBindingScene().onActivityResult(started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertFalse(await(passportBound).isOccurred());

        AtomicReference<GPCUserProfile> profile = new AtomicReference<>();
        guideline.loadUserFromNetwork((e, p) -> profile.set(p));
        List<String> bound = new ArrayList<>();
        for (GPCUserBindingProfile b : await(profile).getBindingProfiles()) bound.add(b.getType());
        // assertEquals on lists also checks order: exactly the Google and passport bindings, with
        // no entry for the guest itself.
        assertEquals(List.of("googleplus", "gpcaccount"), bound);
    }

    /** Runs the page the SDK opened and hands its answer to SdkManager, as LoginActivity does. */
    private void answerPassportPage() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Checking the request code makes sure the page was started by SdkManager's passport flow
        // before its result is routed back to it.
        assertEquals(SdkManager.PASSPORT_LOGIN_REQUEST_CODE, started.requestCode);
        PassportSignInActivity page = Robolectric.buildActivity(PassportSignInActivity.class, started.intent).setup().get();
        SdkManager.onActivityResult(started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }


    private static StandInServer server() {
        return HubTestRunner.server();
    }


}
