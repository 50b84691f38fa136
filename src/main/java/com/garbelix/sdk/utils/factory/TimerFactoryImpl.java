package com.garbelix.sdk.utils.factory;

import com.garbelix.sdk.service.appconf.LoadAppConfigFormServerRunnable;
import com.garbelix.util.TimerModuleImpl;

/**
 * A new one-shot timer for every caller (a timer task runs once).
 */
public class TimerFactoryImpl implements ITimerFactory {

    @Override
    public LoadAppConfigFormServerRunnable.TimerModule createTimerModule() {
        return new TimerModuleImpl();
    }
}
