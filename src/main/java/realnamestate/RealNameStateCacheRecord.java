/*
 * Turns a cached real-name verification result into JSON text and back, together with the time it
 * was cached and the MD5 of the access key used to fetch it. parse and toCacheString use the same
 * keys: a "result" object holding the state name and flags, plus "cache_time" and "access_key_md5"
 * at the top level. matchesAccessKey lets a caller check whether a stored record belongs to the
 * current key.
 */
package realnamestate;

import android.text.TextUtils;

import com.garbelix.sdk.realname.bean.GPCRealNameVerificationResult;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationState;
import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A real-name result kept on disk, tied to the MD5 of the access key it was fetched with.
 */
public class RealNameStateCacheRecord {
    private static final String TAG = "RealNameStateCacheRecord";

    /**
     * Kept as a mutable bean so that parse can fill it in through setters.
     */
    private GPCRealNameVerificationResult verificationResult;
    private long cacheTime;
    private String accessKeyMd5;

    /**
     * Returns null when the text is not a record.
     */
    public static RealNameStateCacheRecord parse(String text) {
        try {
            // A missing or wrongly typed "result", "state", "cache_time" or "access_key_md5"
            // throws JSONException, which ends in null. Every other result field is read with opt
            // and falls back to false, 0 or null.
            JSONObject o = new JSONObject(text);
            JSONObject r = o.getJSONObject("result");
            GPCRealNameVerificationResult result = new GPCRealNameVerificationResult();
            // valueOf throws IllegalArgumentException for a state name the enum does not know, so
            // a record written with a different set of states parses as null.
            result.setState(GPCRealNameVerificationState.valueOf(r.getString("state")));
            result.setMinor(r.optBoolean("minor"));
            result.setJuvenilesLevel(r.optInt("juveniles_level"));
            result.setHoliday(r.optBoolean("holiday"));
            result.setDuration(r.optLong("duration"));
            result.setExpiresAt(r.optLong("expires_at"));
            // An absent "pi" gives null. toCacheString drops the key when pi is null, because
            // org.json's put removes the mapping for a null value, so null comes back as null.
            result.setPi(r.optString("pi", null));
            RealNameStateCacheRecord record = new RealNameStateCacheRecord();
            record.setVerificationResult(result);
            record.setCacheTime(o.getLong("cache_time"));
            record.setAccessKeyMd5(o.getString("access_key_md5"));
            return record;
        } catch (JSONException | IllegalArgumentException e) {
            LogUtils.e(TAG, "", e);
            return null;
        }
    }

    public boolean matchesAccessKey(String md5) {
        // Compared without regard to case, so an uppercase and a lowercase hex digest of the same
        // key both match. An empty argument, or a record with no stored digest, never matches.
        return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(accessKeyMd5);
    }

    public String toCacheString() {
        try {
            JSONObject r = new JSONObject();
            // A null state is written as the unauthorized state's name, so after a round trip
            // through parse it comes back as unauthorized rather than null.
            r.put("state", verificationResult.getState() == null
                    ? GPCRealNameVerificationState.GPCRealNameVerificationUnauthorized.name()
                    : verificationResult.getState().name());
            r.put("minor", verificationResult.isMinor());
            r.put("juveniles_level", verificationResult.getJuvenilesLevel());
            r.put("holiday", verificationResult.isHoliday());
            r.put("duration", verificationResult.getDuration());
            r.put("expires_at", verificationResult.getExpiresAt());
            r.put("pi", verificationResult.getPi());
            JSONObject o = new JSONObject();
            o.put("result", r);
            o.put("cache_time", cacheTime);
            o.put("access_key_md5", accessKeyMd5);
            return o.toString();
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            // An empty string means the record could not be written; parse returns null for it.
            return "";
        }
    }

    public GPCRealNameVerificationResult getVerificationResult() {
        return verificationResult;
    }

    public void setVerificationResult(GPCRealNameVerificationResult verificationResult) {
        this.verificationResult = verificationResult;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setAccessKeyMd5(String accessKeyMd5) {
        this.accessKeyMd5 = accessKeyMd5;
    }
}
