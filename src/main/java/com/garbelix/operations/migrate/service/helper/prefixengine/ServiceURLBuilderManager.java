/*
 * Turns a gateway-relative path into a full URL. The gateway comes from FamilyUrlManager on every
 * call, so config and host-setting changes apply at once.
 */
package com.garbelix.operations.migrate.service.helper.prefixengine;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.utils.modules.Module;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

/**
 * Builds API-gateway URLs: the gateway of the family config (or the setting's host) and a path.
 */
public class ServiceURLBuilderManager implements Module {

    public String url(String path) {
        return ModulesManager.getFamilyUrlManager().getAPIGatewayURL() + path;
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
    }

    @Override
    public void onAsyncInit() {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onIGXIdChange(String oldIGXId, String newIGXId) {
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
    }
}
