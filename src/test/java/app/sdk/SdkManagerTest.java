package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.GPCSDK;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.ServerTimeModule;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;
import com.syvitia.android.hub.HubTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import kotlin.Unit;
import standin.GatewayConfigRoutes;
import standin.StandInServer;

/**
 * The SDK's initialize as the main screen reaches it (SdkManager.initialize from
 * MainViewModel.fetchAppConfig): the primary config comes back from the config CDN stand-in, or
 * from the local backup when the CDN is down.
 */
@RunWith(HubTestRunner.class)
@Config(application = Application.class)
public class SdkManagerTest {

    /**
     * The game id that every test initializes with and that tearDown unpublishes and resets.
     */
    private static final String GAME_ID = "1051019902";
    private static final String[] CDN_KINDS = {"/static/appconf/", "/dynamic/appconf/", "/snd/appconf/"};

    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // As HubApplication.onCreate starts it.
        GPCBaseApplication.onApplicationCreate(app);
        // A started Activity for initialize to work with; initializeWithoutAnActivityGivesNoConfig
        // passes null instead.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        for (String kind : CDN_KINDS) {
            GatewayConfigRoutes.setDown(kind, false);
        }
        GatewayConfigRoutes.unpublish(GAME_ID, SdkManager.PRIMARY_CONFIG_NAME);
        GPCSDK.reset(GAME_ID);
    }

    /**
     * Builds a minimal primary config whose updateVersion the assertions look for in
     * getRawString(); forceUpdateVersion is left empty.
     */
    private static String document(String updateVersion) {
        return "{\"LaunchPanel\":{\"updateVersion\":\"" + updateVersion + "\",\"forceUpdateVersion\":\"\"},"
                + "\"Url\":{\"storeGoogle\":\"market://details?id=com.syvitia.android.hub\"}}";
    }

    private GPCPrimaryAppConfig initialize() {
        final AtomicReference<GPCPrimaryAppConfig> result = new AtomicReference<>();
        // Tracked apart from result because the callback may deliver null, which the reference
        // alone could not tell apart from no call at all.
        final boolean[] called = {false};
        SdkManager.initialize(activity, GAME_ID, config -> {
            called[0] = true;
            result.set(config);
            return Unit.INSTANCE;
        });
        // Polls for up to 30 s. Each pass runs the main looper's pending tasks, then sleeps 20 ms
        // so background work can post its results.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!called[0] && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("initialize called back", called[0]);
        return result.get();
    }

    @Test
    public void initializeHandsBackThePrimaryConfigFromTheCdnAndPostsIt() {
        GatewayConfigRoutes.publish(GAME_ID, SdkManager.PRIMARY_CONFIG_NAME, document("9.9.9"));

        GPCPrimaryAppConfig config = initialize();

        assertNotNull(config);
        assertFalse(config.isLocalConfig());
        assertTrue(config.getRawString().contains("\"updateVersion\":\"9.9.9\""));
        // Only checks that the static kind's path for this game and config name was requested.
        StandInServer.Request request = HubTestRunner.server().last("/static/appconf/" + GAME_ID + "/" + SdkManager.PRIMARY_CONFIG_NAME);
        assertNotNull("asked the static CDN kind first", request);
        // Initialize also leaves GPCSDK.kungfu() bound to GAME_ID.
        assertEquals(GAME_ID, GPCSDK.kungfu().getGameId());

        // A later load of the same config reaches the observers as a notification.
        final List<GPCNotification> seen = new ArrayList<>();
        // Registered after the first load, so only the second initialize can add to seen; the last
        // notification is checked in case more than one arrives.
        ModulesManager.notificationCenter().addObserver(
                GPCNotificationCenter.Notification.PRIMARY_APP_CONFIG_NOTIFICATION_NAME, seen::add);
        GatewayConfigRoutes.publish(GAME_ID, SdkManager.PRIMARY_CONFIG_NAME, document("9.9.10"));
        initialize();
        assertFalse(seen.isEmpty());
        LoadedPrimaryAppConfigEvent event = (LoadedPrimaryAppConfigEvent) seen.get(seen.size() - 1).getObject();
        assertTrue(event.getPrimaryAppConfig().getRawString().contains("9.9.10"));
        assertNotNull(event.getTime().getTimestamp());
    }

    @Test
    public void initializeFallsBackToTheLocalCopyWhenEveryCdnKindIsDown() {
        GatewayConfigRoutes.publish(GAME_ID, SdkManager.PRIMARY_CONFIG_NAME, document("3.0.0"));
        // The test relies on this first, successful load to have put the 3.0.0 document into the
        // local copy.
        assertNotNull(initialize());

        for (String kind : CDN_KINDS) {
            GatewayConfigRoutes.setDown(kind, true);
        }
        // Reset so that the next initialize fetches again instead of reusing the config already
        // loaded.
        GPCSDK.reset(GAME_ID);
        GPCPrimaryAppConfig config = initialize();

        assertNotNull("the local backup", config);
        // isLocalConfig marks the backup copy; the CDN test asserts it false for a CDN answer.
        assertTrue(config.isLocalConfig());
        assertTrue(config.getRawString().contains("3.0.0"));
    }

    @Test
    public void deviceIdsStayTheSameAcrossInitializations() {
        GatewayConfigRoutes.publish(GAME_ID, SdkManager.PRIMARY_CONFIG_NAME, document("1.0.0"));
        initialize();
        // Ids read after the first initialize must come back unchanged after a reset and a second
        // initialize.
        String uiid = GPCIdsManager.sharedInstance().getUIID();
        String udid = GPCSDK.kungfu().UDID();
        assertFalse(uiid.isEmpty());
        assertFalse(udid.isEmpty());

        GPCSDK.reset(GAME_ID);
        initialize();

        assertEquals(uiid, GPCIdsManager.sharedInstance().getUIID());
        assertEquals(udid, GPCSDK.kungfu().UDID());
    }

    @Test
    public void serverTimeSyncsFromTheTimeServerTheLocalConfigNames() throws InterruptedException {
        GatewayConfigRoutes.publish(GAME_ID, SdkManager.PRIMARY_CONFIG_NAME, document("1.0.0"));
        initialize();

        // The sync is awaited by polling isSynchronizedServerTime every 50 ms for up to 10 s.
        ServerTimeModule.sharedInstance().syncServerTime();
        long deadline = System.currentTimeMillis() + 10_000;
        while (!ServerTimeModule.sharedInstance().isSynchronizedServerTime() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }

        assertTrue(ServerTimeModule.sharedInstance().isSynchronizedServerTime());
        // The synced timestamp only has to lie within 60 s of the local clock.
        assertTrue(Math.abs(ServerTimeModule.sharedInstance().getSeverTimestamp() - System.currentTimeMillis()) < 60_000);
    }

    @Test
    public void resetSwitchesTheGameId() {
        GatewayConfigRoutes.publish(GAME_ID, SdkManager.PRIMARY_CONFIG_NAME, document("1.0.0"));
        initialize();

        final List<GPCNotification> changes = new ArrayList<>();
        // The observer is added after initialize, so only the reset below is counted.
        ModulesManager.notificationCenter().addObserver(GPCNotificationCenter.Notification.GAME_ID_CHANGED, changes::add);

        GPCSDK.reset("1051019903");

        // Checked right after reset without polling, so the notification must arrive synchronously
        // and exactly once; getObject carries the old id and getObject2 the new one.
        assertEquals(1, changes.size());
        assertEquals(GAME_ID, changes.get(0).getObject());
        assertEquals("1051019903", changes.get(0).getObject2());
    }

    /**
     * Without an Activity the callback gets null, and a single idle of the main looper is enough
     * for it to run.
     */
    @Test
    public void initializeWithoutAnActivityGivesNoConfig() {
        final boolean[] called = {false};
        SdkManager.initialize(null, GAME_ID, config -> {
            called[0] = true;
            assertNull(config);
            return Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(called[0]);
    }
}
