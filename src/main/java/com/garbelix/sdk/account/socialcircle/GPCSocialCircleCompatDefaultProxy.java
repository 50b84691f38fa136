/*
 * Default proxy that feeds the social circle from SDK-wide singletons: the session manager's
 * current session, the data centre's registered device id converted to a guest device id, and the
 * modules' context.
 */
package com.garbelix.sdk.account.socialcircle;

import android.content.Context;

import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.utils.modules.ModulesManager;

public class GPCSocialCircleCompatDefaultProxy implements GPCSocialCircleCompatProxy {
    @Override
    public GPCSession playerSession() {
        return GPCSessionManager.sharedInstance().currentSession();
    }

    @Override
    public String getDeviceId() {
        return ModulesManager.dataCenterModule().getDeviceRegisterId().toGuestDeviceId();
    }

    @Override
    public Context getContext() {
        return ModulesManager.getContext();
    }
}
