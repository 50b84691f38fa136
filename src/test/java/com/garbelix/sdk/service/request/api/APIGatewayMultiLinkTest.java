/*
 * Checks the API gateway service against a primary config whose metadata lists two prefixes: a
 * port that was bound and closed, so connections fail, and HubTestRunner's server. setUp publishes
 * two documents, initializes the SDK with gateway_primary, and posts a
 * primary_app_config_notification carrying a config built here. The AG URL builder's prefix list
 * is then read through prefixes(). get() sends a request through getHTTPServiceRefactor and pumps
 * the main looper until a response or error arrives. One test follows fail-over to the live prefix
 * and its pinning; the other rebuilds the HMAC-SHA256 signature from the recorded headers and
 * SECRET.
 */
package com.garbelix.sdk.service.request.api;

import static com.garbelix.sdk.service.SdkServiceTestSupport.GAME_ID;
import static com.garbelix.sdk.service.SdkServiceTestSupport.SECRET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.sdk.service.SdkServiceTestSupport;
import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.syvitia.android.hub.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.GatewayConfigRoutes;
import standin.StandInServer;

/** S2: the API gateway client over the config's prefixes: fail-over, pinning and the HMAC headers. */
@RunWith(HubTestRunner.class)
@Config(application = android.app.Application.class)
public class APIGatewayMultiLinkTest {

    private String deadPrefix;
    private String livePrefix;

    @Before
    public void setUp() throws Exception {
        GatewayConfigRoutes.publish(GAME_ID, "gateway_primary", "{}");
        GatewayConfigRoutes.publish(GAME_ID, "gateway_doc", "{\"gateway\":1}");
        SdkServiceTestSupport.initialize(SdkServiceTestSupport.create(), "gateway_primary");
        // Binding port 0 yields a free port; closing the socket at once leaves nothing listening
        // there, so connections to deadPrefix are refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        deadPrefix = "http://127.0.0.1:" + closedPort;
        livePrefix = HubTestRunner.server().url();
        // the server list of a primary config's metadata: [type (1 https), host, priority]
        GPCPrimaryAppConfig config = new GPCPrimaryAppConfig();
        config.setMetaData("{\"apis\":{\"v1\":{\"mode\":\"general\",\"prefixes\":[[0,\"127.0.0.1:" + closedPort
                + "\",1],[0,\"" + HubTestRunner.server().host() + "\",2]]},\"updated_at\":\"1\"}}");
        LoadedPrimaryAppConfigEvent event = new LoadedPrimaryAppConfigEvent();
        event.setPrimaryAppConfig(config);
        // The prefix list the tests assert comes from this posted config; the gateway_primary
        // document itself is published as an empty object.
        ModulesManager.notificationCenter().postNotification(new GPCNotification("primary_app_config_notification", event));
    }

    private HTTPResponse get(HTTPService service, String path) {
        final AtomicReference<HTTPResponse> response = new AtomicReference<>();
        final AtomicReference<HTTPException> error = new AtomicReference<>();
        service.get(path, null, null, null, null, new HTTPServiceCallback() {
            @Override
            public void onResponse(HTTPRequest request, HTTPResponse r) {
                response.set(r);
            }

            @Override
            public void onConnectionError(HTTPRequest request, HTTPException e) {
                error.set(e);
            }
        });
        SdkServiceTestSupport.await(() -> response.get() != null || error.get() != null);
        // A connection error becomes an assertion failure, so callers only ever get a response.
        if (error.get() != null) throw new AssertionError(error.get().getThrowable());
        return response.get();
    }

    private static List<String> prefixes() {
        List<String> out = new java.util.ArrayList<>();
        for (LinkInfo link : ModulesManager.serviceURLBuilderManager().getServiceURLBuilderAG().getPrefixes()) out.add(link.getPrefix());
        return out;
    }

    @Test
    public void aPrefixThatFailsHandsTheRequestToTheNextAndTheWorkingOneIsPinned() {
        HTTPService service = ModulesManager.serviceFactory().getHTTPServiceRefactor();
        // Before any request the list holds both prefixes, dead first.
        assertEquals(List.of(deadPrefix, livePrefix), prefixes());
        String path = "/appconf/" + GAME_ID + "/gateway_doc";

        HTTPResponse response = get(service, path);

        assertEquals(200, response.getCode());
        assertEquals("{\"gateway\":1}", response.getBody().getString());
        // After the dead prefix failed and the live one answered, the list has shrunk to the live
        // prefix alone: this is the pinning.
        assertEquals(List.of(livePrefix), prefixes());
        // A second request through a freshly fetched service adds exactly one entry to the
        // server's log.
        int before = HubTestRunner.server().seen().size();
        assertEquals(200, get(ModulesManager.serviceFactory().getHTTPServiceRefactor(), path).getCode());
        assertEquals(before + 1, HubTestRunner.server().seen().size());
    }

    @Test
    public void aGatewayRequestIsSignedWithTheGamesSecret() throws Exception {
        get(ModulesManager.serviceFactory().getHTTPServiceRefactor(), "/appconf/" + GAME_ID + "/gateway_doc");
        StandInServer.Request sent = HubTestRunner.server().last("/appconf/" + GAME_ID + "/gateway_doc");

        assertEquals(GAME_ID, sent.header("x-gpc-game-id"));
        assertEquals("1;gpc=s2", sent.header("x-gpc-evo"));
        assertNotNull(sent.header("x-gpc-trace-id"));
        assertEquals("hub", sent.header("x-gpc-family"));
        Matcher m = Pattern.compile("hmac username=\"(.*)\", algorithm=\"hmac-sha256\", headers=\"(.*)\", signature=\"(.*)\"")
                .matcher(sent.header("Authorization"));
        assertTrue(sent.header("Authorization"), m.matches());
        assertEquals(GAME_ID, m.group(1));
        // the signed text: each listed header as "name: value", then the request line
        StringBuilder signed = new StringBuilder();
        // The headers field lists the signed names in order, space-separated. request-line stands
        // for "GET <path>" with no trailing newline; every other name adds "name: value\n".
        String[] names = m.group(2).split(" ");
        for (String name : names) {
            if (name.equals("request-line")) signed.append("GET ").append(sent.path);
            else signed.append(name).append(": ").append(sent.header(name)).append("\n");
        }
        // The HMAC-SHA256 of that text, keyed with SECRET's UTF-8 bytes and Base64-encoded, must
        // equal the signature field. This depends on SdkServiceTestSupport having put SECRET on
        // the shared configuration.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(signed.toString().getBytes(StandardCharsets.UTF_8)));
        assertEquals(expected, m.group(3));
        // The date header must be among the signed ones, so the signature also covers the
        // request's time.
        assertTrue(List.of(names).contains("date"));
    }
}
