/*
 * Entry point in the activity component with one method that injects a MainActivity's fields;
 * Hilt_MainActivity casts its component to this type.
 */
package com.syvitia.android.hub.main.ui;

import dagger.hilt.InstallIn;

import components.ActivityComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = MainActivity.class)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity activity);
}
