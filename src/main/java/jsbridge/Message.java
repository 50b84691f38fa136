/*
 * Holds one bridge message as five nullable strings and converts between them and JSON.
 * parseMessageList reads an array of objects and parseMessage reads a single object. Both copy
 * each known key when it is present and leave the field null otherwise. toJson writes the fields
 * back under the same keys. The exception is a non-empty responseData, which is embedded as parsed
 * JSON rather than as a quoted string.
 */
package jsbridge;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 消息包装
 *
 */
public class Message {

    /**
     * These key names are shared by the parsers and by toJson, so renaming one changes both the
     * read and the write format.
     */
    public static final String KEY_CALLBACK_ID = "callbackId";
    public static final String KEY_DATA = "data";
    public static final String KEY_HANDLER_NAME = "handlerName";
    public static final String KEY_RESPONSE_DATA = "responseData";
    public static final String KEY_RESPONSE_ID = "responseId";

    public String callbackId;
    /**
     * 具体消息内容
     */
    public String data;
    public String handlerName;
    public String responseData;
    public String responseId;

    /**
     * On a JSON error the loop stops and the list keeps only the messages completed before it. If
     * element 1 is not an object, the result holds just element 0; input that is not a JSON array
     * gives an empty list.
     */
    public static List<Message> parseMessageList(String messagesJson) {
        List<Message> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(messagesJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                Message msg = new Message();
                JSONObject jo = jsonArray.getJSONObject(i);
                if (jo.has(KEY_HANDLER_NAME)) {
                    // Android's getString coerces non-string values, so a numeric handlerName of 5
                    // is read as "5".
                    msg.setHandlerName(jo.getString(KEY_HANDLER_NAME));
                } else {
                    msg.setHandlerName(null);
                }
                if (jo.has(KEY_CALLBACK_ID)) {
                    msg.setCallbackId(jo.getString(KEY_CALLBACK_ID));
                } else {
                    msg.setCallbackId(null);
                }
                if (jo.has(KEY_RESPONSE_DATA)) {
                    msg.setResponseData(jo.getString(KEY_RESPONSE_DATA));
                } else {
                    msg.setResponseData(null);
                }
                if (jo.has(KEY_RESPONSE_ID)) {
                    msg.setResponseId(jo.getString(KEY_RESPONSE_ID));
                } else {
                    msg.setResponseId(null);
                }
                if (jo.has(KEY_DATA)) {
                    msg.setData(jo.getString(KEY_DATA));
                } else {
                    msg.setData(null);
                }
                // A message is added only after all five fields are read, so a failure partway
                // through never yields a half-filled entry.
                list.add(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Uses the same field rules as one element of parseMessageList. On a JSON error a Message is
     * still returned, keeping the fields set before the failure and leaving the rest null.
     */
    public static Message parseMessage(String jsonMessage) {
        Message msg = new Message();

        try {
            JSONObject jo = new JSONObject(jsonMessage);

            if (jo.has(KEY_HANDLER_NAME)) {
                msg.setHandlerName(jo.getString(KEY_HANDLER_NAME));
            } else {
                msg.setHandlerName(null);
            }
            if (jo.has(KEY_CALLBACK_ID)) {
                msg.setCallbackId(jo.getString(KEY_CALLBACK_ID));
            } else {
                msg.setCallbackId(null);
            }
            if (jo.has(KEY_RESPONSE_DATA)) {
                msg.setResponseData(jo.getString(KEY_RESPONSE_DATA));
            } else {
                msg.setResponseData(null);
            }
            if (jo.has(KEY_RESPONSE_ID)) {
                msg.setResponseId(jo.getString(KEY_RESPONSE_ID));
            } else {
                msg.setResponseId(null);
            }
            if (jo.has(KEY_DATA)) {
                msg.setData(jo.getString(KEY_DATA));
            } else {
                msg.setData(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String toJson() {
        // Android's JSONObject.put with a null value removes the key, so null fields are left out
        // of the output rather than written as null.
        JSONObject jo = new JSONObject();
        try {
            jo.put(KEY_CALLBACK_ID, getCallbackId());
            jo.put(KEY_DATA, getData());
            jo.put(KEY_HANDLER_NAME, getHandlerName());
            String responseData = getResponseData();
            // Null or empty responseData is put as it is. Otherwise it is parsed, so "{\"a\":1}"
            // is emitted as the nested object {"a":1} and "true" is emitted as a boolean.
            if (TextUtils.isEmpty(responseData)) {
                jo.put(KEY_RESPONSE_DATA, responseData);
            } else {
                jo.put(KEY_RESPONSE_DATA, new JSONTokener(responseData).nextValue());
            }
            jo.put(KEY_RESPONSE_ID, getResponseId());
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when a put fails or responseData is not valid JSON (for example "{a"), so
        // callers get null instead of a string.
        return null;
    }
}
