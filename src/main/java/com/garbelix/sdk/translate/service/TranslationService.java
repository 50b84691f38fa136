package com.garbelix.sdk.translate.service;

/**
 * Callback-based translation API; results arrive through the listener passed to each call.
 */
public interface TranslationService {
  /**
   * Translate the content items array continuously
   * @param nameEn the content needed for translation
   * @param preferredLanguage the content of preferredLanguage
   * @param fallbackLanguage the content of fallbackLanguage
   */
  void translateForNameTexts(final String nameEn, int preferredLanguage, int fallbackLanguage, TranslateForNameTextsListener listener);
  
  /**
   * Translating the content from preferred language to fallback language
   * @param text the content that needed for translation
   * @param preferredLanguage the content of preferredLanguage
   * @param fallbackLanguage the content of fallbackLanguage
   */
  void translate(final String text, int preferredLanguage, int fallbackLanguage, final TranslateListener listener);
}
