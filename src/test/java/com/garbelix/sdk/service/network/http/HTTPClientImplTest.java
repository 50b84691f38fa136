/*
 * Exercises the HTTP client that Factory.httpFactory() builds against HubTestRunner's server,
 * whose /appconf/<game> routes are published, delayed or taken down through GatewayConfigRoutes.
 * setUp starts an SDK fundamental before each test. Each test builds its URL with url() and checks
 * what the server recorded through count() or server().last(). The tests cover four things:
 * interceptor order and the looper that receives enqueued callbacks; the single retry of a failed
 * answer and the shouldRetry switch; an interceptor's runtime exception being reported without
 * retry or traffic; and a read timeout set below the floor. tearDown resets the down flag and
 * delay.
 */
package com.garbelix.sdk.service.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.garbelix.sdk.GPCSDKFundamental;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestConfig;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.utils.factory.Factory;
import com.syvitia.android.hub.HubTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.GatewayConfigRoutes;
import standin.StandInServer;

/** S2: the SDK's HTTP client, its interceptors, its retry rule and its timeout floor. */
@RunWith(HubTestRunner.class)
@Config(application = android.app.Application.class)
public class HTTPClientImplTest {

    /**
     * Kept apart from SdkServiceTestSupport.GAME_ID, so the routes here sit under their own
     * /appconf path.
     */
    private static final String GAME = "1051029903";

    @Before
    public void setUp() {
        new GPCSDKFundamental().onCreate();
    }

    @After
    public void tearDown() {
        // GatewayConfigRoutes keeps these settings beyond a test, so a route left down or delayed
        // would change the answers later tests get.
        GatewayConfigRoutes.setDown("/appconf/" + GAME, false);
        GatewayConfigRoutes.setDelay("/appconf/" + GAME, 0);
    }

    private static String url(String name) {
        return HubTestRunner.server().url() + "/appconf/" + GAME + "/" + name;
    }

    /**
     * Counts every recorded request whose path matches exactly, over the server's whole history,
     * so counts within a test add up: 2 after the retried call, then 3 after the no-retry call.
     */
    private static int count(String path) {
        int n = 0;
        for (StandInServer.Request r : HubTestRunner.server().seen()) if (r.path.equals(path)) n++;
        return n;
    }

    /** An interceptor that adds a header and writes down what it saw. */
    private static class Recorder implements HTTPInterceptor {
        final List<String> calls = new ArrayList<>();
        final String name;

        Recorder(String name) {
            this.name = name;
        }

        @Override
        public void interceptRequest(HTTPRequest request) {
            calls.add("request");
            // Appends this recorder's name to any X-Order value already set. With first registered
            // before second, the server sees "first,second", which shows interceptors run in
            // registration order.
            request.getHeaders().addHeader("X-Order", request.getHeaders().get("X-Order") == null ? name : request.getHeaders().get("X-Order") + "," + name);
        }

        @Override
        public void interceptResponse(HTTPRequest request, HTTPRequest processedRequest, HTTPResponse response) {
            calls.add("response " + response.getCode());
        }

        @Override
        public void interceptException(HTTPRequest request, HTTPRequest processedRequest, HTTPException exception) {
            calls.add("exception " + exception.getError());
        }
    }

    @Test
    public void anEnqueuedRequestRunsTheInterceptorsInOrderAndAnswersOnTheCallersLooper() {
        GatewayConfigRoutes.publish(GAME, "client_doc", "{\"k\":\"v\"}");
        HTTPClient client = Factory.httpFactory().createHTTPClient();
        Recorder first = new Recorder("first"), second = new Recorder("second");
        client.addHTTPInterceptor(first);
        client.addHTTPInterceptor(second);
        final AtomicReference<HTTPResponse> response = new AtomicReference<>();
        final AtomicReference<Looper> looper = new AtomicReference<>();

        client.request(new HTTPRequest.Builder().url(url("client_doc")).method(HTTPRequest.GET).build())
                .enqueue(new HTTPCallback() {
                    @Override
                    public void onResponse(HTTPRequest request, HTTPResponse r) {
                        looper.set(Looper.myLooper());
                        response.set(r);
                    }

                    @Override
                    public void onConnectionError(HTTPRequest request, HTTPException exception) {
                        throw new AssertionError(exception.getThrowable());
                    }
                });
        // The enqueued callback arrives through the main looper, which await pumps; without
        // pumping, response would stay null until the timeout.
        com.garbelix.sdk.service.SdkServiceTestSupport.await(() -> response.get() != null);

        // The callback must have run on the main looper, the one the test calls from.
        assertSame(Looper.getMainLooper(), looper.get());
        assertEquals(200, response.get().getCode());
        assertEquals("{\"k\":\"v\"}", response.get().getBody().getString());
        assertEquals("first,second", HubTestRunner.server().last("/appconf/" + GAME + "/client_doc").header("X-Order"));
        // Only second's log is checked: one request hook, then one response hook with code 200,
        // and no exception hook.
        assertEquals(List.of("request", "response 200"), second.calls);
    }

    @Test
    public void aFailedAnswerIsTriedOnceMoreUnlessTheRequestSaysNo() {
        String path = "/appconf/" + GAME + "/client_down";
        GatewayConfigRoutes.setDown("/appconf/" + GAME, true);
        HTTPClient client = Factory.httpFactory().createHTTPClient();

        // With the route down the server answers 503. A count of 2 means one attempt plus one
        // retry, and execute still returns the final 503 response rather than an exception.
        HTTPResult retried = client.request(new HTTPRequest.Builder().url(url("client_down")).method(HTTPRequest.GET).build()).execute();
        assertEquals(503, retried.getResponse().getCode());
        assertEquals(2, count(path));

        HTTPRequestConfig noRetry = new HTTPRequestConfig.Builder().shouldRetry(false).build();
        // shouldRetry(false) means a single attempt, so the running count goes from 2 to 3.
        client.request(new HTTPRequest.Builder().url(url("client_down")).method(HTTPRequest.GET).requestConfig(noRetry).build()).execute();
        assertEquals(3, count(path));
    }

    @Test
    public void aRuntimeErrorIsNotRetried() {
        HTTPClient client = Factory.httpFactory().createHTTPClient();
        final int[] attempts = {0};
        // Overrides only the request hook, counting attempts and throwing. The test expects
        // REQUEST_THROW_RUNTIME_EXCEPTION_FAIL with no response, after one attempt and with no
        // request reaching the server.
        client.addHTTPInterceptor(new Recorder("boom") {
            @Override
            public void interceptRequest(HTTPRequest request) {
                attempts[0]++;
                throw new IllegalStateException("interceptor fault");
            }
        });

        HTTPResult result = client.request(new HTTPRequest.Builder().url(url("client_runtime")).method(HTTPRequest.GET).build()).execute();

        assertEquals(HTTPExceptionCode.REQUEST_THROW_RUNTIME_EXCEPTION_FAIL, result.getException().getError());
        assertNull(result.getResponse());
        assertEquals(1, attempts[0]);
        assertEquals(0, count("/appconf/" + GAME + "/client_runtime"));
    }

    @Test
    public void aReadTimeoutBelowThreeSecondsIsRaisedToThree() {
        GatewayConfigRoutes.publish(GAME, "client_slow", "{\"slow\":true}");
        // The server waits 1500 ms before answering while the request asks for 500 ms timeouts. A
        // clean body means the client read for longer than 1500 ms, in line with the three-second
        // floor named by the test.
        GatewayConfigRoutes.setDelay("/appconf/" + GAME, 1500);
        HTTPClient client = Factory.httpFactory().createHTTPClient();
        // shouldRetry(false) rules out a second attempt rescuing a timed-out first one, so success
        // comes from the raised timeout alone.
        HTTPRequestConfig config = new HTTPRequestConfig.Builder().readTimeOut(500).connectTimeOut(500).shouldRetry(false).build();

        HTTPResult result = client.request(new HTTPRequest.Builder().url(url("client_slow")).method(HTTPRequest.GET).requestConfig(config).build()).execute();

        assertNull(result.getException());
        assertEquals("{\"slow\":true}", result.getResponse().getBody().getString());
    }
}
