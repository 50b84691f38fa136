package com.syvitia.android.hub.main.ui;

import inject.ClassBinding;

import components.ActivityComponent;

import codegen.OriginatingElement;

import generated.AboutViewModelBindsRegistration;

/**
 * Ties this injector to MainActivity and installs it in the activity-scoped component.
 */
@OriginatingElement(topLevelClass = MainActivity.class)
@ClassBinding(ActivityComponent.class)
@AboutViewModelBindsRegistration
public interface MainActivityComponent {
    /**
     * Called once per activity instance from Hilt_MainActivity.inject().
     */
    void injectMainActivity(MainActivity activity);
}
