package com.syvitia.android.hub;

import java.io.IOException;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import standin.StandInServer;

/**
 * Robolectric with the stand-in server: started once, before any Application is created, with the host
 * setting pointing the code's hosts at it. The server's classes stay outside the sandbox, so a test and
 * the runner see the same server.
 */
public class HubTestRunner extends RobolectricTestRunner {
    /**
     * Static, so every test class in the JVM shares one server. It starts when this class loads,
     * before any Application exists.
     */
    public static final StandInServer SERVER;

    static {
        try {
            SERVER = StandInServer.start();
        } catch (IOException e) {
            // A failed start fails class initialisation, so no test runs without the server.
            throw new ExceptionInInitializerError(e);
        }
    }

    public HubTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes under "standin." load outside Robolectric's sandbox loader. Without this a test
        // would see its own copy of SERVER, separate from the runner's.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin.")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return HubTestLifecycle.class;
    }

    /** The server, as the test sees it. */
    public static StandInServer server() {
        return SERVER;
    }
}
