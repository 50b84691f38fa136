/*
 * Central entry point for the app's language. wrapContext picks the locale for a new Context using
 * the same order as LanguageObserver: saved, then a matching HubLanguageCode, then ENG. init
 * registers LanguageObserver and installs the listener. updateLocale and changeLanguage apply a
 * user choice and persist it. The single static listener slot is read both by LanguageObserver and
 * by updateLocale.
 */
package hub.language;

import app.hub.UserSession;

import app.session.SessionManager;

import app.storage.HubLogger;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.syvitia.android.hub.common.language.HubLanguageCode;

import java.util.Locale;

public class LanguageStore {

    public final static String TAG = "HubMultiLanguage";
    /**
     * The only listener slot; setOnLanguageListener replaces any previous value rather than adding
     * to it.
     */
    public static LanguageListener languageListener;

    /**
     * Should be wrapped by {@link android.content.ContextWrapper#ContextWrapper(Context)}
     * See more:
     * 1. {@link androidx.appcompat.view.ContextThemeWrapper#attachBaseContext(Context)}
     * <p>
     * or
     * 1. {@link android.app.Activity#attachBaseContext(Context)}
     *
     * <p>
     */
    public static Context wrapContext(@NonNull Context context) {
        // The order is the saved locale first, then the last HubLanguageCode matching the
        // context's system locale, then ENG. For example, with nothing saved and no match, the
        // context is returned set to English.
        Locale savedLocale = LanguageSettings.getSavedLocale(context);
        if (savedLocale == null) {
            Locale existLocale = null;
            for (HubLanguageCode code : HubLanguageCode.values()) {
                Locale SystemLocale = LocaleHelper.getSystemLocale(context);
                if (TextUtils.isEmpty(code.getLocale().getCountry())) {
                    if (SystemLocale.getLanguage().equals(code.getLocale().getLanguage())) {
                        existLocale = code.getLocale();
                    }
                } else if (SystemLocale.getLanguage().equals(code.getLocale().getLanguage()) &&
                        SystemLocale.getCountry().equals(code.getLocale().getCountry())) {
                    existLocale = code.getLocale();
                }
            }
            if (existLocale != null) {
                return LocaleHelper.updateContextLocale(context, existLocale);
            } else {
                return LocaleHelper.updateContextLocale(context, HubLanguageCode.ENG.getLocale());
            }
        } else {
            return LocaleHelper.updateContextLocale(context, savedLocale);
        }
    }

    /**
     * Register a language change receiver.
     */
    public static void init(Application context) {
        // The observer is registered before the listener is set, so a locale change arriving
        // between these two calls finds an empty slot and notifies no one.
        LanguageObserver.register(context);
        setOnLanguageListener(new LanguageListener() {
            @Override
            public void onLanguageChanged(Locale oldLocale, Locale locale) {
                HubLogger.logVerbose("oldLocale:" + oldLocale + " newLocale:" + locale);
                String gameId;
                // Only when no locale is saved does a system change move the game id and refresh
                // the session; an explicit user choice leaves them untouched.
                if (LanguageSettings.getSavedLocale(context) == null) {
                    // The game id is derived from the new system locale passed in, not from the
                    // locale that LanguageObserver applied.
                    gameId = HubLanguageCode.getGameIdByLocale(locale);
                    UserSession.getInstance().updateGameId(gameId);
                    //语言改变刷新新session
                    SessionManager.Companion.refreshToken();
                }
            }

            @Override
            public void onLanguageChanging(Locale oldLocale, Locale locale) {
                HubLogger.logVerbose("oldLocale:" + oldLocale + " newLocale:" + locale);
            }
        });
    }

    public static boolean updateLocale(@NonNull Context context, @NonNull Locale locale) {
        // Captured before any update, so listeners get the locale that was in effect prior to this
        // call.
        Locale oldLocale = LocaleHelper.getSystemLocale(context);
        LocaleHelper.updateResourcesLocale(context.getResources(), locale);
        // Both the given context and the application context are updated, so lookups through
        // either one resolve in the new locale.
        LocaleHelper.updateResourcesLocale(context.getApplicationContext().getResources(), locale);
        // Persisting makes later wrapContext calls and configuration callbacks prefer this locale
        // over the system one.
        LanguageSettings.saveLocale(context, locale);
        if (LanguageStore.getOnLanguageListener() != null) {
            // The listener fires after resources are already switched; the listener installed by
            // init only logs.
            LanguageStore.getOnLanguageListener().onLanguageChanging(oldLocale, locale);
        }
        // Always returns true; no step in this method reports failure.
        return true;
    }

    public static LanguageListener getOnLanguageListener() {
        return languageListener;
    }

    //设置当前语言为指定语言
    public static boolean changeLanguage(@NonNull Context context, HubLanguageCode languageCode) {
        return LanguageStore.updateLocale(context, languageCode.getLocale());
    }

    public static void setOnLanguageListener(LanguageListener languageListener) {
        LanguageStore.languageListener = languageListener;
    }

}
