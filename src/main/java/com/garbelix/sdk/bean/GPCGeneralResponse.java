/*
 * Parses a server reply shaped like {"data":..., "error":{"code":..., "message":...}} into a data
 * string, an error code and message, and also keeps the raw text. generator does the parsing, and
 * isSuccess and createException then read the stored error to decide the outcome.
 */
package com.garbelix.sdk.bean;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCGeneralResponse {
    private static final String TAG = "GeneralStructure";
    private String data;
    private String raw;
    private Error error;

    /**
     * Throws JSONException on malformed text, or when "error" or its "code" is missing, so such a
     * reply never yields an instance. An absent or null data or message becomes "" instead of
     * null.
     */
    public static GPCGeneralResponse generator(String raw) throws JSONException {
        JSONObject jsonObject = new JSONObject(raw);
        GPCGeneralResponse general = new GPCGeneralResponse();
        general.raw = raw;

        if (!jsonObject.isNull("data")) {
            general.data = jsonObject.getString("data");
        } else {
            general.data = "";
        }

        JSONObject errorObject = jsonObject.getJSONObject("error");
        general.error = new Error();
        general.error.code = errorObject.getInt("code");
        if (!errorObject.isNull("message")) {
            general.error.message = errorObject.getString("message");
        } else {
            general.error.message = "";
        }

        return general;
    }

    /**
     * Turns the int code into a string for GPCException.exception; code 1001 becomes "1001". With
     * no error set, it falls back to noneException.
     */
    public GPCException createException() {
        return error != null
                ? GPCException.exception(error.code + "")
                : GPCException.noneException();
    }

    /**
     * Code 0 means success. An instance with no error, which can only come from setError(null) or
     * direct construction, is logged and treated as success.
     */
    public boolean isSuccess() {
        if (error != null) {
            return error.code == 0;
        } else {
            LogUtils.e(TAG, "error is null.");
            return true;
        }
    }

    public String getData() {
        return data;
    }

    public Error getError() {
        return error;
    }

    public String getRaw() {
        return raw;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    /**
     * Error block of a reply; generator always sets both code and message.
     */
    public static class Error {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
