/*
 * Turns the local configuration JSON string into a LocalConf with family, system and module
 * sections, each built by its own factory. The "_" version block is checked first. Sections that
 * are absent, or whose factory returns null, stay null, so callers use isFamilyConfDataError to
 * reject a partial config. getAppConfDomain reads CDN addresses from the module section.
 */
package com.garbelix.sdk.utils.modules.conf;

import android.text.TextUtils;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalConf {

    private static final String TAG = "LocalConf";

    private static final String VERSION = "1";

    private FamilyItem familyItem;

    private SystemItem systemItem;

    private ModuleItem moduleItem;

    /**
     * Returns null for null or empty input, malformed JSON, a wrong version, or a section that is
     * present but not a JSON object, since getJSONObject then throws. Otherwise it returns an
     * instance even when some sections were skipped.
     */
    public static LocalConf createFromJson(String json) {

        if (TextUtils.isEmpty(json)) {
            LogUtils.e(TAG, "json is null.");
            return null;
        }

        // the config holds secret keys, so only its size is logged
        LogUtils.d(TAG, "create LocalConf ,json length is : " + json.length());

        try {

            JSONObject confObject = new JSONObject(json);
            if (!verifyVersion(confObject)) {
                return null;
            }

            LocalConf localConf = new LocalConf();

            if (!confObject.isNull("family")) {
                localConf.familyItem = FamilyItem.createFamily(confObject.getJSONObject("family"));
            }

            if (!confObject.isNull("system")) {
                localConf.systemItem = SystemItem.createFromJson(confObject.getJSONObject("system"));
            }

            if (!confObject.isNull("module")) {
                localConf.moduleItem = ModuleItem.createFromJson(confObject.getJSONObject("module"));
            }
            return localConf;
        } catch (JSONException ex) {
            LogUtils.e(TAG, "JSONException", ex);
            return null;
        }
    }


    /**
     * True only when the root has a "_" object whose "version" string equals VERSION, e.g.
     * {"_":{"version":"1"}}. A missing block or version, another value such as "2", or a
     * JSONException gives false.
     */
    private static boolean verifyVersion(JSONObject jsonObject) {

        try {

            if (jsonObject.isNull("_")) {
                return false;
            }

            JSONObject _objetc = jsonObject.getJSONObject("_");

            if (_objetc.isNull("version")) {
                return false;
            }

            String version = _objetc.getString("version");
            LogUtils.d(TAG, "VERSION1 ;parse version: " + version);
            if (VERSION.equals(version)) {
                return true;
            }
            LogUtils.e(TAG, "verifyVersion error;parse version:" + version);
        } catch (JSONException e) {
            LogUtils.e(TAG, "verifyVersion JSONException", e);
        }
        return false;
    }


    /**
     * Reads the positional map built by AppConfItem. It returns "" when the module or app-conf
     * part is missing, but null when the prefixes array was too short for the type, e.g. one
     * prefix and DYNAMIC_ADDRESS.
     */
    public String getAppConfDomain(GPCSDKConstant.CDNType cndType) {

        if (moduleItem != null && moduleItem.getAppConf() != null) {
            return moduleItem.getAppConf().getUrls().get(cndType);
        }
        return "";
    }


    public boolean isFamilyConfDataError() {
        if (familyItem == null) {
            return true;
        }
        if (systemItem == null) {
            return true;
        }
        if (moduleItem == null) {
            return true;
        }
        return false;
    }

    public FamilyItem getFamilyItem() {
        return familyItem;
    }

    public ModuleItem getModuleItem() {
        return moduleItem;
    }

    public SystemItem getSystemItem() {
        return systemItem;
    }

    public void setFamilyItem(FamilyItem familyItem) {
        this.familyItem = familyItem;
    }

    public void setModuleItem(ModuleItem moduleItem) {
        this.moduleItem = moduleItem;
    }

    public void setSystemItem(SystemItem systemItem) {
        this.systemItem = systemItem;
    }
}
