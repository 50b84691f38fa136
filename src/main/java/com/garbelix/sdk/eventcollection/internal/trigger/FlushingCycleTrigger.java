/*
 * Decides uploads by elapsed time. It keeps one last-upload timestamp per client type in
 * SharedPreferences and compares the time since then with the sending interval, in seconds. The
 * interval comes from the limit config that LimitConfigSelector picks at each check, or 60 seconds
 * when none is valid. onUploaded moves the timestamp forward, and the constructor seeds it on
 * first use.
 */
package com.garbelix.sdk.eventcollection.internal.trigger;

import android.content.Context;
import android.content.SharedPreferences;

import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy;
import com.garbelix.sdk.eventcollection.internal.EventRecorder;
import com.garbelix.sdk.eventcollection.internal.bean.EventHubClientType;
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig;
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig;
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket;
import com.garbelix.sdk.eventcollection.internal.filter.LimitConfigSelector;

/**
 * Fires once the configured sending interval (seconds) has passed since the last upload of this
 * client type; the time of the last upload is kept across starts.
 */
public class FlushingCycleTrigger implements Trigger {
    public static final int DEFAULT_SEND_INTERVAL_SECONDS = 60;
    /**
     * One preferences file serves every client type; key() keeps their timestamps apart.
     */
    private static final String PREFS = "event_collection_cycle";

    private final SharedPreferences prefs;
    private final EventHubClientType type;
    private final GPCEventCollectionCompatProxy proxy;
    private final EventLimitConfig limit;
    private final EventLimitWithIGXIDConfig vips;

    public FlushingCycleTrigger(Context context, EventHubClientType type, GPCEventCollectionCompatProxy proxy,
                                EventLimitConfig limit, EventLimitWithIGXIDConfig vips) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.type = type;
        this.proxy = proxy;
        this.limit = limit;
        this.vips = vips;
        // Seeds the timestamp only when it is missing. Otherwise getLong would fall back to 0, and
        // the first check after install would fire at once instead of waiting a full interval.
        if (!prefs.contains(key())) onUploaded();
    }

    @Override
    public boolean shouldUpload(EventPacket packet, EventRecorder recorder) {
        EventLimitConfig config = LimitConfigSelector.select(proxy, limit, vips);
        // Example: a valid sendInternal of 30 gives 30 s. A missing or invalid config gives 60 s.
        int interval = config != null && config.isSendInternalValid() ? config.sendInternal : DEFAULT_SEND_INTERVAL_SECONDS;
        // Multiplying by 1000L keeps the product a long, so 30 s becomes 30000 ms. If the clock is
        // set back before the stored time, the difference is negative and nothing fires until the
        // clock catches up.
        return System.currentTimeMillis() - prefs.getLong(key(), 0L) >= interval * 1000L;
    }

    @Override
    public void onUploaded() {
        prefs.edit().putLong(key(), System.currentTimeMillis()).apply();
    }

    private String key() {
        // The key depends on the type's string form, so each client type needs a distinct
        // toString.
        return "last_upload_" + type;
    }
}
