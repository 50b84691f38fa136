/*
 * Singleton module that stores identifier strings pushed in through setters, along with the
 * context and configuration from onPreInit. The hasInited flag gates getUIID. The flag is set by
 * onAsyncInit or setHasInited(true). onDestroy resets every identifier to "" and clears the flag,
 * so onAsyncInit must run again before getUIID returns stored values.
 */
package com.garbelix.operations.migrate;

import android.content.Context;

import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.modules.Module;

public class IdsManager implements Module {

    private static final String TAG = "IdsManager";
    private static IdsManager sInstance;

    private String UIIDstr;
    private String ADIDstr;
    private String UUIDstr;
    private String OAIDstr;

    private Context context = null;
    /**
     * Public field, also assigned by onPreInit and setConfiguration.
     */
    public Configuration configuration = null;

    private boolean hasInited = false;

    private IdsManager() {
    }

    public static synchronized IdsManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new IdsManager();
        }

        return sInstance;
    }

    @Override
    public void onAsyncInit() {
        // Repeated calls only set the flag once, and nothing else is initialised here.
        if (hasInited) {
            return;
        }

        hasInited = true;
    }

    @Override
    public void onDestroy() {
        // Cleared to "" rather than null, so after a later re-init getUIID returns "" until
        // setUIIDstr is called again.
        UIIDstr = "";
        ADIDstr = "";
        UUIDstr = "";
        OAIDstr = "";
        hasInited = false;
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
        // The configuration must be non-null, because it is dereferenced for the log line.
        Log.d(TAG, "onPreInit isOAIDEnabled:" + configuration.isOAIDEnabled());
        this.context = context;
        this.configuration = configuration;
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    public String getUIID() {
        if (!hasInited) {
            // The exception only adds a stack trace to the log and is never thrown. Callers get ""
            // instead.
            Log.e(TAG, "", new RuntimeException("Please init IdsManager"));
            return "";
        }

        return this.UIIDstr;
    }

    public boolean isHasInited() {
        return hasInited;
    }

    public void setADIDstr(String ADIDstr) {
        this.ADIDstr = ADIDstr;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public void setHasInited(boolean hasInited) {
        this.hasInited = hasInited;
    }

    public void setOAIDstr(String OAIDstr) {
        this.OAIDstr = OAIDstr;
    }

    public void setUIIDstr(String UIIDstr) {
        this.UIIDstr = UIIDstr;
    }

    public void setUUIDstr(String UUIDstr) {
        this.UUIDstr = UUIDstr;
    }
}
