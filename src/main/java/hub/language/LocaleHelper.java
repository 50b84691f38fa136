package hub.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Reads and applies the UI locale of a context or of resources.
 */
public class LocaleHelper {

    public static Locale getLocaleFromConfiguration(Configuration configuration) {
        // From N on, the first entry of the locale list is the primary; an empty list falls
        // through to the legacy field, then to the default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !configuration.getLocales().isEmpty()) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale != null ? configuration.locale : Locale.getDefault();
    }

    /** The locale that the context's resources use now. */
    public static Locale getLocale(Context context) {
        return getLocaleFromConfiguration(context.getResources().getConfiguration());
    }

    /** The locale of the context's configuration, which follows the device setting until the app applies its own. */
    public static Locale getSystemLocale(Context context) {
        // Reads the same configuration as getLocale, so once the app applies a locale to these
        // resources, both return it.
        return getLocaleFromConfiguration(context.getResources().getConfiguration());
    }

    /** A context whose resources use the locale; it also becomes the default locale. */
    public static Context updateContextLocale(Context context, Locale locale) {
        // This changes the process-wide default, which affects formatting everywhere, not only
        // this context.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // The given context is left unchanged; callers must use the returned one.
        return context.createConfigurationContext(configuration);
    }

    public static void updateResourcesLocale(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Changes these Resources in place, unlike updateContextLocale.
        resources.updateConfiguration(configuration, metrics);
    }

    public static void updateResources(Resources resources, Locale locale) {
        updateResourcesLocale(resources, locale);
    }

    public static void updateConfiguration(Context context, Configuration newConfig) {
        Resources resources = context.getResources();
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
    }
}
