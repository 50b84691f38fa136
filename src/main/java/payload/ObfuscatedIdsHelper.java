package payload;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The obfuscated account and profile ids that a store purchase carries, made from the gateway
 * payload: SHA-256 (hex) of the user id, and of the server and character ids.
 */
public class ObfuscatedIdsHelper {

    public static class ObfuscatedIds {
        public String accountId;
        public String profileId;
    }

    /**
     * Returns null when the payload is empty, not JSON, or names no user.
     */
    public static ObfuscatedIds parsePayload(String payload) {
        if (payload == null || payload.isEmpty()) return null;
        try {
            JSONObject json = new JSONObject(payload);
            String userId = json.optString("u_id", "");
            if (userId.isEmpty()) return null;
            ObfuscatedIds ids = new ObfuscatedIds();
            ids.accountId = sha256(userId);
            // The "|" keeps, for example, server 1 with character 23 apart from server 12 with
            // character 3; missing ids hash as empty strings.
            ids.profileId = sha256(json.optString("server_id", "") + "|" + json.optString("cha_id", ""));
            return ids;
        } catch (Exception e) {
            return null;
        }
    }

    private static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        // Lower-case hex, two digits per byte, so 64 characters.
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
