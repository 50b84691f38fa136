/*
 * Supplies two string caches, each rooted at a directory taken from the path module: a Base64 file
 * cache for HTTP responses and a deflate-compressed cache for in-store item prices. Each call
 * creates a new cache object over the same directory, so separate instances read and write the
 * same files by name.
 */
package com.garbelix.sdk.utils.modules.cache;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.utils.modules.Module;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

public class CacheModule implements Module {

    private static final String TAG = "CacheModule";
    private Context context;

    public ICache createHttpResponsCache(){
        String cachePath = ModulesManager.pathModule().getHttpResponsCachePath();
        LogUtils.d(TAG,"cachePath:" + cachePath);
        return new CacheImpl(cachePath);
    }

    public ICache createItemsInStorePriceCache(){
        String cachePath = ModulesManager.pathModule().getInStorePriceCachePath();
        LogUtils.d(TAG,"cachePath:" + cachePath);
        // Level 3 favours speed over compression ratio; Deflater accepts levels 0 to 9.
        return new ZipCacheImpl(cachePath,3);
    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        // Stored but not read by the cache factories, which depend only on the path module.
        this.context = context;
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onUserIdChange(String preUserId, String currentUserId) {

    }

    @Override
    public void onSessionIdChange(String preSessionId, String currentSessionId) {

    }

    @Override
    public void onGameIdChange(String preGameId, String currentGameId) {

    }

    @Override
    public void onDestroy() {

    }
}
