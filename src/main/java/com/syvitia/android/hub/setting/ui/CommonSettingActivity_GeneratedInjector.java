/*
 * Hilt entry point on the activity component; the component implements it, and
 * injectCommonSettingActivity fills CommonSettingActivity's injected members.
 */
package com.syvitia.android.hub.setting.ui;

import components.ActivityComponent;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = CommonSettingActivity.class)
@GeneratedEntryPoint
public interface CommonSettingActivity_GeneratedInjector {
    void injectCommonSettingActivity(CommonSettingActivity commonSettingActivity);
}
