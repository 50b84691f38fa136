package com.syvitia.android.hub.common.language

import java.util.Locale

/**
 * The app's languages: each has the locale it applies, the name shown in the language list and the
 * game id the hub serves that language under.
 */
enum class HubLanguageCode(val locale: Locale, val display: String, val gameId: String) {
    ENG(Locale("en"), "English", "1051010101"),
    RUS(Locale("ru"), "Русский", "1051010201"),
    ESN(Locale("es"), "Español", "1051010301"),
    JPN(Locale("ja"), "日本語", "1051010401"),
    VIT(Locale("vi"), "Tiếng Việt", "1051010501"),
    /**
     * PTB and TW are the only codes with a country: pt-BR gets PTB, while pt-PT and zh-CN match
     * nothing and fall back to ENG.
     */
    PTB(Locale("pt", "BR"), "Português (Brasil)", "1051010601"),
    DEU(Locale("de"), "Deutsch", "1051010701"),
    FRA(Locale("fr"), "Français", "1051010801"),
    KOR(Locale("ko"), "한국어", "1051010901"),
    ARB(Locale("ar"), "العربية", "1051011001"),
    IT(Locale("it"), "Italiano", "1051011101"),
    TR(Locale("tr"), "Türkçe", "1051011201"),
    TH(Locale("th"), "ไทย", "1051011301"),
    UK(Locale("uk"), "Українська", "1051011401"),
    ID(Locale("id"), "Bahasa Indonesia", "1051011501"),
    TW(Locale("zh", "TW"), "繁體中文", "1051011601");

    companion object {
        /**
         * A code with a country needs language and country to match; one without needs the language
         * only. An unsupported locale gets ENG's game id.
         */
        @JvmStatic
        fun getGameIdByLocale(locale: Locale?): String {
            // Both a null locale and an unsupported one give ENG's id.
            return findByLocale(locale)?.gameId ?: ENG.gameId
        }

        /**
         * The code name (ENG, RUS, ...) of the language a game id stands for; ENG for an unknown id.
         */
        @JvmStatic
        fun getCodeByGameId(gameId: String?): String {
            // A null or unknown id gives "ENG".
            return (values().firstOrNull { it.gameId == gameId } ?: ENG).name
        }

        private fun findByLocale(locale: Locale?): HubLanguageCode? {
            if (locale == null) return null
            // Codes with a country are tried first, so a locale that names both language and
            // country never lands on a language-only code.
            return values().firstOrNull {
                it.locale.country.isNotEmpty() && it.locale.language == locale.language && it.locale.country == locale.country
            } ?: values().firstOrNull {
                // Language-only codes ignore the locale's country; en-US matches ENG.
                it.locale.country.isEmpty() && it.locale.language == locale.language
            }
        }
    }
}
