package com.garbelix.operations.migrate.utils.modules.cache;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.utils.modules.Module;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

/**
 * Creates the SDK's file caches, each rooted at a path of the path module.
 */
public class CacheModule implements Module {

    public ICacheAsync createPrimeMemberUpdateCache() {
        return new FileCacheAsync(ModulesManager.pathModule().getPrimeMemberUpdateCachePath());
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
