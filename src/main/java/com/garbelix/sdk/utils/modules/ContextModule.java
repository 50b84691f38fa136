/*
 * Keeps the application context handed over at pre-init and, during asynchronous init, loads the
 * SDK metadata list from it. Until onAsyncInit runs, getSDKMeta returns the initial empty list
 * rather than null.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.jarvis.utils.JSDKMeta;
import com.garbelix.sdk.jarvis.utils.JSDKMetaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * context module
 */
public class ContextModule implements Module {

    private static final String TAG = "ContextModule";
    private Context context;
    private List<JSDKMeta> sdkMetas = new ArrayList<>();

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        this.context = context;
    }

    /**
     * Replaces the context used by a later onAsyncInit; it has no effect on metadata that has
     * already been loaded.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onAsyncInit() {
        sdkMetas = JSDKMetaUtil.getSDKMetas(context);
    }

    /**
     * Returns the field itself, so callers share whatever list the last load produced.
     */
    public List<JSDKMeta> getSDKMeta() {
        return sdkMetas;
    }
}
