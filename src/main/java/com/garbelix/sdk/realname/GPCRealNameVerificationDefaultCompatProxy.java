/*
 * Default proxy that inherits SSO token retrieval and reads values fresh on each call: the access
 * key and user id from the current session, and the game id from the SDK configuration. The values
 * therefore follow whichever session is active when they are requested.
 */
package com.garbelix.sdk.realname;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenDefaultCompatProxy;

public class GPCRealNameVerificationDefaultCompatProxy extends GPCSSOTokenDefaultCompatProxy implements GPCRealNameVerificationCompatProxy{
    @Override
    public String getAccessKey() {
        return GPCSessionManager.sharedInstance().currentSession().getAccesskey();
    }

    @Override
    public String getGameId() {
        return GPCConfigurationManager.sharedInstance().configuration().getGameId();
    }

    @Override
    public String getUserId() {
        return GPCSessionManager.sharedInstance().currentSession().getUserId();
    }

    @Override
    public String getTag() {
        return "GPCSDK_REALNAME_VERIFICATION";
    }
}
