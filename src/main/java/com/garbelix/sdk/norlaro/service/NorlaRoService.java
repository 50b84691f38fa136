/*
 * Contract for the agreement calls. Status, signing and termination each take the player's SSO
 * token. The two assigned-agreements requests take only a listener: one is for setting agreements
 * and one is for agreements already signed. Each call returns its result through the listener it
 * is given, not through a return value.
 */
package com.garbelix.sdk.norlaro.service;

import com.garbelix.sdk.norlaro.bean.GPCAgreement;
import com.garbelix.sdk.norlaro.listener.GPCAssignedAgreementsRequestForTerminationListener;
import com.garbelix.sdk.norlaro.listener.GPCAssignedAgreementsRequestListener;
import com.garbelix.sdk.norlaro.listener.GPCSigningListener;
import com.garbelix.sdk.norlaro.listener.GPCStatusRequestListener;
import com.garbelix.sdk.norlaro.listener.GPCTerminateRequestListener;

import java.util.List;

/**
 * The agreement (policy) calls of the gateway, made with the player's web SSO token.
 */
public interface NorlaRoService {
    void requestStatus(String ssoToken, GPCStatusRequestListener listener);

    void sign(String ssoToken, List<GPCAgreement> agreements, GPCSigningListener listener);

    void terminate(String ssoToken, GPCTerminateRequestListener listener);

    void requestAssignedAgreementsForSetting(GPCAssignedAgreementsRequestListener listener);

    void requestAssignedAgreementsForSigned(GPCAssignedAgreementsRequestForTerminationListener listener);
}
