/*
 * Keeps one open SQLiteDatabase per name, opening each lazily in the app's private database
 * storage and closing them all when the module is destroyed. The context comes from onPreInit, or
 * from ModulesManager if that hasn't run yet.
 */
package com.garbelix.operations.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.utils.modules.Module;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the SDK's databases by name, once each.
 */
public class DataBaseModule implements Module {
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();
    private Context context;

    /**
     * Reuses the cached handle unless it is absent or closed. For example, name "events" opens
     * "events.db", and a handle that was closed elsewhere is replaced by a fresh one.
     */
    public synchronized SQLiteDatabase getDataBase(String name) {
        SQLiteDatabase db = databases.get(name);
        if (db == null || !db.isOpen()) {
            Context c = context != null ? context : ModulesManager.getContext();
            db = c.openOrCreateDatabase(name + ".db", Context.MODE_PRIVATE, null);
            databases.put(name, db);
        }
        return db;
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.context = context;
    }

    @Override
    public void onAsyncInit() {
    }

    @Override
    public void onInitFinish() {
    }

    /**
     * Synchronized like getDataBase, so no handle can be opened while the map is being emptied; a
     * later getDataBase reopens the file.
     */
    @Override
    public synchronized void onDestroy() {
        for (SQLiteDatabase db : databases.values()) {
            db.close();
        }
        databases.clear();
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
