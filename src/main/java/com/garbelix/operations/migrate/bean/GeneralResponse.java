/*
 * Parses a server reply made of a data string and an error object with a code and a message, and
 * keeps the raw text. isSuccess treats code 0 as success. createException turns the code into a
 * GPCException for callers that need to report the failure.
 */
package com.garbelix.operations.migrate.bean;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralResponse {
    private static final String TAG = "GeneralStructure";

    private String data;
    private Error error;
    private String raw;

    /**
     * The error object and its integer code are required: if either is missing, getJSONObject or
     * getInt throws a JSONException to the caller. A missing or null data or message becomes an
     * empty string.
     */
    public static GeneralResponse generator(String dataString) throws JSONException {
        JSONObject json = new JSONObject(dataString);
        GeneralResponse result = new GeneralResponse();
        result.raw = dataString;
        if (!json.isNull("data")) {
            result.data = json.getString("data");
        } else {
            result.data = "";
        }
        JSONObject errorObject = json.getJSONObject("error");
        result.error = new Error();
        result.error.code = errorObject.getInt("code");
        if (!errorObject.isNull("message")) {
            result.error.message = errorObject.getString("message");
        } else {
            result.error.message = "";
        }
        return result;
    }

    public GPCException createException() {
        // The integer code becomes a string, so 3000 becomes "3000". A code of 0 yields an
        // exception whose isNone is true.
        return error != null ? GPCException.exception(error.code + "") : GPCException.noneException();
    }

    public boolean isSuccess() {
        // error is null only when the object was built without generator and setError was never
        // called, and that case counts as success.
        if (error != null) {
            return error.code == 0;
        }
        Log.e(TAG, "error is null.");
        return true;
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
