/*
 * The four states that a real-name verification can be in.
 */
package com.garbelix.sdk.realname.bean;

public enum GPCRealNameVerificationState {
    GPCRealNameVerificationUnauthorized,
    GPCRealNameVerificationAuthorized,
    GPCRealNameVerificationSumbitted,
    GPCRealNameVerificationExempted
}
