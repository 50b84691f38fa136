/*
 * Receives translation results as a list of string maps, or the error when translating fails.
 */
package com.garbelix.sdk.translate.service;

import com.garbelix.sdk.error.GPCException;
import java.util.HashMap;
import java.util.List;

public interface TranslateListener {
    void onTranslated(List<HashMap<String, String>> list);

    void onFailed(GPCException error);
}
