/*
 * Holds process-wide HTTP, service and timer factories. Each getter creates the default
 * implementation on first use, and the setters replace it, for example with a test double; setting
 * null makes the next getter build a fresh default. All access is synchronized on the class, so
 * lazy creation happens once even with concurrent callers.
 */
package com.garbelix.operations.migrate.utils.factory;

import com.garbelix.sdk.utils.factory.HTTPFactoryImpl;
import com.garbelix.sdk.utils.factory.IHTTPFactory;
import com.garbelix.sdk.utils.factory.IServiceFactory;
import com.garbelix.sdk.utils.factory.ITimerFactory;
import com.garbelix.sdk.utils.factory.ServiceFactoryImpl;
import com.garbelix.sdk.utils.factory.TimerFactoryImpl;

/**
 * Inherits the spy registry of ModuleBaseFactory, so overrides registered there are reachable
 * through this class too.
 */
public final class Factory extends ModuleBaseFactory {
    private static final String TAG = "Factory";

    private static IHTTPFactory httpFactory;
    private static IServiceFactory serviceFactory;
    private static ITimerFactory timerFactory;

    public synchronized static IHTTPFactory httpFactory() {
        if (httpFactory == null) {
            httpFactory = new HTTPFactoryImpl();
        }
        return httpFactory;
    }

    public synchronized static IServiceFactory serviceFactory() {
        if (serviceFactory == null) {
            serviceFactory = new ServiceFactoryImpl();
        }
        return serviceFactory;
    }

    public synchronized static ITimerFactory timerFactory() {
        if (timerFactory == null) {
            timerFactory = new TimerFactoryImpl();
        }
        return timerFactory;
    }


    public synchronized static void setHttpFactory(IHTTPFactory httpFactory) {
        Factory.httpFactory = httpFactory;
    }

    public synchronized static void setServiceFactory(IServiceFactory serviceFactory) {
        Factory.serviceFactory = serviceFactory;
    }

    public synchronized static void setTimerFactory(ITimerFactory timerFactory) {
        Factory.timerFactory = timerFactory;
    }
}
