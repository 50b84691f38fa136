package com.syvitia.android.hub.setting.ui;

import HTHHtHTH.HHHHTHHHHHHt_2;

import binding.ClassBinding;
import origin.OriginatingElement;
import component.EntryPoint;

@ClassBinding(HHHHTHHHHHHt_2.class)
@OriginatingElement(topLevelClass = LanguageSettingActivity.class)
@EntryPoint
public interface LanguageSettingActivityInjector {
    /**
     * Entry point used to inject fields into LanguageSettingActivity once its context is ready.
     */
    void inject(LanguageSettingActivity languageSettingActivity);
}
