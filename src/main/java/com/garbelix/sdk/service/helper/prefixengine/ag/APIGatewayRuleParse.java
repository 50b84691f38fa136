/*
 * Builds a ServerListModelLinkImpl from a rules JSON object by reading the gateway prefix list and
 * rule mode under apis.v1 and the update stamp under apis. Each entry of v1.prefixes is a JSON
 * array of type, host and priority, and it becomes one LinkInfo whose URL scheme depends on the
 * type. A malformed entry is logged and skipped. A JSONException anywhere else ends the parse with
 * null. The model is created with the constructor's context and a fixed config name.
 */
package com.garbelix.sdk.service.helper.prefixengine.ag;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.helper.prefixengine.RuleParse;
import com.garbelix.sdk.service.helper.prefixengine.SALRuleMode;
import com.garbelix.sdk.service.helper.prefixengine.ServerListModel;
import com.garbelix.sdk.service.helper.prefixengine.ServerListModelLinkImpl;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIGatewayRuleParse implements RuleParse {
    private static final String TAG = "APIGatewayRuleParse";

    private static final String APIGATEWAY_RULE_CONFIG_FILENAME = "apigateway_rule_config";
    private Context context;

    public APIGatewayRuleParse(Context context) {this.context = context;}

    @Override
    public ServerListModel parse(final JSONObject rules) {
        // isNull is true both when "apis" is absent and when it holds JSON null, so either case
        // returns null without throwing.
        if (!rules.isNull("apis")) {
            try{
                JSONObject apis = rules.getJSONObject("apis");
                if(!apis.isNull("v1")){
                    JSONObject v1 = apis.getJSONObject("v1");
                    ServerListModelLinkImpl model = new ServerListModelLinkImpl(this.context,
                            APIGATEWAY_RULE_CONFIG_FILENAME);
                    List<LinkInfo> salList = new ArrayList<>();
                    // With no prefixes key, salList stays empty and setSal below still receives
                    // the empty list rather than skipping the call.
                    if (!v1.isNull("prefixes")) {
                        JSONArray listArray = v1.getJSONArray("prefixes");
                        for (int i = 0; i < listArray.length(); i++) {
                            // Elements that are not arrays give null from optJSONArray and are
                            // skipped instead of throwing.
                            JSONArray inetArray = listArray.optJSONArray(i);
                            if (null == inetArray) {
                                continue;
                            }
                            try {
                                // Entries with fewer than three items are dropped, and any items
                                // past the third are ignored.
                                if (3 > inetArray.length()) {
                                    continue;
                                }
                                StringBuilder salBuilder = new StringBuilder();
                                int type = inetArray.getInt(0);
                                String host = inetArray.getString(1);
                                // Priority is read with getInt and widened to long, so a
                                // non-numeric priority throws and only this entry is lost to the
                                // catch below.
                                long priority = inetArray.getInt(2);
                                if (1 == type) {
                                    salBuilder.append("https://");
                                } else {
                                    salBuilder.append("http://");
                                }
                                salBuilder.append(host);
                                salList.add(new LinkInfo(salBuilder.toString(), priority));
                            } catch (Exception ex) {
                                LogUtils.e(TAG, "", ex);
                            }
                        }
                    }
                    model.setSal(salList);

                    String modeString = null;
                    if (v1.has("mode")){
                        modeString = v1.getString("mode");
                    }
                    // Only the exact strings "general" and "pick-over" set a mode; any other value
                    // leaves the model's mode untouched.
                    if (!TextUtils.isEmpty(modeString)){
                        if ("general".equals(modeString)){
                            model.setSalRuleMode(SALRuleMode.GENERAL);
                        }
                        if ("pick-over".equals(modeString)){
                            model.setSalRuleMode(SALRuleMode.PICK_OVER);
                        }
                    }
                    String updatedAt = null;
                    // updated_at is read from apis, one level above v1, and it is applied only
                    // when non-empty.
                    if (apis.has("updated_at")){
                        updatedAt = apis.getString("updated_at");
                    }
                    if (!TextUtils.isEmpty(updatedAt)){
                        model.setUpdatedAt(updatedAt);
                    }
                    LogUtils.d(TAG, "apigateway-rule:"+model);
                    return model;
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
            }
            // Reached when v1 is absent or null, or when a JSONException was caught, so callers
            // must handle a null model.
            return null;
        }
        return null;
    }
}
