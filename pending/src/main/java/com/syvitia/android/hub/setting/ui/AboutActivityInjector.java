package com.syvitia.android.hub.setting.ui;

import HTHHtHTH.HHHHTHHHHHHt_2;

import binding.ClassBinding;
import origin.OriginatingElement;
import component.EntryPoint;

@ClassBinding(HHHHTHHHHHHt_2.class)
@OriginatingElement(topLevelClass = AboutActivity.class)
@EntryPoint
public interface AboutActivityInjector {
    /**
     * Entry point used to inject fields into AboutActivity once its context is ready.
     */
    void inject(AboutActivity aboutActivity);
}
