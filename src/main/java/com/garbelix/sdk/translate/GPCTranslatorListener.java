package com.garbelix.sdk.translate;

import com.garbelix.sdk.error.GPCException;

import java.util.List;

public interface GPCTranslatorListener {
    void onTranslated(GPCTranslationSet result);

    /**
     * The sources that were sent come back, so the caller can retry them.
     */
    void onFailed(GPCException exception, List<GPCTranslationSource> sources);
}
