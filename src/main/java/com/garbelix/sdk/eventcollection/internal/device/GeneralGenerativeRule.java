/*
 * Decides when the device event is sent again: shouldGenerate passes on the first send, after more
 * than a day, or when a hash of the parameters plus the provider's four identifiers differs from
 * the stored one. shouldGenerate leaves that hash in the md5 field, and generated persists it
 * together with the send time and the first-send flag, so the expected order is check, send, then
 * generated.
 */
package com.garbelix.sdk.eventcollection.internal.device;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContextProvider;
import com.garbelix.util.LocalStorage;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

import org.json.JSONObject;

/**
 * Generate general sdk.device event process
 */
public class GeneralGenerativeRule implements EventGenerativeRule {

    public EventPacketContextProvider provider;

    private static final String TAG = "GeneralGenerater";
    private static final String DEVICE_EVENT_INFO_MD5 = "device_event_info_md5";
    private static final String DEVICE_EVENT_LAST_SEND_TIMESTAMP = "device_event_last_send_timestamp";
    private static final String IS_NOT_FIRST_SEND_DEVICE_INFO = "is_not_first_send_device_info";
    public Context context;
    public LocalStorage deviceEventProfile;

    // start up generate need to update md5
    public String md5;


    public GeneralGenerativeRule(Context context, EventPacketContextProvider provider) {
        this.context = context;
        this.provider = provider;
        deviceEventProfile = new LocalStorage(context, "device_event_info.profile");
    }


    @Override
    public void generated(JSONObject param) {
        LogUtils.i(TAG, "udpate sdk.device");
        if (TextUtils.isEmpty(md5)) {
            md5 = getDeviceInfoMD5(param);
        }
        deviceEventProfile.writeString(DEVICE_EVENT_INFO_MD5, md5);
        deviceEventProfile.writeLong(DEVICE_EVENT_LAST_SEND_TIMESTAMP, System.currentTimeMillis());
        deviceEventProfile.writeBoolean(IS_NOT_FIRST_SEND_DEVICE_INFO, true);
    }

    /**
     * Concatenates the parameters' JSON text with the four identifiers in a fixed order and hashes
     * the result, so a change in any of them changes the hash; a null identifier is appended as
     * the text null.
     */
    public String getDeviceInfoMD5(JSONObject param) {
        String uiid = provider.getUIID();
        String adid = provider.getADID();
        String udid = provider.getUDID();
        String oaid = provider.getOAID();
        return new MD5().getMD5ofStr(param.toString() + uiid + adid + udid + oaid);
    }

    // generate standard logic
    @Override
    public boolean shouldGenerate(JSONObject param) {
        boolean isPassCheck = false;

        //check first
        final boolean isFirstSend = deviceEventProfile.readBoolean(IS_NOT_FIRST_SEND_DEVICE_INFO);
        if (!isFirstSend) {
            isPassCheck = !isFirstSend;
            LogUtils.d(TAG, "sdk.device send for First.");
        }

        //one day
        long lastSendTimestamp = deviceEventProfile.readLong(DEVICE_EVENT_LAST_SEND_TIMESTAMP);
        long diffTimestamp = System.currentTimeMillis() - lastSendTimestamp;
        if (diffTimestamp > 1 * 24 * 1000 * 60 * 60) {
            LogUtils.d(TAG, "sdk.device send for More than one day.");
            isPassCheck = true;
        }

        //generator md5 to check
        md5 = getDeviceInfoMD5(param);
        String localMD5 = deviceEventProfile.readString(DEVICE_EVENT_INFO_MD5);
        if (!TextUtils.equals(md5, localMD5)) {
            LogUtils.d(TAG, "sdk.device send for context changed.");
            isPassCheck = true;
        }
        return isPassCheck;
    }
}
