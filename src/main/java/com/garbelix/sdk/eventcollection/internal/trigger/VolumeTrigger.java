/*
 * Fires an upload when the recorder holds too many packets or too many bytes. At every check it
 * asks LimitConfigSelector for the current config. It takes each limit only when the config marks
 * that limit valid; otherwise it uses 100 records or 512 KB. It keeps no state of its own, so
 * onUploaded has nothing to reset.
 */
package com.garbelix.sdk.eventcollection.internal.trigger;

import android.content.Context;

import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy;
import com.garbelix.sdk.eventcollection.internal.EventRecorder;
import com.garbelix.sdk.eventcollection.internal.bean.EventHubClientType;
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig;
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig;
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket;
import com.garbelix.sdk.eventcollection.internal.filter.LimitConfigSelector;
import com.garbelix.util.LogUtils;

/**
 * Fires when the recorded packets reach the configured count, or their size on disk the configured
 * cache size (KB); without a configured limit the defaults hold.
 */
public class VolumeTrigger implements Trigger {
    private static final String TAG = "VolumeTrigger";
    public static final int DEFAULT_MAX_RECORD_COUNT = 100;
    public static final int DEFAULT_MAX_CACHE_SIZE_KB = 512;

    private final EventHubClientType type;
    /**
     * Appears only in the log message when the limit is reached.
     */
    private final String cacheDir;
    private final GPCEventCollectionCompatProxy proxy;
    private final EventLimitConfig limit;
    private final EventLimitWithIGXIDConfig vips;

    public VolumeTrigger(Context context, EventHubClientType type, String cacheDir, GPCEventCollectionCompatProxy proxy,
                         EventLimitConfig limit, EventLimitWithIGXIDConfig vips) {
        this.type = type;
        this.cacheDir = cacheDir;
        this.proxy = proxy;
        this.limit = limit;
        this.vips = vips;
    }

    @Override
    public boolean shouldUpload(EventPacket packet, EventRecorder recorder) {
        EventLimitConfig config = LimitConfigSelector.select(proxy, limit, vips);
        // The count and size limits are chosen separately, so a config can override one and leave
        // the other at its default.
        int maxCount = config != null && config.isMaxRecordCountValid() ? config.maxRecordCount : DEFAULT_MAX_RECORD_COUNT;
        int maxSizeKb = config != null && config.isMaxCacheSizeValid() ? config.maxCacheSize : DEFAULT_MAX_CACHE_SIZE_KB;
        int count = recorder.count();
        long size = recorder.size();
        // Size is compared in bytes. Example: a maxCacheSize of 256 gives 256 × 1024 = 262144
        // bytes; the 1024L keeps the product a long. Either limit alone is enough to fire.
        if (count >= maxCount || size >= maxSizeKb * 1024L) {
            LogUtils.d(TAG, type + " recorder in " + cacheDir + " is full: " + count + " records, " + size + " bytes");
            return true;
        }
        return false;
    }

    @Override
    public void onUploaded() {
    }
}
