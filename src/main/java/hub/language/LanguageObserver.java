/*
 * Tracks the device locale through Android configuration callbacks and re-applies the app's
 * display locale when it changes. register attaches an instance to the Application.
 * onConfigurationChanged compares the locale of the new configuration with the static
 * systemLocale; on a difference it stores the new value and pushes the configuration into the
 * application. It then applies the saved LanguageSettings locale, else a HubLanguageCode matching
 * the system locale, else ENG. Last, it notifies the listener held in LanguageStore.
 */
package hub.language;

import app.storage.HubLogger;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.syvitia.android.hub.HubApplication;
import com.syvitia.android.hub.common.language.HubLanguageCode;

import java.util.Locale;

/**
 * App 级别语言动态变化监听器，如果系统语言发生变化或变更为可选语言库中的语言，则依更改语言
 */
public class LanguageObserver implements ComponentCallbacks {

    public final static String TAG = "LanguageObserver";
    public final Application application;
    /**
     * Shared by every instance; volatile so a value written in onConfigurationChanged is visible
     * to readers on other threads.
     */
    public volatile static Locale systemLocale;

    static {
        // Runs once at class load, seeding systemLocale before any configuration callback compares
        // against it.
        systemLocale = LocaleHelper.getLocaleFromConfiguration(Resources.getSystem().getConfiguration());
        HubLogger.logVerbose("system language:%s", systemLocale.getLanguage());
        HubLogger.logVerbose("system country:%s", systemLocale.getCountry());
    }

    public LanguageObserver(Application application) {
        this.application = application;
    }

    public static void register(@NonNull Application applicationContext) {
        applicationContext.registerComponentCallbacks(new LanguageObserver(applicationContext));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // get locale from context configuration now instead of from Resources.getSystem().
        Locale newSystemLocale = LocaleHelper.getLocaleFromConfiguration(newConfig);

        Locale oldSystemLocale = systemLocale;
        HubLogger.logVerbose("onConfigurationChanged old language:%s", oldSystemLocale.getLanguage());
        HubLogger.logVerbose("onConfigurationChanged old country:%s", oldSystemLocale.getCountry());
        HubLogger.logVerbose("onConfigurationChanged new language:%s", newSystemLocale.getLanguage());
        HubLogger.logVerbose("onConfigurationChanged new country:%s", newSystemLocale.getCountry());

        // Configuration callbacks also fire for non-locale changes such as rotation; an unchanged
        // locale returns here, so nothing is re-applied and the listener is not called.
        if (newSystemLocale.equals(oldSystemLocale)) {
            return;
        }

        // Stored before the locale is applied, so the next callback compares against this value
        // rather than the previous one.
        systemLocale = newSystemLocale;

        //newSystemLocale有可能变为下列选项中的某种语言
        //(系统语言变化或者其他app <=> hub language setting)
        LocaleHelper.updateConfiguration(application, newConfig);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = application.getResources().getConfiguration().getLocales();
            HubLogger.logVerbose("updateConfigurationChanged :" + new Gson().toJson(localeList));
        } else {
            Locale curLang = application.getResources().getConfiguration().locale;
            HubLogger.logVerbose("updateConfigurationChanged :" + new Gson().toJson(curLang));
        }

        // A locale the user saved takes priority over the system locale; null means nothing was
        // saved and the system locale is matched instead.
        Locale savedLocale = LanguageSettings.getSavedLocale(application);
        if (savedLocale == null) {
            Locale existLocale = null;
            // Entries without a country match on language alone, and entries with a country need
            // both parts equal. A later match overwrites an earlier one, so the last matching
            // constant in values() wins. If values() held a country-less zh entry followed by a
            // zh-TW entry, a zh-TW system would keep zh-TW.
            for (HubLanguageCode code : HubLanguageCode.values()) {
                Locale SystemLocale = LocaleHelper.getSystemLocale(application);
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
                HubLogger.logVerbose("exist locale language:" + existLocale.getLanguage());
                HubLogger.logVerbose("exist locale country:" + existLocale.getCountry());
                LocaleHelper.updateResourcesLocale(application.getResources(), existLocale);
            } else {
                HubLogger.logVerbose("not exist locale");
                // No entry matched the system locale, so English is used as the fallback.
                LocaleHelper.updateResourcesLocale(application.getResources(), HubLanguageCode.ENG.getLocale());
            }
        } else {
            HubLogger.logVerbose("save locale language:" + savedLocale.getLanguage());
            HubLogger.logVerbose("save locale country:" + savedLocale.getCountry());
            LocaleHelper.updateResourcesLocale(application.getResources(), savedLocale);
        }

        Locale locale = LocaleHelper.getSystemLocale(HubApplication.getAppInstance());
        HubLogger.logVerbose("application locale:" + new Gson().toJson(locale));

        Locale locale1 = LocaleHelper.getSystemLocale(HubApplication.getAppInstance());
        HubLogger.logVerbose("hubApplication locale:" + new Gson().toJson(locale1));

        // The listener slot is empty until LanguageStore.init sets it. It receives the old and new
        // system locales, not the locale that was actually applied above.
        if (LanguageStore.getOnLanguageListener() != null) {
            LanguageStore.getOnLanguageListener().onLanguageChanged(oldSystemLocale, newSystemLocale);
        }
    }

    @Override
    public void onLowMemory() {
        // do nothing
    }

}
