/*
 * Holds one translated text and its target language. GPCTranslationSet attaches the source
 * language and source item through setSourceInfo after it creates the object.
 */
package com.garbelix.sdk.translate;

public class GPCTranslation {
    private GPCTranslationSource source;
    private String language;
    private String sourceLanguage;
    private String text;

    public GPCTranslation(String text, String language){
        this.text = text;
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    /**
     * Reads through the attached source, so setSourceInfo must have run before this is called.
     */
    public String getSourceText() {
        return source.getText();
    }

    public String getText() {
        return text;
    }

    public void setSourceInfo(String sourceLanguage, GPCTranslationSource source){
        this.sourceLanguage = sourceLanguage;
        this.source = source;
    }

}
