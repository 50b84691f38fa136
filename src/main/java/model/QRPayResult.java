package model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The QR pay data of an order (the code to show and the order serial), as the gateway answers it.
 */
public class QRPayResult {
    private final JSONObject data;

    public QRPayResult(String data) throws JSONException {
        this.data = new JSONObject(data);
    }

    public String get(String key) {
        // The null fallback gives null for a missing key instead of an empty string.
        return data.optString(key, null);
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
