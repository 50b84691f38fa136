package com.syvitia.android.hub.setting.ui;

import components.ActivityComponent;

import inject.ClassBinding;
import codegen.OriginatingElement;
import generated.AboutViewModelBindsRegistration;

@ClassBinding(ActivityComponent.class)
@OriginatingElement(topLevelClass = CommonSettingActivity.class)
@AboutViewModelBindsRegistration
public interface CommonSettingActivityInjector {
    /**
     * Entry point used to inject fields into CommonSettingActivity once its context is ready.
     */
    void injectCommonSettingActivity(CommonSettingActivity commonSettingActivity);
}
