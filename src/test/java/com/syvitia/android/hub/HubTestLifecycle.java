package com.syvitia.android.hub;

import com.garbelix.sdk.GPCSDK;
import com.garbelix.sdk.utils.modules.ModulesManager;

import java.lang.reflect.Method;

import org.robolectric.DefaultTestLifecycle;

/**
 * Ends the platform SDK after each test, as the end of the app's process would: its modules are
 * static and would otherwise carry one test's application, receivers and game into the next.
 */
public class HubTestLifecycle extends DefaultTestLifecycle {
    @Override
    public void afterTest(Method method) {
        // Runs before Robolectric's own after-test step: the SDK is reset first, then its modules
        // are destroyed.
        GPCSDK.reset(null);
        ModulesManager.onDestroy();
        super.afterTest(method);
    }
}
