package com.garbelix.sdk.eventcollection.internal.filter;

import android.text.TextUtils;

import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy;
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig;
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig;

/**
 * The limits that hold for the current user: the VIP limits when the user id is on their list,
 * else the client's own limits (either may be null).
 */
public final class LimitConfigSelector {
    private LimitConfigSelector() {
    }

    public static EventLimitConfig select(GPCEventCollectionCompatProxy proxy, EventLimitConfig limit,
                                          EventLimitWithIGXIDConfig vips) {
        // The VIP limits need a VIP list, a proxy and a non-empty user id; otherwise the client's
        // own limits hold.
        if (vips != null && vips.userIds != null && proxy != null) {
            String userId = proxy.getUserID();
            if (!TextUtils.isEmpty(userId)) {
                for (String vip : vips.userIds) {
                    // The VIP config is itself an EventLimitConfig and is returned as it is.
                    if (userId.equals(vip)) return vips;
                }
            }
        }
        return limit;
    }
}
