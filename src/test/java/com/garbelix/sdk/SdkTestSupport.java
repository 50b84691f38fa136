package com.garbelix.sdk;

import static org.junit.Assert.fail;

import android.app.Activity;

import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.kit.listener.GPCQuickLoginListener;
import com.garbelix.sdk.service.SdkServiceTestSupport;
import com.syvitia.android.hub.HubTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.sdk.SdkManager;
import kotlin.Unit;
import standin.StandInServer;

/** Starts the SDK as the app does and waits for its asynchronous answers. */
public final class SdkTestSupport {
    /**
     * Game id that start hands to SdkManager.initialize.
     */
    public static final String GAME_ID = "1051029902";

    private SdkTestSupport() {
    }

    /** SdkManager.initialize as MainViewModel calls it, with no session left in memory. */
    public static void start(Activity activity) {
        // Starts null because await treats any non-null value as the answer; the config callback
        // sets true.
        AtomicReference<Boolean> started = new AtomicReference<>();
        SdkManager.initialize(activity, GAME_ID, config -> {
            started.set(true);
            return Unit.INSTANCE;
        });
        await(started);
        // Dropping the session right after initialization means every test begins with nothing in
        // memory, so its first quickLogin must go to storage or the server.
        GPCSessionManager.sharedInstance().onDestroy();
    }

    public static GPCSession quickLogin() {
        AtomicReference<Object> result = new AtomicReference<>();
        // If the login delegate fires during this call, the session expired; storing an
        // AssertionError makes that case rethrow below instead of returning a session.
        GPCSDK.kungfu().setLoginDelegate(session -> result.set(new AssertionError("session expired")));
        GPCSDK.kungfu().quickLogin(new GPCQuickLoginListener() {
            @Override
            public void OnLoggedIn(GPCSession session) {
                result.set(session);
            }

            @Override
            public void OnError(GPCException exception) {
                result.set(exception);
            }
        });
        // The reference holds a session, a GPCException or the delegate's AssertionError; an
        // exception fails with its readable code, and an error is rethrown unchanged.
        Object r = await(result);
        if (r instanceof GPCException) fail(((GPCException) r).getReadableUniqueCode());
        if (r instanceof AssertionError) throw (AssertionError) r;
        return (GPCSession) r;
    }

    /** The session's web SSO token, as a page or service asks it. */
    public static String ssoToken(GPCSession session) {
        AtomicReference<Object> result = new AtomicReference<>();
        // The callback always receives an error object, so isOccurred chooses whether the error or
        // the token is stored.
        session.requestSSOTokenForWeb("TAG_TEST", (e, token) -> result.set(e.isOccurred() ? e : token));
        Object r = await(result);
        if (r instanceof GPCException) fail(((GPCException) r).getReadableUniqueCode());
        return (String) r;
    }

    /**
     * Tests take this count before and after an action to tell whether the action reached the
     * server.
     */
    public static int count(String path) {
        int n = 0;
        for (StandInServer.Request r : HubTestRunner.server().seen()) if (r.path.equals(path)) n++;
        return n;
    }

    /**
     * A callback that sets null is never seen as an answer; what happens if no answer comes is
     * left to SdkServiceTestSupport.await.
     */
    public static <T> T await(AtomicReference<T> ref) {
        SdkServiceTestSupport.await(() -> ref.get() != null);
        return ref.get();
    }
}
