package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.service.request.api.HTTPService;

/**
 * Hands out the SDK's services; one HTTP service for the API gateway.
 */
public class ServiceFactoryModule implements Module {
    private HTTPService httpService;

    public synchronized HTTPService getHTTPService() {
        if (httpService == null) {
            httpService = new HTTPService();
        }
        return httpService;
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
        httpService = null;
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
