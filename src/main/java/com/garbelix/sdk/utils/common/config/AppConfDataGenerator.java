/*
 * Converts app configuration records (GPCAppConfData) between a persisted JSON string, an HTTP
 * response and an external config object. The two network-side create methods fill the raw body,
 * the local flag and a fresh local timestamp. They then pass the semicolon-delimited meta string
 * to parseXData, which sets protocol number, id, update time, source, node, server time and client
 * IP. toJson and create(String) form the persistence pair: the keys written by one are the keys
 * read by the other.
 */
package com.garbelix.sdk.utils.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.operations.migrate.bean.EasternStandardTime;
import com.garbelix.sdk.bean.GPCExternalAppConfig;
import com.garbelix.sdk.service.appconf.GPCAppConfData;
import com.garbelix.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.garbelix.util.LogUtils;
import com.garbelix.util.collection.Arrays;
import com.garbelix.util.network.IPUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfDataGenerator {
    private static final String TAG = "AppConfDataGenerator";

    public static final String STORAGE_VERSION = "1";

    public Context context;

    public AppConfDataGenerator(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds a record from a toJson string; null, empty or malformed input yields null. isNull
     * is also true for an absent key, so an omitted field keeps the record's default, except
     * source, which falls back to UNKNOWN.
     */
    public GPCAppConfData create(String json) {

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {

            JSONObject jsonObject = new JSONObject(json);

            GPCAppConfData data = new GPCAppConfData(this.context);

            if (!jsonObject.isNull("id")) {
                data.setId(jsonObject.getInt("id"));
            }

            if (!jsonObject.isNull("updateAt")) {
                data.setUpdateAt(jsonObject.getString("updateAt"));
            }

            if (!jsonObject.isNull("rawString")) {
                data.setRawString(jsonObject.getString("rawString"));
            }

            if (!jsonObject.isNull("protocolNumber")) {
                data.setProtocolNumber(jsonObject.getString("protocolNumber"));
            }

            if (!jsonObject.isNull("source")) {
                // The stored value is the enum constant name written by toJson, such as "REMOTE",
                // not the numeric code that parseXData reads.
                data.setSource(GPCSDKConstant.GPCAppSource.valueOf(jsonObject.getString("source")));
            } else {
                data.setSource(GPCSDKConstant.GPCAppSource.UNKNOWN);
            }

            if (!jsonObject.isNull("localTimestamp")) {
                data.setLocalTimestamp(jsonObject.getLong("localTimestamp"));
            }

            if (!jsonObject.isNull("_configType")) {
                data.setConfigType(jsonObject.getInt("_configType"));
            }

            return data;
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }

        return null;
    }

    /**
     * org.json drops a key whose value is put as null, so null fields are left out and
     * create(String) then skips them. A JSONException returns "", which create(String) turns back
     * into null.
     */
    public static String toJson(GPCAppConfData appConfData) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", appConfData.getId());

            jsonObject.put("updateAt", appConfData.getUpdateAt());

            jsonObject.put("rawString", appConfData.getRawString());

            jsonObject.put("protocolNumber", appConfData.getProtocolNumber());

            if (appConfData.getSource() != null) {
                jsonObject.put("source", appConfData.getSource().name());
            }

            jsonObject.put("localTimestamp", appConfData.getLocalTimestamp());

            // Only written for the storage format; create(String) never reads it back.
            jsonObject.put("_version", STORAGE_VERSION);

            jsonObject.put("_configType", appConfData.getConfigType());

            return jsonObject.toString();

        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }

        return "";
    }

    /**
     * The body is kept verbatim as the raw string, and the record is marked as not local.
     */
    public GPCAppConfData create(Context context, HTTPResponseLowerCaseHeaders headers, String body) {
        GPCAppConfData appConfData = new GPCAppConfData(context);

        appConfData.setLocalConfig(false);
        appConfData.setRawString(body);
        appConfData.setLocalTimestamp(System.currentTimeMillis());

        // Only the first value of this header is parsed. A null or empty list makes the access
        // throw inside the try, so the record is returned with just the body and timestamp.
        List<String> xData = headers.getHeadersWithLowerCaseKey("x-gpc-meta");

        try {
            parseXData(appConfData, xData.get(0));
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return appConfData;
    }

    public GPCAppConfData create(Context context, GPCExternalAppConfig config) {
        GPCAppConfData appConfData = new GPCAppConfData(context);

        appConfData.setLocalConfig(config.isLocalConfig());

        appConfData.setRawString(config.getRaw());

        appConfData.setLocalTimestamp(System.currentTimeMillis());

        try {
            parseXData(appConfData, config.getXData());
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        // Maps external type 0 to config type 1 and any other type to 2.
        if (config.getType() == 0) {
            appConfData.setConfigType(1);
        } else {
            appConfData.setConfigType(2);
        }

        return appConfData;
    }

    /**
     * Expects "protocol,id,updateAt,source,node;key=serverSeconds;key=ipAsLong". For example,
     * "P,42,u,21,n;t=100;c=7" sets protocol "P", id 42, source REMOTE, node "n" and a server time
     * of 100 seconds. Missing segments or fields, or a non-numeric id or time, throw and leave
     * already-set fields in place; both callers catch and log this.
     */
    public void parseXData(GPCAppConfData appConfData, String xData) {
        if (!TextUtils.isEmpty(xData)) {
            String[] array = xData.split(";");

            if (Arrays.isValid(array)) {
                String xMeta = array[0];
                String[] metaArray = xMeta.split(",");

                if (Arrays.isValid(metaArray)) {
                    appConfData.setProtocolNumber(metaArray[0]);
                    appConfData.setId(Integer.parseInt(metaArray[1]));
                    appConfData.setUpdateAt(metaArray[2]);
                    String source = metaArray[3];
                    // Source codes are "21" for remote, "11" for local and "12" for rescue;
                    // anything else is unknown.
                    if (source.equals("21")) {
                        appConfData.setSource(GPCSDKConstant.GPCAppSource.REMOTE);
                    } else if (source.equals("11")) {
                        appConfData.setSource(GPCSDKConstant.GPCAppSource.LOCAL);
                    } else if (source.equals("12")) {
                        appConfData.setSource(GPCSDKConstant.GPCAppSource.RESCUE);
                    } else {
                        appConfData.setSource(GPCSDKConstant.GPCAppSource.UNKNOWN);
                    }
                    appConfData.setNode(metaArray[4]);
                }

                // The key before "=" is ignored; index 1 holds the value.
                String[] serviceTimeArray = array[1].split("=");

                LogUtils.d(TAG, "serviceTime:" + serviceTimeArray[1]);

                EasternStandardTime time = new EasternStandardTime();
                time.initWithTimestampOfSecond(Long.parseLong(serviceTimeArray[1]));
                appConfData.setTime(time);

                String ip = "";
                String[] iArray = array[2].split("=");
                LogUtils.d(TAG, "clientInfo[1]:" + iArray[1]);
                // An unparsable IP number leaves the client IP as "" instead of failing the whole
                // parse.
                try {
                    ip = IPUtils.longToIP(Long.parseLong(iArray[1]));
                    LogUtils.d(TAG, "ip:" + ip);
                } catch (Exception e) {
                    // keep the empty IP
                }
                appConfData.setClientIP(ip);
            }
        }
    }

}
