/*
 * Receives name-text translations as a map of string maps, or an error on failure.
 */
package com.garbelix.sdk.translate.service;

import com.garbelix.sdk.error.GPCException;
import java.util.HashMap;

public interface TranslateForNameTextsListener {
    void onTranslated(HashMap<String, HashMap<String, String>> map);

    void onFailed(GPCException error);
}
