package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;

/**
 * Lifecycle contract: onPreInit, then onAsyncInit, then onInitFinish; the change callbacks receive
 * the old and new ids.
 */
public interface Module {

    public void onPreInit(Context context, Configuration configuration);

    public void onAsyncInit();

    public void onInitFinish();

    public void onDestroy();

    public void onIGXIdChange(String oldIGXId, String newIGXId);

    public void onSessionIdChange(String oldSessionId, String newSessionId);

    public void onGameIdChange(String oldGameId, String newGameId);

}
