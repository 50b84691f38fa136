/*
 * Builds the HTTP headers attached to gateway requests. It reads the advertising id, a UIID and a
 * guest device id, packs them into one x-gpc-device value, then adds the entries of
 * GPCStringContentCacheInterceptor.HEADERS.
 */
package gateway;

import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.service.interceptors.GPCStringContentCacheInterceptor;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.HashMap;

/**
 * Delegate Device related information to HTTPRequestHeadersDelegate
 */
public class DeviceInfoHeaderDelegate implements HTTPRequestHeadersDelegate {

    public static final String TAG = "GPCDeviceInfoHeaderDelegate";

    /**
     * Starts with OS=Android, then appends &key=value for each entry in HashMap iteration order,
     * so the order of the pairs after the first is not fixed. Values are inserted unencoded, and a
     * null value becomes the text null; for example {adid=a1} gives OS=Android&adid=a1.
     */
    public final String buildDeviceInfoField(HashMap<String, String> deviceInfoFieldMap) {
        // Craft GPC-DEVICE string
        String val = "";
        val = "OS=Android";
        for(String k:deviceInfoFieldMap.keySet()) {
            val += "&"+k+"="+deviceInfoFieldMap.get(k);
        }
        return val;
    }
    @Override
    public HashMap<String,String> getHeaders() {

        HashMap<String, String> deviceInfoFieldMap = new HashMap<>();

        String googleAdID = GPCIdsManager.sharedInstance().getADID();
        LogUtils.d(TAG, "gid:" + googleAdID);
        deviceInfoFieldMap.put("adid", googleAdID);
        deviceInfoFieldMap.put("UIID", GPCIdsManager.sharedInstance().getUIID());
        deviceInfoFieldMap.put("UDID", ModulesManager.dataCenterModule().getGuestDeviceId());

        String deviceInfoFieldValue = buildDeviceInfoField(deviceInfoFieldMap);
        HashMap<String, String> deviceInfoFieldKV = new HashMap<>();
        deviceInfoFieldKV.put("x-gpc-device", deviceInfoFieldValue);

        // These entries are added last, so a key in HEADERS named x-gpc-device would replace the
        // value built above.
        deviceInfoFieldKV.putAll(GPCStringContentCacheInterceptor.HEADERS);

        return deviceInfoFieldKV;
    }
}
