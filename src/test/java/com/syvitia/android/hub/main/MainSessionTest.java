/*
 * Signs in through AccountAuthService.platformAuth against the local test server and checks what
 * MainViewModel sends afterwards. signIn is public and static so network tests reuse it. Each test
 * ends with logout so the shared UserSession starts signed out. Requests the server recorded are
 * read back by path and form field to prove which token was sent.
 */
package com.syvitia.android.hub.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.syvitia.android.hub.net.HubNetworkTest.await;

import com.syvitia.android.hub.HubTestRunner;
import com.syvitia.android.hub.bean.HubAccountInfo;
import com.syvitia.android.hub.ga.base.common.callback.IGGGlobalErrorTransactionCallback;
import com.syvitia.android.hub.main.vm.MainViewModel;
import com.syvitia.android.hub.service.AccountAuthService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicReference;

import app.error.HubError;
import app.hub.UserSession;
import app.session.SessionManager;
import app.storage.prefs.UserSessionManager;
import standin.StandInServer;

/**
 * Sign-in with a platform's token (AccountAuthService.platformAuth, kept as LoginViewModel keeps it),
 * the main screen's login log, and MainViewModel.refreshTokenIfNeeded against the stand-in server.
 */
@RunWith(HubTestRunner.class)
public class MainSessionTest {
    /**
     * Path the refresh call posts to; refreshesWith counts recorded requests here.
     */
    private static final String REFRESH = "/social/community/app_auth_refresh";

    /**
     * Blocks until the callback fires, then fails unless it reports success; success also arrives
     * through onError, so the error reference doubles as the done flag.
     */
    public static HubAccountInfo signIn(String platformToken) throws InterruptedException {
        AtomicReference<HubError> error = new AtomicReference<>();
        AtomicReference<HubAccountInfo> info = new AtomicReference<>();
        new AccountAuthService().platformAuth("facebook", "{\"token\":\"" + platformToken + "\"}",
                UserSession.getInstance().getGameId(), new IGGGlobalErrorTransactionCallback<HubAccountInfo>() {
                    @Override
                    public void onError(HubError e, String tip, HubAccountInfo response) {
                        // Stored before the error, so once await sees the error the account is
                        // already in place.
                        info.set(response);
                        error.set(e);
                    }
                });
        await(() -> error.get() != null);
        assertTrue(error.get().getFullCode(), error.get().isSuccess());
        return info.get();
    }

    /**
     * Counts refresh requests whose community_token field equals the given token; for example, it
     * is 1 after one renewal of that token.
     */
    private static long refreshesWith(String token) {
        return HubTestRunner.server().seen().stream()
                .filter(r -> r.path.equals(REFRESH) && token.equals(r.form().get("community_token"))).count();
    }

    @After
    public void logOut() {
        UserSession.getInstance().logout();
    }

    @Test
    public void platformSignInIsKeptAndTheMainScreenLogsTheLogin() throws Exception {
        HubAccountInfo first = signIn("fb-token-1");
        HubAccountInfo again = signIn("fb-token-1");
        // The same platform token maps to the same user, while each sign-in issues a new access
        // token; a different platform token gives a different user.
        assertEquals(first.getUserId(), again.getUserId());
        assertNotEquals(first.getAccessToken(), again.getAccessToken());
        assertNotEquals(first.getUserId(), signIn("fb-token-2").getUserId());

        // With the account saved, constructing MainViewModel sends the login log; the wait matches
        // it by this sign-in's token so an earlier log does not count.
        SessionManager.Companion.saveAccountInfo(again);
        assertTrue(UserSession.getInstance().isLoggedIn());
        new MainViewModel();
        await(() -> {
            StandInServer.Request log = HubTestRunner.server().last("/social/community/app_login_log");
            return log != null && again.getAccessToken().equals(log.form().get("community_token"));
        });
        assertEquals(UserSession.getInstance().getGameId(),
                HubTestRunner.server().last("/social/community/app_login_log").form().get("game_id"));
    }

    @Test
    public void aTokenRefreshedADayAgoIsRenewedAndOneAboutToExpireEndsTheSession() throws Exception {
        SessionManager.Companion.saveAccountInfo(signIn("fb-token-3"));
        UserSession session = UserSession.getInstance();
        String token = session.getAccessToken();
        String userId = session.getUserId();
        MainViewModel viewModel = new MainViewModel();

        viewModel.refreshTokenIfNeeded(); // refreshed just now: kept as it is
        // Backdating the last refresh by 25 hours makes it more than a day old, so the next call
        // renews the token.
        UserSessionManager.getInstance().setTokenRefreshTime(System.currentTimeMillis() - 25 * 3600 * 1000L);
        viewModel.refreshTokenIfNeeded();
        // Renewal replaces the token but keeps the user, and the new expiry lies more than six
        // days ahead in seconds.
        await(() -> !token.equals(session.getAccessToken()));
        // Exactly one refresh carried the old token, which shows the first call made none.
        assertEquals(1, refreshesWith(token));
        assertTrue(session.isLoggedIn());
        assertEquals(userId, session.getUserId());
        assertTrue(session.getTokenExpiresAt() > System.currentTimeMillis() / 1000 + 6 * 24 * 3600);

        session.setTokenExpiresAt(System.currentTimeMillis() / 1000 + 4 * 60); // less than 5 minutes left
        viewModel.refreshTokenIfNeeded();
        // With under five minutes left, the session is ended instead of renewed, leaving an empty
        // access token.
        await(() -> !session.isLoggedIn());
        assertEquals("", session.getAccessToken());
    }
}
