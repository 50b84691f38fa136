/*
 * Entry point in the activity component with one method that injects a LoginActivity's fields;
 * Hilt_LoginActivity casts its component to this type.
 */
package com.syvitia.android.hub.main.ui;

import dagger.hilt.InstallIn;

import components.ActivityComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = LoginActivity.class)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface LoginActivity_GeneratedInjector {
    void injectLoginActivity(LoginActivity activity);
}
