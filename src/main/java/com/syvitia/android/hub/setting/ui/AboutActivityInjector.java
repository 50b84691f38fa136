package com.syvitia.android.hub.setting.ui;

import components.ActivityComponent;

import inject.ClassBinding;
import codegen.OriginatingElement;
import generated.AboutViewModelBindsRegistration;

@ClassBinding(ActivityComponent.class)
@OriginatingElement(topLevelClass = AboutActivity.class)
@AboutViewModelBindsRegistration
public interface AboutActivityInjector {
    /**
     * Entry point used to inject fields into AboutActivity once its context is ready.
     */
    void injectAboutActivity(AboutActivity aboutActivity);
}
