/*
 * Brings the SDK up for service tests the way a game would. create() builds a GPCSDKFundamental
 * and runs its onCreate. initialize(...) fills a GPCConfiguration with GAME_ID and SECRET, calls
 * the SDK's initialize with a primary config name, and blocks until one of the two listener
 * callbacks has run. The listener writes its result into an Init holder and sets a flag. await
 * pumps the Robolectric main looper until that flag is true, so create must come first, and a
 * callback counts only once the pumped looper has run it.
 */
package com.garbelix.sdk.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKFundamental;
import com.garbelix.operations.migrate.bean.EasternStandardTime;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.bean.GPCPrimaryAppConfigBackup;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Starts the SDK as a game does (configuration, then initialize with a primary config name). */
public final class SdkServiceTestSupport {
    public static final String GAME_ID = "1051029902";
    public static final String SECRET = "service-test-secret";

    /**
     * Holds whichever callback arrived: config and time after onInitialized, or failback true with
     * backup and time after onFailback; the fields of the other path keep their defaults.
     */
    public static final class Init {
        public GPCPrimaryAppConfig config;
        public GPCPrimaryAppConfigBackup backup;
        public EasternStandardTime time;
        public boolean failback;
    }

    private SdkServiceTestSupport() {
    }

    public static GPCSDKFundamental create() {
        GPCSDKFundamental fundamental = new GPCSDKFundamental();
        fundamental.onCreate();
        return fundamental;
    }

    public static Init initialize(GPCSDKFundamental fundamental, String primaryConfigName) {
        Application app = RuntimeEnvironment.getApplication();
        GPCConfiguration configuration = new GPCConfiguration();
        configuration.setGameId(GAME_ID);
        configuration.setSecretKey(SECRET);
        // the game's secret stays on the shared configuration (initialize copies the other fields)
        GPCConfigurationManager.sharedInstance().configuration().setSecretKey(SECRET);
        final Init init = new Init();
        // Set by either callback; its get() is the condition await polls, so initialize returns
        // only after one callback has run, or throws on timeout.
        final AtomicBoolean done = new AtomicBoolean();
        fundamental.initialize(app, configuration, primaryConfigName, new GPCSDKFundamental.GPCSDKInitFinishedListener() {
            @Override
            public void onInitialized(GPCPrimaryAppConfig primaryConfig, EasternStandardTime serverTime) {
                init.config = primaryConfig;
                init.time = serverTime;
                done.set(true);
            }

            @Override
            public void onFailback(GPCPrimaryAppConfigBackup primaryConfig, EasternStandardTime current) {
                init.failback = true;
                init.backup = primaryConfig;
                init.time = current;
                done.set(true);
            }
        });
        await(done::get);
        return init;
    }

    /** Runs the main looper (where the SDK's callbacks land) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // The 20-second deadline is checked before each pump, so a callback that never comes ends
        // the wait with an AssertionError instead of hanging the test. The 5 ms sleep gives work
        // on other threads real time between looper idles.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
