/*
 * Supplies one-time Hilt injection for LanguageSettingActivity. A context-available listener added
 * in the constructor triggers injectIfNeeded as AndroidX starts onCreate, so injected fields are
 * usable right after super.onCreate(). The component manager is built on first use under a lock
 * and then shared, and its component is cast to the LanguageSettingActivity entry point that
 * performs the injection.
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

public abstract class Hilt_LanguageSettingActivity extends BaseCompatActivity implements ComponentOwner {

    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_LanguageSettingActivity() {
        initInjectionListener();
    }

    @Override
    public final ActivityComponentManager getComponentManager() {
        // The volatile read plus a second check under the lock keeps creation to a single manager
        // when first accesses overlap.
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
            // Marked before the injector runs, so repeated triggers are ignored.
            injected = true;
            LanguageSettingActivity_GeneratedInjector ep = (LanguageSettingActivity_GeneratedInjector) generatedComponent();
            LanguageSettingActivity act = (LanguageSettingActivity) UnsafeCasts.unsafeCast(this);
            ep.injectLanguageSettingActivity(act);
        }
    }

    /**
     * Each call adds another listener, and the injected flag keeps the extra calls from injecting
     * twice.
     */
    public final void initInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectIfNeeded();
            }
        });
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
