/*
 * Module that only keeps an Android Context, taken in onPreInit or replaced through setContext;
 * its other lifecycle and id-change callbacks do nothing.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;

public class ContextModule implements Module {
    private static final String TAG = "ContextModule";
    private Context context;

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.context = context;
    }


    /**
     * Overwrites whatever onPreInit stored, so the last call wins.
     */
    public void setContext(Context context) {
        this.context = context;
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
    public void onSessionIdChange(String oldId, String newId) {

    }

    @Override
    public void onIGXIdChange(String oldId, String newId) {

    }

    @Override
    public void onGameIdChange(String oldId, String newId) {

    }
}
