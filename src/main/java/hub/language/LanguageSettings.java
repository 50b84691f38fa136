/*
 * Persists the user's chosen language and country in a private SharedPreferences file under two
 * keys. saveLocale writes both, clear removes both, and getSavedLocale rebuilds a Locale only when
 * a non-empty language is stored. Callers read a null result as the instruction to follow the
 * system locale.
 */
package hub.language;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Locale;

public class LanguageSettings {

    public static final String PREFS_NAME = "hub_language_setting";
    public static final String KEY_LANGUAGE = "hub_key_language";
    public static final String KEY_COUNTRY = "hub_key_country";

    @SuppressLint("ApplySharedPref")
    public static void clear(Context context) {
        getPreferences(context).edit()
                .remove(KEY_LANGUAGE)
                .remove(KEY_COUNTRY)
                .apply();
    }

    /**
     * Returns null when the language is missing or empty; otherwise builds a Locale from the
     * stored pair, so "en" and "US" give en_US.
     */
    public static Locale getSavedLocale(Context context) {
        final String language = getPreferences(context).getString(KEY_LANGUAGE, null);
        final String country = getPreferences(context).getString(KEY_COUNTRY, null);
        if (!TextUtils.isEmpty(language)) {
            return new Locale(language, country);
        }
        return null;
    }

    public static boolean isLanguageUnset(@NonNull Context context) {
        // Uses the same emptiness test as getSavedLocale, but reads only the language key.
        String language = getPreferences(context).getString(KEY_LANGUAGE, null);
        return language == null || "".equals(language);
    }

    @SuppressLint("ApplySharedPref")
    public static void saveLocale(Context context, Locale locale) {
        // Stores only language and country, so any variant or script of the locale is not kept.
        getPreferences(context).edit()
                .putString(KEY_LANGUAGE, locale.getLanguage())
                .putString(KEY_COUNTRY, locale.getCountry())
                .apply();
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
