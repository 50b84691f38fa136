/*
 * Injects CommonSettingActivity's members through Hilt, once per instance. Registering the
 * listener in the constructor means injection happens when AndroidX dispatches context
 * availability at the start of onCreate, before the subclass's code that follows super.onCreate().
 * The activity component comes from a lazily built, shared ActivityComponentManager and is cast to
 * the CommonSettingActivity entry point.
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

public abstract class Hilt_CommonSettingActivity extends BaseCompatActivity implements ComponentOwner {

    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_CommonSettingActivity() {
        initInjectionListener();
    }

    @Override
    public final ActivityComponentManager getComponentManager() {
        // Checked again inside the lock because another thread may have created the manager
        // between the first check and acquiring the lock.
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
            // Flipped first, so later context callbacks or explicit calls skip injection.
            injected = true;
            CommonSettingActivity_GeneratedInjector ep = (CommonSettingActivity_GeneratedInjector) generatedComponent();
            // This only succeeds when the running instance really is a CommonSettingActivity; the
            // component must likewise implement the entry point, or the earlier cast fails.
            CommonSettingActivity act = (CommonSettingActivity) UnsafeCasts.unsafeCast(this);
            ep.injectCommonSettingActivity(act);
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
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
