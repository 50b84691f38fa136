/*
 * Builds a fixed list of sixteen language entries, marks the one whose locale equals the context's
 * current locale, and tracks which entry the user picks. loadLanguages must run before
 * selectLanguage, because it fills the list and records currentLocale, which selectLanguage
 * compares against. getLanguageSections returns the backing list itself, so callers see the
 * selected flags change in place.
 */
package com.syvitia.android.hub.setting.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import hub.language.LocaleHelper
import com.syvitia.android.hub.base.BaseViewModel
import com.syvitia.android.hub.bean.LanguageCodeSection
import com.syvitia.android.hub.common.language.HubLanguageCode
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import javax.inject.Inject

@HiltViewModel
class LanguageSettingViewModel @Inject constructor() : BaseViewModel() {
    private var currentLocale : Locale? = null
    val localeChanged = MutableLiveData(false)
    val selectionChanged = MutableLiveData(false)
    private val languageSections = mutableListOf<LanguageCodeSection>()

    fun getLanguageSections(): MutableList<LanguageCodeSection> = languageSections

    fun loadLanguages(context: Context) {
        currentLocale = LocaleHelper.getLocale(context)
        // Clearing first keeps repeated calls from appending a second set of entries.
        languageSections.clear()
        languageSections.add(LanguageCodeSection(HubLanguageCode.ENG))
        languageSections.add(LanguageCodeSection(HubLanguageCode.RUS))
        languageSections.add(LanguageCodeSection(HubLanguageCode.ESN))
        languageSections.add(LanguageCodeSection(HubLanguageCode.JPN))
        languageSections.add(LanguageCodeSection(HubLanguageCode.VIT))
        languageSections.add(LanguageCodeSection(HubLanguageCode.PTB))
        languageSections.add(LanguageCodeSection(HubLanguageCode.DEU))
        languageSections.add(LanguageCodeSection(HubLanguageCode.FRA))
        languageSections.add(LanguageCodeSection(HubLanguageCode.KOR))
        languageSections.add(LanguageCodeSection(HubLanguageCode.ARB))
        languageSections.add(LanguageCodeSection(HubLanguageCode.IT))
        languageSections.add(LanguageCodeSection(HubLanguageCode.TR))
        languageSections.add(LanguageCodeSection(HubLanguageCode.TH))
        languageSections.add(LanguageCodeSection(HubLanguageCode.UK))
        languageSections.add(LanguageCodeSection(HubLanguageCode.ID))
        languageSections.add(LanguageCodeSection(HubLanguageCode.TW))

        // Only the first matching entry is marked; if currentLocale is null or no code's locale
        // matches, nothing starts selected.
        languageSections.firstOrNull {
            (currentLocale != null && currentLocale == it.code.locale)
        }?.selected = true
    }

    /**
     * position indexes the list filled by loadLanguages, so it must be from 0 to 15, or the lookup
     * throws IndexOutOfBoundsException.
     */
    fun selectLanguage(position: Int) {
        // Clearing the old selection first leaves at most one entry selected.
        languageSections.firstOrNull {
            it.selected
        }?.selected = false
        languageSections[position].selected = true
        // This is set to true even when the user picks the entry that was already selected.
        selectionChanged.value = true
        // The locale counts as changed only when the chosen one differs from the current locale
        localeChanged.value = !(languageSections[position].code.locale != null
                && languageSections[position].code.locale == currentLocale)
    }
}
