/*
 * Builds a new context from a copy of the current configuration with its locale replaced. The
 * context passed in is left unchanged, so only the returned one has the new language.
 */
package com.garbelix.photoselector.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources speak the given language.
 */
public class LanguageUtils {
    public static Context attachLanguages(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
