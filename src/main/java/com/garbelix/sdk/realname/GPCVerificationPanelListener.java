/*
 * Told when the verification panel closes, or of an error it hit.
 */
package com.garbelix.sdk.realname;

import com.garbelix.sdk.error.GPCException;

public interface GPCVerificationPanelListener {
    void onClose();

    void onError(GPCException exception);
}
