package model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state of an order paid by QR code while the app waits for it, as the gateway answers it.
 */
public class QRWaitingForPayResult {
    private final JSONObject data;

    public QRWaitingForPayResult(String data) throws JSONException {
        // Text that is not a JSON object throws here, so no instance exists without data.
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
