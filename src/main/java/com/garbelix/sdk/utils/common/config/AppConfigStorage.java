/*
 * Persists app configuration records per game and config name in one LocalStorage file, and
 * remembers the last primary config name. Reads prefer a legacy form, a Base64 Java-serialized
 * GPCAppConfig, and otherwise use JSON from AppConfDataGenerator.toJson stored under a versioned
 * key. Saving deletes that name's legacy keys first, so reads after a save use the JSON form.
 * Every key embeds the game id from GPCConfigurationManager.
 */
package com.garbelix.sdk.utils.common.config;

import android.content.Context;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.bean.GPCAppConfig;
import com.garbelix.sdk.service.appconf.GPCAppConfData;
import com.garbelix.util.Base64;
import com.garbelix.util.LocalStorage;
import com.garbelix.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

public class AppConfigStorage {
    private static String TAG = "AppConfigStorage";
    private Context context;
    private LocalStorage storage;
    private static final String VERSION = "v1";

    public AppConfigStorage(Context context) {
        this.context = context;
        this.storage = new LocalStorage(this.context, "app_config_file");
    }

    public String getLastPrimaryConfigName() {
        LogUtils.i(TAG, "getLastPrimaryConfigName");

        return this.storage.readString("last_primary_config_name");
    }

    /**
     * Legacy data wins when present. Otherwise the JSON entry is parsed, and a missing or
     * unparsable entry yields null. Every record returned here is flagged as local.
     */
    public GPCAppConfData getLocalConfig(String appConfigName, int configType) {
        GPCAppConfData result = this.getLocalConfigFromOldData(appConfigName, configType);
        if (result != null) {
            LogUtils.e(TAG, appConfigName + " using old data.");
            return result;
        }

        String storageName = this.getConfigStorageName(appConfigName);
        String localData = this.storage.readString(storageName);
        AppConfDataGenerator generator = new AppConfDataGenerator(this.context);
        GPCAppConfData config = generator.create(localData);
        if (null != config) {
            config.setLocalConfig(true);
        }

        return config;
    }

    public void saveLastPrimaryConfigName(String configName) {
        LogUtils.i(TAG, "saveLastPrimaryConfigName:" + configName);

        this.storage.writeString("last_primary_config_name", configName);
    }

    public void saveLocalConfig(String configName, GPCAppConfData config) {
        LogUtils.i(TAG, "saveLocalConfig");

        // Legacy entries are removed before writing; otherwise getLocalConfig would keep returning
        // the legacy record instead of the new one.
        this.processOldData(configName);

        String jsonData = AppConfDataGenerator.toJson(config);
        String storageName = this.getConfigStorageName(configName);
        this.storage.writeString(storageName, jsonData);
    }

    private GPCAppConfData getLocalConfigFromOldData(String configName, int type) {
        String appConfig = null;

        try {
            LogUtils.i(TAG, "getLocalConfig");

            // For game id "g7" and name "main", the legacy key is "g7_main.cache" and the
            // versioned key is "g7_main_v1.cache".
            String key = GPCConfigurationManager.sharedInstance().configuration().getGameId() +
                    "_" + configName + ".cache";

            appConfig = this.storage.readString(key);
            if (appConfig == null || appConfig.equals("")) {
                // The shared "app_config" key is a second legacy source. It is blanked as soon as
                // it is read, so it serves one load only, even if decoding then fails.
                appConfig = this.storage.readString("app_config");

                this.storage.writeString("app_config", "");
            }

            if (appConfig == null || appConfig.equals("")) {
                return null;
            }

            byte[] byteData = Base64.decode(appConfig.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
            ObjectInputStream ois = new ObjectInputStream(bais);


            GPCAppConfig config = (GPCAppConfig) ois.readObject();
            config.setLocalConfig(true);
            config.setClientIP(null);
            config.setNode(null);

            GPCAppConfData data = new GPCAppConfData(context);
            data.setId(config.getId());
            data.setUpdateAt(config.getUpdateAt());
            data.setProtocolNumber(config.getProtocolNumber());
            data.setSource(config.getSource());
            data.setRawString(config.getRawString());
            data.setLocalConfig(config.isLocalConfig());
            // The legacy timestamp comes from one shared key, not one per config name.
            data.setLocalTimestamp(this.storage.readLong("app_config_cache_timestamp"));

            // Legacy data carries no type, so the caller's configType is used.
            data.setConfigType(type);

            return data;
        } catch (Exception e) {
            // unreadable old data is ignored
        }

        // Any failure while decoding, deserializing or casting lands here, so the caller falls
        // back to the JSON entry.
        return null;
    }

    private void processOldData(String configName) {
        String key = GPCConfigurationManager.sharedInstance().configuration().getGameId() +
                "_" + configName + ".cache";

        // This shared timestamp key is removed for every save, whatever the config name.
        this.storage.remove("app_config_cache_timestamp");
        this.storage.remove(key);
    }

    private String getConfigStorageName(String configName) {
        String key = GPCConfigurationManager.sharedInstance().configuration().getGameId() +
                "_" + configName + "_" + VERSION + ".cache";

        return key;
    }
}
