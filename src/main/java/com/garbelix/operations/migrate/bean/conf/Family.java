package com.garbelix.operations.migrate.bean.conf;

import androidx.annotation.Nullable;

import com.garbelix.operations.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "family" part of the family config: its alias and the web and general domains that service
 * names are put in front of.
 */
public class Family {
    private static final String TAG = "Family";

    private String idAlias;
    private String webDomain;
    private String generalDomain;

    /**
     * Null unless id_alias, domain.web and domain.general are all there.
     */
    @Nullable
    public static Family createFamily(JSONObject familyObject) {
        Family family = new Family();
        try {
            // isNull covers both a missing key and an explicit JSON null.
            if (familyObject.isNull("id_alias") || familyObject.isNull("domain")) {
                LogUtils.e(TAG, "id_alias or domain is null");
                return null;
            }
            family.idAlias = familyObject.getString("id_alias");
            // A "domain" that is not an object throws JSONException, caught below.
            JSONObject domain = familyObject.getJSONObject("domain");
            // All three values are required; a half-filled Family is never returned.
            if (domain.isNull("web") || domain.isNull("general")) {
                LogUtils.e(TAG, "web or general domain is null");
                return null;
            }
            family.webDomain = domain.getString("web");
            family.generalDomain = domain.getString("general");
        } catch (JSONException e) {
            LogUtils.e(TAG, "createFamily JSONException", e);
            return null;
        }
        return family;
    }

    public String getIdAlias() {
        return idAlias;
    }

    public String getWebDomain() {
        return webDomain;
    }

    public String getGeneralDomain() {
        return generalDomain;
    }
}
