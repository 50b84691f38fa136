/*
 * Logs a user in, wipes the in-memory session and restores it from storage as a restart would,
 * then logs out and checks that the same restore finds nothing. Listener, registered on
 * AppEventBus, records event names so the test can check that exactly one login event and one
 * logout event were posted, in that order.
 */
package com.syvitia.android.hub.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvitia.android.hub.HubTestRunner;
import com.syvitia.android.hub.bean.EventBusMessageEvent;
import com.syvitia.android.hub.bean.HubAccountInfo;
import com.syvitia.android.hub.bean.HubLoginType;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import app.hub.UserSession;
import app.storage.prefs.AppConfigStore;
import app.storage.prefs.UserSessionManager;
import events.AppEventBus;
import events.EventSubscriber;

/** Session save, restore after a restart, and logout, with the events the web bridge listens for. */
@RunWith(HubTestRunner.class)
public class UserSessionTest {

    public static class Listener {
        /**
         * Event names in arrival order.
         */
        final List<String> names = new ArrayList<>();

        @EventSubscriber
        public void onMessageEvent(EventBusMessageEvent<?> event) {
            names.add(event.getName());
        }
    }

    /**
     * Clears only the in-memory fields and leaves stored values, so the restore below must rebuild
     * them from storage.
     */
    private static void forgetInMemory(UserSession session) {
        session.setUserId("");
        session.setAccessToken("");
        session.setLoginType(HubLoginType.UNKNOWN);
        session.setTokenExpiresAt(0);
    }

    @Test
    public void loginIsKeptAcrossARestartAndLogoutClearsIt() {
        Listener listener = new Listener();
        AppEventBus.getInstance().register(listener);
        UserSession session = UserSession.getInstance();

        HubAccountInfo info = new HubAccountInfo();
        info.setUserId("4242");
        info.setAccessToken("0123456789abcdef0123456789abcdef01234567");
        info.setType("facebook");
        // Expiry is in seconds since the epoch and lies far ahead, so the restored session is
        // still valid.
        info.setExpiresAt(1_900_000_000L);
        session.login(info);
        assertTrue(session.isLoggedIn());

        forgetInMemory(session);
        // Both stores take part in the restore: AppConfigStore reloads user info and
        // UserSessionManager the session fields.
        AppConfigStore.getInstance().restoreUserInfo();
        UserSessionManager.getInstance().restoreSession();
        assertEquals("4242", session.getUserId());
        assertEquals(info.getAccessToken(), session.getAccessToken());
        // The stored type facebook comes back as HubLoginType.FACEBOOK.
        assertEquals(HubLoginType.FACEBOOK, session.getLoginType());
        assertEquals(1_900_000_000L, session.getTokenExpiresAt());

        session.logout();
        assertFalse(session.isLoggedIn());
        // After logout the same restore leaves the session logged out, which shows logout also
        // cleared storage.
        AppConfigStore.getInstance().restoreUserInfo();
        UserSessionManager.getInstance().restoreSession();
        assertFalse(session.isLoggedIn());

        // Restores post no events; only the login and the logout are recorded.
        assertEquals(List.of(UserSession.EVENT_USER_LOGIN, UserSession.EVENT_USER_LOGOUT), listener.names);
        AppEventBus.getInstance().unregister(listener);
    }
}
