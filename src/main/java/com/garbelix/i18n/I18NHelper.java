package com.garbelix.i18n;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Texts of the operations pages by key: a key names a string resource of the app, formatted with
 * the given arguments in the language of the current item. init sets the context and the game the
 * texts are for (before it, the host's Application); for a key the app doesn't define, the key
 * itself is returned.
 */
public class I18NHelper {
    private static Context sContext;
    private static String sGameId = "";
    private static I18NItem sCurrentItem;

    /**
     * A null context keeps the previous one. The cached item is always dropped, so the language is
     * read again.
     */
    public static synchronized void init(Context context, String gameId) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        sGameId = gameId == null ? "" : gameId;
        sCurrentItem = null;
    }

    public static String getGameId() {
        return sGameId;
    }

    public static synchronized I18NItem getCurrentI18NItem() {
        if (sCurrentItem == null) {
            Locale locale = Locale.getDefault();
            if (sContext != null) {
                Configuration configuration = sContext.getResources().getConfiguration();
                // Before N only configuration.locale exists; from N the first entry of the locale
                // list is used.
                locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? configuration.getLocales().get(0) : configuration.locale;
            }
            sCurrentItem = new I18NItem(locale.getLanguage());
        }
        return sCurrentItem;
    }

    public static String getString(String key, Object... args) {
        // Falls back to the operations SDK's application while init has not run.
        Context context = sContext != null ? sContext : com.garbelix.operations.OperationsSDKApplication.sApplication;
        if (context == null || TextUtils.isEmpty(key)) {
            return key;
        }
        // The key must be the name of a string resource in the app's package; 0 means there is
        // none.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id == 0) {
            return key;
        }
        String text = context.getString(id);
        // Without arguments the text is returned unformatted, so a literal "%" stays as is.
        if (args == null || args.length == 0) {
            return text;
        }
        // Formats with the language alone, no country, e.g. "en".
        return String.format(new Locale(getCurrentI18NItem().getLocale()), text, args);
    }

    public static class I18NItem {
        private final String locale;

        public I18NItem(String locale) {
            this.locale = locale;
        }

        /** The language code, e.g. "en". */
        public String getLocale() {
            return locale;
        }
    }
}
