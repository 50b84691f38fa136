/*
 * Hilt entry point installed in the activity component, which implements it so that
 * injectAboutActivity can fill AboutActivity's injected members.
 */
package com.syvitia.android.hub.setting.ui;

import components.ActivityComponent;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = AboutActivity.class)
@GeneratedEntryPoint
public interface AboutActivity_GeneratedInjector {
    void injectAboutActivity(AboutActivity aboutActivity);
}
