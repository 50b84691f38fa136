/*
 * The lifecycle contract each SDK module implements: pre-init with context and configuration,
 * async init, init finish and destroy, plus callbacks when the user, session or game id changes.
 * Implementations here depend on onPreInit running before the other init calls.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;

public interface Module {

    public void onPreInit(Context context, GPCConfiguration configuration);

    public void onAsyncInit();

    public void onInitFinish();

    public void onDestroy();

    public void onUserIdChange(String oldUserId, String newUserId);

    public void onSessionIdChange(String oldSessionId, String newSessionId);

    public void onGameIdChange(String oldGameId, String newGameId);

}
