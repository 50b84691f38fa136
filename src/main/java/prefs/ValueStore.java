package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept per game id (the customer-service cid a page hands over), in the app's preferences.
 */
public class ValueStore {
    public static final String PREFS_NAME = "hub_value_store";

    private final SharedPreferences preferences;

    public ValueStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null key counts as absent and is never passed to the preferences.
     */
    public boolean contains(String key) {
        return key != null && preferences.contains(key);
    }

    public String getValue(String key) {
        // An absent key reads the same as a stored empty value, so use contains to tell them
        // apart.
        return preferences.getString(key, "");
    }
}
