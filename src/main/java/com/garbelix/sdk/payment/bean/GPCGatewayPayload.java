/*
 * Builds the developer payload string attached to a purchase. It gathers user, server, character,
 * order type and extra custom key-value pairs into an instance and serialises that instance
 * through toJSONObject. Character and server come from the caller's GPCPaymentPayload when one is
 * given, and otherwise from the game delegate held in the shared configuration.
 * generateSubItemPayload wraps that same payload string in an outer JSON object together with the
 * user and product ids.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCGameDelegate;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.bean.GPCCharacter;
import com.garbelix.sdk.bean.GPCServerInfo;
import com.garbelix.util.LogUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCGatewayPayload {
    /**
     * Values written to "pm_type": FRAUD_REPAY orders get "5", and every other order type,
     * including null, gets "1".
     */
    public static final String NORMAL_ORDER_TYPE = "1";
    public static final String FRAUD_REPAY_ORDER_TYPE = "5";
    private static final String TAG = "GPCGatewayPayload";
    private String characterId;
    private int serverId;
    private String userId;
    private String itemId;
    private String orderType;
    private String  rmId;
    private Map<String, String> customInfo;

    public static String generateInAppItemPayload(String userId, GPCSDKConstant.OrderType orderType, String rmId, GPCPaymentPayload customPayload) {
        GPCGatewayPayload payload = new GPCGatewayPayload();

        // A custom payload replaces the delegate lookup entirely; its server id is copied even
        // when it has no character id, and its value map is stored by reference, not copied.
        if (customPayload != null) {
            if (customPayload.getCharId() != null)
                payload.setCharacterId(customPayload.getCharId());
            payload.setServerId(customPayload.getServerId());
            payload.setCustomInfo(customPayload.getVaules());
        } else {
            // With no delegate, or a delegate that returns no character or no server, those fields
            // keep their defaults: a null character id and server id 0.
            GPCGameDelegate  gameInstance = GPCConfigurationManager.sharedInstance().configuration().getGameDelegate();

            if (gameInstance != null) {
                GPCCharacter character = gameInstance.getCharacter();
                if (character != null) {
                    String charId = character.getCharId();
                    if (charId != null)
                        payload.setCharacterId(charId);
                }

                GPCServerInfo server = gameInstance.getServerInfo();
                if (server != null)
                    payload.setServerId(server.getServerId());
            }
        }

        payload.setUserId(userId);

        // rmId is stored only for fraud-repay orders; for any other order it stays null even when
        // the caller passes a value.
        if (orderType == GPCSDKConstant.OrderType.FRAUD_REPAY) {
            payload.setOrderType(FRAUD_REPAY_ORDER_TYPE);
            payload.setRmId(rmId);
        } else
            payload.setOrderType(NORMAL_ORDER_TYPE);

        return payload.toJson();
    }

    public static String generateSubItemPayload(String userId, String productId, GPCPaymentPayload customPayload) {
        JSONObject jsonResult = new JSONObject();

        try {
            jsonResult.put("u_id", userId);
            jsonResult.put("game_id", productId);
            // Passes a null order type and an empty rmId, so the inner payload always has order
            // type "1" and no rmid; it is embedded as a string, not as a nested object. Any
            // failure is logged and the partly filled object is still returned.
            jsonResult.put("payload", generateInAppItemPayload(userId, null, "", customPayload));
        } catch (Exception e) {
            LogUtils.e("", "", e);
        }

        return jsonResult.toString();
    }

    /**
     * Custom entries are written after the fixed keys, so a custom key such as "server_id"
     * overwrites the fixed value. Android's org.json removes a key when put receives null, so
     * unset string fields such as itemId are left out of the output. On JSONException every field
     * is logged and the object built so far is returned.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("u_id", userId);
            jsonObject.put("server_id", serverId);
            jsonObject.put("cha_id", characterId);
            jsonObject.put("game_item_id", itemId);
            jsonObject.put("pm_type", orderType);
            jsonObject.put("rmid", rmId);

            if (customInfo != null && customInfo.size() > 0) {
                Iterator<String> iterator = customInfo.keySet().iterator();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    jsonObject.put(key, customInfo.get(key));
                }
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            LogUtils.e(TAG,"failed to toJson:");
            LogUtils.e(TAG,"userId: " + userId);
            LogUtils.e(TAG,"serverId: " + serverId);
            LogUtils.e(TAG,"characterId: " + characterId);
            LogUtils.e(TAG,"itemId: " + itemId);
            LogUtils.e(TAG,"orderType: " + orderType);
            LogUtils.e(TAG,"rmid: " + rmId);

            if (customInfo != null && customInfo.size() > 0) {
                Iterator<String> iterator = customInfo.keySet().iterator();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    LogUtils.e(TAG, key + ": " + customInfo.get(key));
                }
            }
        }

        return jsonObject;
    }

    public String getCharacterId() {
        return this.characterId;
    }

    public Map<String, String> getCustomInfo() {
        return this.customInfo;
    }

    public String getItemId() {
        return this.itemId;
    }

    public String getOrderType() {
        return this.orderType;
    }

    public String getRmId() {
        return this.rmId;
    }

    public int getServerId() {
        return this.serverId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setCharacterId(String characterId) {
        this.characterId = characterId;
    }

    public void setCustomInfo(Map<String, String> values) {
        this.customInfo = values;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setRmId(String rmId) {
        this.rmId = rmId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String toJson() {
        return toJSONObject().toString();
    }
}
