/*
 * Base class for MainActivity that injects its fields. The constructor registers a
 * context-available listener whose callback runs inject() once. inject() obtains the activity
 * component from a lazily created ActivityComponentManager and hands this activity to
 * injectMainActivity. The default ViewModel factory is also wrapped so that injected ViewModels
 * can be built.
 */
package com.syvitia.android.hub.main.ui;

import generated.ComponentOwner;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.syvitia.android.hub.base.BaseCompatActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_MainActivity extends BaseCompatActivity implements ComponentOwner {
    /**
     * volatile so that the unlocked null check never observes a partly constructed manager.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_MainActivity() {
        super();
        // Registering here, in the constructor, guarantees the listener is in place before
        // onCreate dispatches context-available callbacks.
        setupContextListener();
    }

    /** Returns the component manager, creating it on first use. */
    @Override
    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking so that only one instance is created.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /** Injects this activity once. */
    public void inject() {
        if (injected) {
            return;
        }
        // Flagged before the injection call, so any later context callback returns at the guard
        // above.
        injected = true;
        ((MainActivity_GeneratedInjector) generatedComponent()).injectMainActivity((MainActivity) UnsafeCasts.unsafeCast(this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final void setupContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // ViewModels the DI graph does not provide fall back to the superclass factory passed
        // here.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
