package com.garbelix.sdk.service.helper.prefixengine;

import org.json.JSONObject;

/**
 * Reads one rule type's server list out of the primary app config metadata.
 */
public interface RuleParse {

    /**
     * Returns the server list for one rule type from the rules object.
     */
    ServerListModel parse(JSONObject rules);
}
