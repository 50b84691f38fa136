/*
 * Provides a guest identity taken from the data-center module's guest device id. Reading the
 * identifier throws when no id is available, and the identifier cannot be set.
 */
package com.garbelix.sdk.account;

import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

public class GPCDeviceGuest extends GPCGuest {

    public static final String TAG = "GPCDeviceGuest";

    @Override
    public String getIdentifier() throws Exception {
        String identifier = ModulesManager.dataCenterModule().getGuestDeviceId();
        if (identifier == null) {
            throw new Exception("getIdentifier return NULL");
        }
        return identifier;
    }

    @Override
    public String getReadableIdentifier() {
        // The readable form hides the failure and returns an empty string instead.
        try {
            return getIdentifier();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void setIdentifier(String identifier) throws Exception {
        // Only logs a warning, so the identifier stays unchanged.
        LogUtils.w(TAG, "setIdentifier is not supported in DeviceGuest");
    }
}
