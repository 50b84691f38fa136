/*
 * Callbacks for a registration call and a suggestion lookup, each with its error.
 */
package com.garbelix.sdk.account.socialcircle;

import com.garbelix.sdk.error.GPCException;

import java.util.List;

public interface GPCSocialCircleListener {
    void onRegisteringFinished(GPCException exception);

    void onFindingFinished(GPCException exception, List<GPCSocialCircleSuggestion> suggestions);
}
