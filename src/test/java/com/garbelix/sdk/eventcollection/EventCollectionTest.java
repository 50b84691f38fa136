package com.garbelix.sdk.eventcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garbelix.sdk.GPCSDK;
import com.garbelix.sdk.SdkTestSupport;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.eventcollection.bean.GPCEventValue;
import com.garbelix.sdk.eventcollection.internal.EventCollectionExcutor;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.syvitia.android.hub.HubTestRunner;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.PushEventRoutes;

/**
 * The game's events as it pushes them through the SDK: recorded, then sent to the event stream when
 * the volume or the sending cycle of the app config's event settings is reached; a purge drops what
 * has not gone up. The experimental collection stays locked without its key.
 */
@RunWith(HubTestRunner.class)
public class EventCollectionTest {
    /**
     * Must match the last stream named in loadEventSettings, because uploaded reads records by
     * this name.
     */
    private static final String GAME_STREAM = "standin-game-events";

    /** The app config's event settings arrive: the stream key, the SDK and game streams, and the limits. */
    private static void loadEventSettings(int maxRecords, int sendIntervalSeconds) {
        GPCPrimaryAppConfig config = new GPCPrimaryAppConfig();
        // maxRecords is placed first in edges and sendIntervalSeconds third; every other value is
        // passed as written.
        config.setMetaData("{\"ec\":{\"v1\":{\"streams\":[\"STANDINKEYID\",\"standin-secret\",\"us-west-2;standin-sdk-events\",\"us-west-2;"
                + GAME_STREAM + "\"],\"global\":{\"edges\":[" + maxRecords + ",512," + sendIntervalSeconds + "],\"levels\":511}}}}");
        LoadedPrimaryAppConfigEvent event = new LoadedPrimaryAppConfigEvent();
        event.setPrimaryAppConfig(config);
        // The collection takes its settings from this notification, so the test posts it again to
        // change the limits mid-test.
        ModulesManager.notificationCenter().postNotification(new GPCNotification("primary_app_config_notification", event));
    }

    private static void push(GPCEventCollection collection, String name) throws Exception {
        GPCEventValue value = new GPCEventValue();
        value.put("stage", name);
        collection.eventCollector().push(name, value);
    }

    /** Waits until the collection's worker has done what was handed to it so far. */
    private static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A task queued on the same executor counts the latch down when reached; the test fails if
        // that takes over 20 seconds.
        EventCollectionExcutor.instance().execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    private static List<String> uploaded(int atLeast) {
        long end = System.currentTimeMillis() + 20000;
        while (PushEventRoutes.records(GAME_STREAM).size() < atLeast) {
            // Idling the main looper lets work the SDK posted there run between checks.
            shadowOf(Looper.getMainLooper()).idle();
            // After 20 seconds the failure message shows what the stream holds.
            if (System.currentTimeMillis() > end) fail("stream has " + PushEventRoutes.records(GAME_STREAM));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return PushEventRoutes.records(GAME_STREAM);
    }

    @Test
    public void pushedEventsGoUpOnVolumeAndCycleAndAPurgeDropsTheRest() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.start(activity);
        GPCEventCollection collection = GPCSDK.kungfu().getPreparedEventCollection();
        // taken, as a game takes it at start, before the app config's event settings arrive
        collection.eventCollector().initialize(null);
        // Volume three triggers an upload, and the one-hour cycle keeps time from triggering one
        // during this part.
        loadEventSettings(3, 3600);

        push(collection, "tutorial_begin");
        push(collection, "tutorial_step");
        settle();
        // Two pushes and a settled worker still send nothing, because the volume of three is not
        // yet reached.
        assertEquals(0, PushEventRoutes.records(GAME_STREAM).size());
        push(collection, "tutorial_end");
        // The third push reaches the volume, so all three records go up together.
        List<String> records = uploaded(3);
        assertEquals(3, records.size());
        assertTrue(records.get(2).contains("tutorial_end"));
        settle();

        push(collection, "shop_open");
        // shop_open is purged before it can be uploaded.
        collection.purgeBuffer();
        settle();
        // A one-second cycle plus a wait just over a second makes the next push due by time,
        // because a single record is far below the volume of 100.
        loadEventSettings(100, 1);
        Thread.sleep(1100);
        push(collection, "shop_close");
        records = uploaded(4);
        // Four records means shop_close was added and the purged shop_open was not.
        assertEquals(4, records.size());
        assertTrue(records.toString(), records.get(3).contains("shop_close"));
    }

    @Test
    public void theExperimentalCollectionStaysLockedWithoutItsKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.start(activity);
        GPCExperimentalEventCollection experimental = GPCSDK.kungfu().getPreparedExperimentalEventCollection();
        // Passing 0 as the key leaves both collectors locked, and each throws with the message
        // checked below.
        experimental.unlock(0);
        try {
            experimental.logCollector();
            fail("log collector handed out while locked");
        } catch (Exception expected) {
            assertEquals("need to unlock!", expected.getMessage());
        }
        try {
            experimental.unmanagedEventCollector();
            fail("unmanaged collector handed out while locked");
        } catch (Exception expected) {
            assertEquals("need to unlock!", expected.getMessage());
        }
    }
}
