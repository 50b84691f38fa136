/*
 * Source of the timer modules used when app config is loaded from the server.
 */
package com.garbelix.sdk.utils.factory;

import com.garbelix.sdk.service.appconf.LoadAppConfigFormServerRunnable;

public interface ITimerFactory {

    LoadAppConfigFormServerRunnable.TimerModule createTimerModule();
}
