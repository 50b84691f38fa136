/*
 * Packet for the v4 event format, where each packet carries one event: the count is 1 and the
 * value goes under "value". Its length is the UTF-8 byte size of stringify(), which can exceed the
 * character count for non-ASCII text.
 */
package com.garbelix.sdk.eventcollection.internal.bean;

import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContext;
import com.garbelix.util.LogUtils;

import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 对应v4版本的事件收集的Packet类
 */
public class EventWithCompositeValuePacket extends EventPacket {

    private static final String TAG = "EventWithCompositeValue";

    public EventWithCompositeValuePacket(@NotNull EventPacketContext context, @NotNull RawEvent event, @Nullable String ip, int level, @Nullable String gameVersionName, @Nullable String gameVersionCode) {
        super(context, event, ip, level, gameVersionName, gameVersionCode);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public int getLength() {
        String string = this.stringify();
        int result = 0;
        try {
            // Every Java platform must support UTF-8, so the catch branch and its 0 result are not
            // expected to run.
            byte[] bytes = string.getBytes("UTF-8");
            result = bytes.length;
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "", e);
        }
        return result;
    }

    @Override
    @NotNull
    public String getVersion() {
        return "v4";
    }

    @Override
    @NotNull
    public String getValueKeyName() {
        return "value";
    }

}
