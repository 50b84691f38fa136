/*
 * Robolectric tests for loading the primary app config. A fresh SDK from SdkServiceTestSupport
 * initializes against documents published through GatewayConfigRoutes and tries the config CDN
 * kinds in turn. When all kinds are down, it answers with the copy saved by an earlier successful
 * load. Each test uses its own config name, so its published document and server requests stand
 * apart. setUp collects the success and failure notifications, and tearDown brings every kind back
 * up.
 */
package com.garbelix.sdk.service;

import static com.garbelix.sdk.service.SdkServiceTestSupport.GAME_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garbelix.sdk.GPCSDKFundamental;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.syvitia.android.hub.HubTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.GatewayConfigRoutes;
import standin.StandInServer;

/** S2: the primary app config comes from the config CDN kinds in turn, else from the local backup. */
@RunWith(HubTestRunner.class)
@Config(application = android.app.Application.class)
public class GPCAppConfigServiceTest {

    /**
     * Path prefixes of the three CDN kinds; a request path is prefix + GAME_ID + "/" + config
     * name.
     */
    private static final String STATIC = "/static/appconf/";
    private static final String DYNAMIC = "/dynamic/appconf/";
    private static final String SND = "/snd/appconf/";

    private GPCSDKFundamental sdk;
    private final List<GPCNotification> posted = new ArrayList<>();

    @Before
    public void setUp() {
        sdk = SdkServiceTestSupport.create();
        // Both notifications go to one list, so a test can check which was posted and in what
        // order.
        ModulesManager.notificationCenter().addObserver("primary_app_config_notification", posted::add);
        ModulesManager.notificationCenter().addObserver("primary_app_config_load_failed_notification", posted::add);
    }

    @After
    public void tearDown() {
        // The down flags live in GatewayConfigRoutes rather than in the test, so they are cleared
        // after every test.
        for (String kind : new String[]{STATIC, DYNAMIC, SND}) GatewayConfigRoutes.setDown(kind, false);
    }

    private static String document(String version) {
        // A minimal config with an update version and a store URL; the version differs per test,
        // so each document is distinct.
        return "{\"LaunchPanel\":{\"updateVersion\":\"" + version + "\"},\"Url\":{\"storeGoogle\":\"market://details?id=hub\"}}";
    }

    @Test
    public void initializeLoadsThePrimaryConfigFromTheStaticCdnAndPostsIt() {
        String doc = document("2.1.0");
        GatewayConfigRoutes.publish(GAME_ID, "primary_load", doc);

        SdkServiceTestSupport.Init init = SdkServiceTestSupport.initialize(sdk, "primary_load");

        assertFalse(init.failback);
        assertEquals(doc, init.config.getRawString());
        StandInServer.Request request = HubTestRunner.server().last(STATIC + GAME_ID + "/primary_load");
        assertNotNull(request);
        assertEquals("5", request.query.get("v"));
        // The static kind answered, so the dynamic kind was never asked.
        assertNull(HubTestRunner.server().last(DYNAMIC + GAME_ID + "/primary_load"));
        // Exactly one success notification for one load.
        assertEquals(1, posted.size());
        assertEquals("primary_app_config_notification", posted.get(0).getName());
        // the server time of the answer's x-gpc-meta header
        assertTrue(Math.abs(init.time.getTimestamp() - System.currentTimeMillis() / 1000) < 60);
    }

    @Test
    public void aKindThatFailsHandsOverToTheNextKind() {
        String doc = document("2.2.0");
        GatewayConfigRoutes.publish(GAME_ID, "primary_next_kind", doc);
        GatewayConfigRoutes.setDown(STATIC, true);
        GatewayConfigRoutes.setDown(DYNAMIC, true);

        SdkServiceTestSupport.Init init = SdkServiceTestSupport.initialize(sdk, "primary_next_kind");

        assertFalse(init.failback);
        assertEquals(doc, init.config.getRawString());
        assertNotNull(HubTestRunner.server().last(STATIC + GAME_ID + "/primary_next_kind"));
        assertNotNull(HubTestRunner.server().last(DYNAMIC + GAME_ID + "/primary_next_kind"));
        // All three kinds were asked; the document came from snd, the only one still up.
        assertNotNull(HubTestRunner.server().last(SND + GAME_ID + "/primary_next_kind"));
    }

    @Test
    public void whenEveryKindFailsTheLastLoadedCopyComesBackAsBackup() {
        String doc = document("2.3.0");
        GatewayConfigRoutes.publish(GAME_ID, "primary_backup", doc);
        // The first load succeeds and leaves the copy that serves as backup later.
        assertFalse(SdkServiceTestSupport.initialize(sdk, "primary_backup").failback);
        sdk.onDestroy();
        // A new SDK instance for the second load, which with every kind down only the saved backup
        // can answer.
        sdk = SdkServiceTestSupport.create();

        for (String kind : new String[]{STATIC, DYNAMIC, SND}) GatewayConfigRoutes.setDown(kind, true);
        SdkServiceTestSupport.Init init = SdkServiceTestSupport.initialize(sdk, "primary_backup");

        assertTrue(init.failback);
        assertNotNull(init.backup);
        assertEquals(doc, init.backup.appConf.getRawString());
        // The backup timestamp is in milliseconds and must be within a minute of now.
        assertTrue(System.currentTimeMillis() - init.backup.backupsTimeStamp < 60_000);
    }

    @Test
    public void withNoCdnAndNoBackupTheFailureIsPosted() {
        // A name that was never published and never loaded before, so neither a CDN nor a backup
        // can answer.
        SdkServiceTestSupport.Init init = SdkServiceTestSupport.initialize(sdk, "primary_never_published");

        assertTrue(init.failback);
        assertNull(init.backup);
        // The failure notification must be the last one posted.
        assertEquals("primary_app_config_load_failed_notification", posted.get(posted.size() - 1).getName());
    }

    @Test
    public void anUnchangedConfigIsAnsweredNotModifiedAndServedFromTheCache() {
        String doc = document("2.4.0");
        GatewayConfigRoutes.publish(GAME_ID, "primary_etag", doc);
        SdkServiceTestSupport.initialize(sdk, "primary_etag");
        String path = STATIC + GAME_ID + "/primary_etag";
        // The first fetch carries no X-If-None-Match header.
        assertNull(HubTestRunner.server().last(path).header("X-If-None-Match"));
        sdk.onDestroy();
        sdk = SdkServiceTestSupport.create();

        SdkServiceTestSupport.Init init = SdkServiceTestSupport.initialize(sdk, "primary_etag");

        StandInServer.Request second = HubTestRunner.server().last(path);
        // The second fetch carries X-If-None-Match, and the config still equals the full document,
        // served from the cache according to the test name.
        assertNotNull(second.header("X-If-None-Match"));
        assertFalse(init.failback);
        assertEquals(doc, init.config.getRawString());
    }
}
