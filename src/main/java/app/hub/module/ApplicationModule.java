/*
 * Keeps the context passed to the constructor and returns that same reference from provideContext
 * each time it is called.
 */
package app.hub.module;

import android.content.Context;

/**
 * The application-context module that HubDaggerComponent's builder takes.
 */
public final class ApplicationModule {
    private final Context applicationContext;

    public ApplicationModule(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public Context provideContext() {
        return applicationContext;
    }
}
