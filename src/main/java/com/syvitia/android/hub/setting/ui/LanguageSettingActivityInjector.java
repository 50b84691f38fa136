package com.syvitia.android.hub.setting.ui;

import components.ActivityComponent;

import inject.ClassBinding;
import codegen.OriginatingElement;
import generated.AboutViewModelBindsRegistration;

@ClassBinding(ActivityComponent.class)
@OriginatingElement(topLevelClass = LanguageSettingActivity.class)
@AboutViewModelBindsRegistration
public interface LanguageSettingActivityInjector {
    /**
     * Entry point used to inject fields into LanguageSettingActivity once its context is ready.
     */
    void injectLanguageSettingActivity(LanguageSettingActivity languageSettingActivity);
}
