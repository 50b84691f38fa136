/*
 * Hilt entry point on the activity component; the component implements it, and
 * injectLanguageSettingActivity fills LanguageSettingActivity's injected members on request.
 */
package com.syvitia.android.hub.setting.ui;

import components.ActivityComponent;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = LanguageSettingActivity.class)
@GeneratedEntryPoint
public interface LanguageSettingActivity_GeneratedInjector {
    void injectLanguageSettingActivity(LanguageSettingActivity languageSettingActivity);
}
