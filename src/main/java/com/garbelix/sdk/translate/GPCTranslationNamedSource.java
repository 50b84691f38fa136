/*
 * A source text tagged with a key name. GPCTranslator.translateNamedTexts sends these, and
 * GPCTranslationSet.getByName matches results back to them by that name.
 */
package com.garbelix.sdk.translate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GPCTranslationNamedSource extends GPCTranslationSource{
    private String name;
    private String text;

    public GPCTranslationNamedSource(String name, String text){
        super(text);
        this.name = name;
        this.text = text;
    }

    public GPCTranslationNamedSource(){}

    public String getName() {
        return name;
    }

    @Override
    public String getText() {
        return text;
    }

    /**
     * Builds one named source per map entry and skips null or empty values. The order follows
     * HashMap iteration, not insertion order.
     */
    public List<GPCTranslationNamedSource> createSources(HashMap<String, String> dictonary){
        List<GPCTranslationNamedSource> sources = new ArrayList<>();
        for (String key : dictonary.keySet()) {
            String value = dictonary.get(key);
            if(value == null || value.equals("")){
                continue;
            }
            sources.add(new GPCTranslationNamedSource(key, value));
        }
        return sources;
    }
}
