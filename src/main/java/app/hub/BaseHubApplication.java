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
    private static final String COMPONENT = "app.hub.HubDaggerComponent";

    private boolean injected = false;

    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
            new ComponentSupplier() {
                @Override
                public Object get() {
                    // found by name while the graph's screens wait outside the build
                    try {
                        Object builder = Class.forName(COMPONENT).getMethod("builder").invoke(null);
                        builder = builder.getClass().getMethod("applicationModule", ApplicationModule.class)
                                .invoke(builder, new ApplicationModule(BaseHubApplication.this));
                        return builder.getClass().getMethod("build").invoke(builder);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("the app's component is not in the build", e);
                    }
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
        hiltInternalInject();
        super.onCreate();
    }

    protected void hiltInternalInject() {
        if (!injected) {
            injected = true;
            Object component;
            try {
                component = generatedComponent();
            } catch (IllegalStateException e) {
                return;
            }
            ((HubApplication_GeneratedInjector) component).injectApplication((HubApplication) this);
        }
    }
}
