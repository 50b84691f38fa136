/*
 * Application base that owns the app's Dagger graph through Hilt's ApplicationComponentManager and
 * injects the HubApplication subclass at the start of onCreate. The graph is built from
 * HubDaggerComponent, with an ApplicationModule bound to this application.
 */
package app.hub;

import android.app.Application;

import app.hub.module.ApplicationModule;
import com.syvitia.android.hub.HubApplication;
import com.syvitia.android.hub.HubApplication_GeneratedInjector;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Base of HubApplication: holds the app's singleton component (HubDaggerComponent), from which
 * hilt-android's managers build the activity, fragment and view-model components, and injects the
 * application before its onCreate runs.
 */
public abstract class BaseHubApplication extends Application implements GeneratedComponentManagerHolder {
    private boolean injected = false;

    /**
     * The supplier runs when the manager first needs the component, not when this field is
     * initialized.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
            new ComponentSupplier() {
                @Override
                public Object get() {
                    return HubDaggerComponent.builder()
                            .applicationModule(new ApplicationModule(BaseHubApplication.this))
                            .build();
                }
            });

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injection happens before super.onCreate, so injected fields are already set for the
        // onCreate code that follows.
        hiltInternalInject();
        super.onCreate();
    }

    protected void hiltInternalInject() {
        // The flag makes any repeat call a no-op. The cast requires this object to be a
        // HubApplication, or a ClassCastException follows.
        if (!injected) {
            injected = true;
            ((HubApplication_GeneratedInjector) generatedComponent()).injectApplication((HubApplication) this);
        }
    }
}
