/*
 * Contract for sending a report: the reporter's user id, nickname and server id, the violation,
 * and a listener for the result.
 */
package com.garbelix.sdk.ingamereporting.service;

import com.garbelix.sdk.ingamereporting.bean.GPCRuleViolation;
import com.garbelix.sdk.ingamereporting.listener.GPCInGameReportingListener;

public interface InGameReportingService {
    void report(String userId, String nickname, int serverId, GPCRuleViolation violation, GPCInGameReportingListener listener);
}
