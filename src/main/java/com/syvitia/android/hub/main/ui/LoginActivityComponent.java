package com.syvitia.android.hub.main.ui;

import inject.ClassBinding;

import components.ActivityComponent;

import codegen.OriginatingElement;

import generated.AboutViewModelBindsRegistration;

/**
 * Ties this injector to LoginActivity and installs it in the activity-scoped component.
 */
@OriginatingElement(topLevelClass = LoginActivity.class)
@ClassBinding(ActivityComponent.class)
@AboutViewModelBindsRegistration
public interface LoginActivityComponent {
    /**
     * Called once per activity instance from Hilt_LoginActivity.inject().
     */
    void injectLoginActivity(LoginActivity activity);
}
