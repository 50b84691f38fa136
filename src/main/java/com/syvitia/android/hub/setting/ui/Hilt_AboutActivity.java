/*
 * Base for AboutActivity that performs Hilt member injection once. The constructor registers a
 * context-available listener, which AndroidX fires early in onCreate, so injected fields are ready
 * for the subclass's code after super.onCreate(). The component manager is created lazily and then
 * reused, and injectIfNeeded casts the activity component to the AboutActivity entry point to do
 * the injection.
 */
package com.syvitia.android.hub.setting.ui;

import generated.ComponentOwner;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.syvitia.android.hub.base.BaseCompatActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_AboutActivity extends BaseCompatActivity implements ComponentOwner {

    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_AboutActivity() {
        initInjectionListener();
    }

    @Override
    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking on the volatile field makes sure only one manager is created,
        // even if threads race on first access.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public void injectIfNeeded() {
        if (!injected) {
            // Set before injecting, so that a repeat context callback or direct call does nothing.
            injected = true;
            AboutActivity_GeneratedInjector ep = (AboutActivity_GeneratedInjector) generatedComponent();
            AboutActivity act = (AboutActivity) UnsafeCasts.unsafeCast(this);
            ep.injectAboutActivity(act);
        }
    }

    private void initInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectIfNeeded();
            }
        });
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so that ViewModels are created through Hilt's activity-level
        // factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
