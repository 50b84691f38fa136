package com.syvitia.android.hub.main.ui;

import inject.ClassBinding;

import components.ActivityComponent;

import codegen.OriginatingElement;

import generated.AboutViewModelBindsRegistration;

/**
 * Ties this injector to SplashActivity and installs it in the activity-scoped component.
 */
@OriginatingElement(topLevelClass = SplashActivity.class)
@ClassBinding(ActivityComponent.class)
@AboutViewModelBindsRegistration
public interface SplashActivityComponent {
    /**
     * Called once per activity instance from Hilt_SplashActivity.inject().
     */
    void injectSplashActivity(SplashActivity activity);
}
