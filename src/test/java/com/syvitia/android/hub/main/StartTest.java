/*
 * Checks the launcher path: the package's launch intent resolves to SplashActivity, which after a
 * delay starts MainActivity and finishes. afterSplash is public and static, and it drives the
 * splash with real sleeps plus main-looper idling, since the delay runs off the main thread. The
 * main screen is then built from the splash's intent and must show the MainWebFragment tagged tab1
 * with the search tab selected.
 */
package com.syvitia.android.hub.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.syvitia.android.hub.HubApplication;
import com.syvitia.android.hub.HubTestRunner;
import com.syvitia.android.hub.main.ui.MainActivity;
import com.syvitia.android.hub.main.ui.MainWebFragment;
import com.syvitia.android.hub.main.ui.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(HubTestRunner.class)
public class StartTest {

    /** Runs the launcher's splash from its intent until it starts the next screen; that screen's intent. */
    public static Intent afterSplash(Intent launch) throws InterruptedException {
        // The start time bounds the loop at 10 seconds.
        long started = System.currentTimeMillis();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent next = null;
        // the splash waits 800 ms off the main thread, then starts the main screen on it
        while (next == null && System.currentTimeMillis() - started < 10_000) {
            // The real sleep lets the background wait pass; idling the looper 100 ms at a time
            // runs the start that the splash posts back to the main thread.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertNotNull("main screen not opened", next);
        // Once it has started the next screen, the splash must also be finishing.
        assertTrue(splash.get().isFinishing());
        return next;
    }

    @Test
    public void launcherSplashOpensMainWithFirstTab() throws Exception {
        HubApplication app = (HubApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        long started = System.currentTimeMillis();
        Intent next = afterSplash(launch);
        // Measured from before the splash is built, so at least 800 ms must have passed.
        assertTrue("the splash shows for 800 ms first", System.currentTimeMillis() - started >= 800);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idles so the first tab's fragment transaction commits before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment first = main.getSupportFragmentManager().findFragmentByTag("tab1");
        assertTrue(first instanceof MainWebFragment);
        assertTrue(first.isAdded() && !first.isHidden());
        // The first tab's button, rlSearch, shows as selected.
        assertTrue(main.binding.rlSearch.isSelected());
    }
}
