/*
 * Reports a third-party account binding: its error, the bound user id and the binding profile.
 */
package com.garbelix.sdk.account.service;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.accountmanagementguideline.valueobject.GPCUserBindingProfile;

public interface BindThirdPartyAccountListener {
    void onComplete(GPCException exception, String boundUserId, GPCUserBindingProfile profile);
}
