/*
 * Drives the update offer from end to end. Each test publishes a config that announces versions as
 * code:name pairs such as 2:1.1.0, rebuilds MainActivity, and waits until UserSession holds an
 * AppUpdateResult carrying that publication's release notes. Only then does it look up the
 * fragment tagged appUpdate. The ignore time kept by AppConfigStore is shared state that tests
 * set, read and reset. tearDown closes the activity, unpublishes the config and clears the ignore
 * time, so no test sees another's offer or ignore mark.
 */
package com.syvitia.android.hub.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvitia.android.hub.HubTestRunner;
import com.syvitia.android.hub.R;
import com.syvitia.android.hub.bean.AppUpdateResult;
import com.syvitia.android.hub.main.ui.AppUpdateDialogFragment;
import com.syvitia.android.hub.main.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import app.hub.UserSession;
import app.sdk.SdkManager;
import app.storage.prefs.AppConfigStore;
import standin.GatewayConfigRoutes;

/**
 * The update offer: the main screen's fetchAppConfig loads the hub's config from the config CDN
 * (the stand-in, where each test publishes the versions it announces; this install is versionCode 1),
 * MainViewModel.parseUpdateConfig reads it, and AppUpdateDialogFragment offers the store.
 */
@RunWith(HubTestRunner.class)
public class AppUpdateTest {
    private static final String STORE = "market://details?id=com.syvitia.android.hub";
    /**
     * Shared across tests so each publication gets distinct release notes; openMainWith tells a
     * fresh read from an earlier one by matching these notes.
     */
    private static final AtomicInteger releases = new AtomicInteger();

    /**
     * The main screen now open; each openMainWith call replaces it, and tearDown closes it after
     * each test.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        // Removes the published config so the next test starts with no announced version.
        GatewayConfigRoutes.unpublish(UserSession.getInstance().getGameId(), SdkManager.PRIMARY_CONFIG_NAME);
        // Zero is far older than two days, so the next test is not held back by an earlier ignore.
        AppConfigStore.getInstance().saveAppUpdateIgnoreTime(0L);
    }

    /** Publishes the config, opens the main screen and waits until it has read this release. */
    private AppUpdateDialogFragment openMainWith(String updateVersion, String forceUpdateVersion) throws Exception {
        // Numbered notes make the wait below match only this release's read; for example, the
        // third publication in a run carries Release notes 3.
        String notes = "Release notes " + releases.incrementAndGet();
        // The optional and forced versions go under LaunchPanel, the store link under Url, and the
        // notes under Messages; the forced notes get a Forced prefix.
        GatewayConfigRoutes.publish(UserSession.getInstance().getGameId(), SdkManager.PRIMARY_CONFIG_NAME,
                "{\"LaunchPanel\":{\"updateVersion\":\"" + updateVersion + "\",\"forceUpdateVersion\":\"" + forceUpdateVersion + "\"},"
                        + "\"Url\":{\"storeGoogle\":\"" + STORE + "\"},"
                        + "\"Messages\":{\"content\":{\"update\":\"" + notes + "\",\"forceUpdate\":\"Forced " + notes + "\"}}}");
        // An activity left by an earlier call is closed first, so only one main screen runs and
        // the offer comes from a fresh fetch.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The config arrives asynchronously, so this polls for up to 30 seconds, idling the main
        // looper so callbacks posted there run.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            AppUpdateResult result = UserSession.getInstance().getAppUpdateResult();
            if (result != null && notes.equals(result.getUpdateChangeLog())) break;
            Thread.sleep(20);
        }
        // Fails here if the deadline passed without this release being read.
        assertEquals(notes, UserSession.getInstance().getAppUpdateResult().getUpdateChangeLog());
        // One more idle runs anything posted after the read, such as showing the dialog, before
        // the lookup; null comes back when no offer is shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (AppUpdateDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("appUpdate");
    }

    private static View view(AppUpdateDialogFragment dialog, int id) {
        return dialog.requireView().findViewById(id);
    }

    @Test
    public void aNewerVersionOffersTheStoreAndIgnoringItHoldsForTwoDays() throws Exception {
        // Code 2 is newer than the installed code 1, and there is no forced version, so this gives
        // an optional, dismissable offer.
        AppUpdateDialogFragment dialog = openMainWith("2:1.1.0", "");
        assertNotNull("update offered", dialog);
        assertEquals("New version 1.1.0", ((TextView) view(dialog, R.id.tv_new_version_tip)).getText().toString());
        assertTrue(dialog.isCancelable());
        assertEquals(View.VISIBLE, view(dialog, R.id.layout_ignore).getVisibility());

        // Opening the store starts an ACTION_VIEW intent on the configured store link.
        view(dialog, R.id.tv_open_market).performClick();
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());

        // Ignoring closes the dialog and stamps the ignore time with the current time.
        view(dialog, R.id.tv_ignore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("appUpdate"));
        long ignoredAt = AppConfigStore.getInstance().getAppUpdateIgnoreTime();
        assertTrue(System.currentTimeMillis() - ignoredAt < 60_000);

        // A fresh read of the same release within two days offers nothing.
        assertNull("ignored within two days", openMainWith("2:1.1.0", ""));
        // Backdates the stamp by 172,800,000 ms plus 1,000 ms, just over two days, so the ignore
        // window has lapsed.
        AppConfigStore.getInstance().saveAppUpdateIgnoreTime(ignoredAt - 2 * 24 * 3600 * 1000L - 1000);
        assertNotNull("offered again after two days", openMainWith("2:1.1.0", ""));
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndTheInstalledVersionIsNotOffered() throws Exception {
        // An ignore stamped just now holds back optional offers, but the forced one below still
        // appears.
        AppConfigStore.getInstance().saveAppUpdateIgnoreTime(System.currentTimeMillis());
        AppUpdateDialogFragment forced = openMainWith("2:1.1.0", "3:1.2.0");
        assertNotNull("forced update offered even when ignored", forced);
        assertFalse(forced.isCancelable());
        assertEquals(View.GONE, view(forced, R.id.layout_ignore).getVisibility());
        // The forced entry 3:1.2.0 is shown rather than the optional 2:1.1.0.
        assertEquals("New version 1.2.0", ((TextView) view(forced, R.id.tv_new_version_tip)).getText().toString());

        AppConfigStore.getInstance().saveAppUpdateIgnoreTime(0L);
        // Both entries at code 1 equal the installed versionCode, so no dialog is shown.
        assertNull(openMainWith("1:1.0.0", "1:1.0.0"));
    }
}
