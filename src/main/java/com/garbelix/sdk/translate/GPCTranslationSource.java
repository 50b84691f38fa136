/*
 * Plain holder for one text to translate; the named subclass adds a key.
 */
package com.garbelix.sdk.translate;

import java.util.ArrayList;
import java.util.List;

public class GPCTranslationSource {
    private String text;

    public GPCTranslationSource(String text){
        this.text = text;
    }

    public GPCTranslationSource(){}

    public String getText() {
        return text;
    }

    /**
     * Skips null or empty strings, so the result can be shorter than the input and later positions
     * shift down.
     */
    public List<GPCTranslationSource> createSources(List<String> texts){
        List<GPCTranslationSource> sources = new ArrayList<>();
        for(int i = 0; i < texts.size(); i++){
            String text = texts.get(i);
            if(text == null || text.equals("")){
                continue;
            }
            sources.add(new GPCTranslationSource(text));
        }
        return sources;
    }
}
