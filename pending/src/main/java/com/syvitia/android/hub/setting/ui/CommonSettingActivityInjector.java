package com.syvitia.android.hub.setting.ui;

import HTHHtHTH.HHHHTHHHHHHt_2;

import binding.ClassBinding;
import origin.OriginatingElement;
import component.EntryPoint;

@ClassBinding(HHHHTHHHHHHt_2.class)
@OriginatingElement(topLevelClass = CommonSettingActivity.class)
@EntryPoint
public interface CommonSettingActivityInjector {
    /**
     * Entry point used to inject fields into CommonSettingActivity once its context is ready.
     */
    void inject(CommonSettingActivity commonSettingActivity);
}
