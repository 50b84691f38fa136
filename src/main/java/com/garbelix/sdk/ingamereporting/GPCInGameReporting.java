/*
 * Sends a rule-violation report on behalf of the current player. It reads the configured game
 * delegate and the current session to get the reporter's user id, character name and server id. It
 * then passes these, together with the violation and listener, to a GameReportService built for
 * the configured game id.
 */
package com.garbelix.sdk.ingamereporting;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCGameDelegate;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.ingamereporting.bean.GPCRuleViolation;
import com.garbelix.sdk.ingamereporting.listener.GPCInGameReportingListener;

import app.report.GameReportService;

/**
 * In-game reporting: the current player (session user, character name and server from the game
 * delegate) reports another player for a rule violation.
 */
public class GPCInGameReporting {

    public void report(GPCRuleViolation violation, GPCInGameReportingListener listener) {
        GPCConfiguration configuration = GPCConfigurationManager.sharedInstance().configuration();
        GPCGameDelegate delegate = configuration.getGameDelegate();
        GPCSession session = GPCSessionManager.sharedInstance().currentSession();
        // A missing delegate or character gives an empty nickname; missing server info gives
        // server id 0.
        String nickname = delegate == null || delegate.getCharacter() == null ? "" : delegate.getCharacter().getCharName();
        int serverId = delegate == null || delegate.getServerInfo() == null ? 0 : delegate.getServerInfo().getServerId();
        new GameReportService(configuration.getGameId())
                .report(session == null ? "" : session.getUserId(), nickname, serverId, violation, listener);
    }
}
