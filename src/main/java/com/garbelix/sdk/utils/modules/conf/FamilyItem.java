/*
 * Parses a family section into a FamilyItem: an "id_alias" string plus a "domain" object that
 * holds "web" and "general" strings. LocalConf stores the result and counts a null one as a config
 * error.
 */
package com.garbelix.sdk.utils.modules.conf;

import androidx.annotation.Nullable;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyItem {

    private static final String TAG = "FamilyItem";

    private String idAlias;

    private String webDomain;

    private String generalDomain;


    /**
     * All three values are required and are checked in the order id_alias, domain.web,
     * domain.general. The first one that is missing or JSON null makes the method return null, so
     * a returned item has all three set. Only JSONException is caught, for example when "domain"
     * is not an object, so an exception of any other type reaches the caller.
     */
    @Nullable
    public static FamilyItem createFamily(JSONObject familyObject) {

        FamilyItem familyItem = new FamilyItem();
        try {

            if (familyObject.isNull("id_alias")) {
                LogUtils.e(TAG, "prefixes is null");
                return null;
            }
            familyItem.setIdAlias(familyObject.getString("id_alias"));

            if (familyObject.isNull("domain")) {
                LogUtils.e(TAG, "domain is null");
                return null;
            }

            JSONObject domainObject = familyObject.getJSONObject("domain");

            if (domainObject.isNull("web")) {
                LogUtils.e(TAG, "web is null");
                return null;
            }
            familyItem.setWebDomain(domainObject.getString("web"));

            if (domainObject.isNull("general")) {
                return null;
            }
            familyItem.setGeneralDomain(domainObject.getString("general"));


        } catch (JSONException ex) {
            LogUtils.e(TAG, "createFamily JSONException", ex);
            return null;
        }
        return familyItem;
    }

    public String getGeneralDomain() {
        return generalDomain;
    }

    public String getIdAlias() {
        return idAlias;
    }

    public String getWebDomain() {
        return webDomain;
    }

    public void setGeneralDomain(String generalDomain) {
        this.generalDomain = generalDomain;
    }

    public void setIdAlias(String idAlias) {
        this.idAlias = idAlias;
    }

    public void setWebDomain(String webDomain) {
        this.webDomain = webDomain;
    }
}
