/*
 * Sends requests through the app's service classes to the local test server and checks what
 * arrives there and what comes back. Outcome records the callback's error and response. await
 * polls a condition while idling the main looper and fails after 15 seconds; MainSessionTest
 * reuses it. Tests cover the signing headers, codes for refused calls, server errors, unreachable
 * hosts with and without a network, and recovery from a skewed clock. The route marked down, the
 * host property and the network flag are each restored in a finally block.
 */
package com.syvitia.android.hub.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.syvitia.android.hub.HubTestRunner;
import com.syvitia.android.hub.bean.HubAccountInfo;
import com.syvitia.android.hub.ga.base.common.callback.IGGGlobalErrorTransactionCallback;
import com.syvitia.android.hub.ga.base.common.utils.ServerTimeModule;
import com.syvitia.android.hub.main.MainSessionTest;
import com.syvitia.android.hub.service.AccountAuthService;
import com.syvitia.android.hub.service.LoginLogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.error.HubError;
import standin.GatewayConfigRoutes;
import standin.StandInServer;

/**
 * The hub API through the app's own NetworkManager clients, signed by the interceptors that
 * HubApplication adds, against the stand-in server.
 */
@RunWith(HubTestRunner.class)
public class HubNetworkTest {

    /**
     * Success arrives through onError too, so error serves as the done flag; data is set first, so
     * it is visible once error is seen.
     */
    static final class Outcome<T> extends IGGGlobalErrorTransactionCallback<T> {
        final AtomicReference<HubError> error = new AtomicReference<>();
        final AtomicReference<T> data = new AtomicReference<>();

        @Override
        public void onError(HubError error, String errorTip, T response) {
            data.set(response);
            this.error.set(error);
        }
    }

    /**
     * Polls every 10 ms for up to 15 seconds, idling the main looper on each pass so callbacks
     * posted there run; the final assert fails with a message if the condition never held.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    static final String LOGIN_LOG = "/social/community/app_login_log";

    /**
     * Sends a login log for the token under a fixed game id and waits for the callback.
     */
    static Outcome<Object> logLogin(String token) throws InterruptedException {
        Outcome<Object> outcome = new Outcome<>();
        new LoginLogService().loginLog(token, "1051029902", outcome);
        await(() -> outcome.error.get() != null);
        return outcome;
    }

    @Test
    public void signedRequestReachesTheStandInAndItsAnswerComesBack() throws Exception {
        Outcome<Object> outcome = logLogin(MainSessionTest.signIn("fb-net").getAccessToken());

        StandInServer.Request seen = HubTestRunner.server().last("/social/community/app_login_log");
        assertNotNull(seen);
        // Authorization uses an hmac scheme with hmac-sha256; the Digest, Date, nonce, trace id
        // and Hub-Android user agent are also expected on the request as sent.
        assertTrue(seen.header("Authorization").startsWith("hmac username=\"HUB_APP_SECRET_PLACEHOLDER\", algorithm=\"hmac-sha256\""));
        assertTrue(seen.header("Digest").startsWith("SHA-256="));
        assertTrue(seen.header("Date").endsWith(" GMT"));
        assertNotNull(seen.header("x-gpc-nonce"));
        assertNotNull(seen.header("x-gpc-trace-id"));
        assertTrue(seen.header("User-Agent").contains("Hub-Android/"));
        // The game id travels as a form field.
        assertEquals("1051029902", seen.form().get("game_id"));
        assertTrue(outcome.error.get().isSuccess());
    }

    @Test
    public void refusedRequestsComeBackWrappedUnderTheCallsFailureCode() throws Exception {
        // a token the hub never issued
        Outcome<HubAccountInfo> refresh = new Outcome<>();
        // A token the server never issued: the call's own failure code 100202 wraps the server's
        // refusal 100203, and no account comes back.
        new AccountAuthService().communityAuth("89abcdef0123456789abcdef0123456789abcdef", refresh);
        await(() -> refresh.error.get() != null);
        assertEquals("100202", refresh.error.get().getCode());
        assertEquals("100203", refresh.error.get().getUnderlyingError().getCode());
        assertNull(refresh.data.get());

        Outcome<HubAccountInfo> signIn = new Outcome<>();
        // An unknown platform is refused under 100102, the sign-in call's code.
        new AccountAuthService().platformAuth("unknown", "t", "1051029902", signIn);
        await(() -> signIn.error.get() != null);
        assertEquals("100102", signIn.error.get().getCode());
    }

    @Test
    public void serverErrorsAndLostConnectionsComeBackUnderTheirOwnCodes() throws Exception {
        String token = MainSessionTest.signIn("fb-net").getAccessToken();
        // Marks the login log route down so the server answers with an error; the finally restores
        // it even if the call throws.
        GatewayConfigRoutes.setDown(LOGIN_LOG, true);
        Outcome<Object> serverError;
        try {
            serverError = logLogin(token);
        } finally {
            GatewayConfigRoutes.setDown(LOGIN_LOG, false);
        }
        assertEquals("100202", serverError.error.get().getCode());
        // The server error sits two levels down, as -1, beneath 100202.
        assertEquals("-1", serverError.error.get().getUnderlyingError().getUnderlyingError().getCode());

        // No server answers: online that is a network failure, without a network it is offline.
        String host = System.getProperty(StandInServer.HOST_PROPERTY);
        int closedPort;
        // Binding port 0 picks a free loopback port, and closing the socket at once leaves a port
        // nothing listens on.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports the active network as having internet, so the failed connection is classed as
        // online.
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        Outcome<Object> online;
        Outcome<Object> offline;
        // Points the client at the closed port; the finally restores both the host and the network
        // flag.
        System.setProperty(StandInServer.HOST_PROPERTY, "127.0.0.1:" + closedPort);
        try {
            online = logLogin(token);
            // With the default network inactive, the second attempt counts as offline.
            shadowOf(connectivity).setDefaultNetworkActive(false);
            offline = logLogin(token);
        } finally {
            shadowOf(connectivity).setDefaultNetworkActive(true);
            System.setProperty(StandInServer.HOST_PROPERTY, host);
        }
        // Both failures share 100201; the underlying code tells them apart, -1 online and -2
        // offline.
        assertEquals("100201", online.error.get().getCode());
        assertEquals("-1", online.error.get().getUnderlyingError().getCode());
        assertEquals("100201", offline.error.get().getCode());
        assertEquals("-2", offline.error.get().getUnderlyingError().getCode());
    }

    @Test
    public void aClockSkewRefusalResyncsTheClockSoTheCallPassesAgain() throws Exception {
        String token = MainSessionTest.signIn("fb-net").getAccessToken();
        ServerTimeModule clock = ServerTimeModule.Companion.getInstance();
        // Waits for the first server time sync, then moves the clock two minutes on so that a new
        // sync is allowed.
        await(clock::isSynced); // the sync that HubApplication starts
        Thread.sleep(200);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2)); // past the minute between two syncs
        // Server time is set an hour behind the device, so the signed Date is off by an hour and
        // the call is refused.
        clock.applyServerTime(System.currentTimeMillis() - 3_600_000L, 0);

        Outcome<Object> refused = logLogin(token);
        assertTrue(refused.error.get().isFailure());
        // The refused request still carried a Date header.
        assertTrue(HubTestRunner.server().last(LOGIN_LOG).header("Date").endsWith(" GMT"));

        // The refusal triggers a resync; once server time is within 5 seconds of the device clock,
        // the same call succeeds.
        await(() -> Math.abs(clock.getServerTimeMillis() - System.currentTimeMillis()) < 5_000);
        assertTrue(logLogin(token).error.get().isSuccess());
    }
}
