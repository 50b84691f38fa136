/*
 * Entry point in the activity component with one method that injects a SplashActivity's fields;
 * Hilt_SplashActivity casts its component to this type before calling it.
 */
package com.syvitia.android.hub.main.ui;

import dagger.hilt.InstallIn;

import components.ActivityComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = SplashActivity.class)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface SplashActivity_GeneratedInjector {
    void injectSplashActivity(SplashActivity activity);
}
