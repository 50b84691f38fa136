/*
 * Keeps the process-wide Configuration as a lazily created singleton. It starts with an empty
 * Configuration, which onPreInit or setConfiguration replaces. onPreInit also overwrites the app
 * id with the context's package name. Every other lifecycle callback is empty.
 */
package com.garbelix.operations.migrate;

import android.content.Context;

import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.modules.Module;

public class ConfigurationManager implements Module {
    private static final String TAG = "ConfigurationManager";
    private static ConfigurationManager sInstance;
    private Configuration configuration = new Configuration();

    private ConfigurationManager() {
    }

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized ConfigurationManager sharedInstance() {
        if (sInstance == null)
            sInstance = new ConfigurationManager();

        return sInstance;
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onIGXIdChange(String oldIGXId, String newIGXId) {
    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        Log.d(TAG, "onPreInit");
        // Keeps the caller's object by reference, so later changes the caller makes through it
        // show up here.
        this.configuration = configuration;
        // Replaces any app id the caller set with the package name.
        this.configuration.setAppId(context.getPackageName());
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public synchronized Configuration configuration() {
        return this.configuration;
    }

}
