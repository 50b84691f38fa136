/*
 * Callback pair that receives the old and new locale on language switches.
 */
package hub.language;

import java.util.Locale;

/**
 * 语言切换监听
 */
public interface LanguageListener {

    void onLanguageChanged(Locale oldLocale, Locale locale);

    void onLanguageChanging(Locale oldLocale, Locale locale);

}
