/*
 * Wraps a translation response so callers can pull GPCTranslation objects out of it. NORMAL
 * results are a list read by position, and each is paired with the source at the same index. NAME
 * results are a map read by key, and each is paired with the named source whose name equals that
 * key. Each entry holds the translated text under "t" and an optional detected language under "l".
 */
package com.garbelix.sdk.translate;

import com.garbelix.sdk.GPCSDKConstant;

import java.util.HashMap;
import java.util.List;

public class GPCTranslationSet {
    private List<HashMap<String, String>> list;
    private HashMap<String, HashMap<String, String>> map;
    private List<GPCTranslationSource> sourceList;
    private String language;
    private String sourceLanguage;

    private GPCSDKConstant.GPCTranslationType type;

    public GPCTranslationSet(GPCSDKConstant.GPCTranslationType type, String sourceLanguage, List<GPCTranslationSource> sourceList, String language){
        this.type = type;
        this.sourceLanguage = sourceLanguage;
        this.sourceList = sourceList;
        this.language = language;
    }

    public GPCSDKConstant.GPCTranslationType getType() {
        return type;
    }

    /**
     * Requires setList to have been called and the index to be valid for both the response list
     * and sourceList.
     */
    public GPCTranslation getByIndex(int index){
        HashMap<String, String> dic = list.get(index);
        String text = dic.get("t");
        String language = dic.get("l");
        // A non-empty detected language replaces the stored source language, and it stays for
        // later lookups on this set.
        if(language != null && !language.equals("")){
            this.sourceLanguage = language;
        }
        GPCTranslation result = new GPCTranslation(text, this.language);
        result.setSourceInfo(sourceLanguage, sourceList.get(index));
        return result;
    }

    public GPCTranslation getByName(String name){
        HashMap<String, String> dic = map.get(name);
        String text = dic.get("t");
        String language = dic.get("l");
        if(language != null && !language.equals("")){
            this.sourceLanguage = language;
        }
        GPCTranslation result = new GPCTranslation(text, this.language);
        for(int i = 0; i < sourceList.size(); i++){
            // The cast requires every element of sourceList to be a GPCTranslationNamedSource, as
            // translateNamedTexts supplies.
            GPCTranslationNamedSource source = (GPCTranslationNamedSource) sourceList.get(i);
            if(source.getName().equals(name)){
                result.setSourceInfo(sourceLanguage, source);
            }
        }
        return result;
    }

    public void setMap(HashMap<String, HashMap<String, String>> map) {
        this.map = map;
    }

    public void setList(List<HashMap<String, String>> list) {
        this.list = list;
    }

}
