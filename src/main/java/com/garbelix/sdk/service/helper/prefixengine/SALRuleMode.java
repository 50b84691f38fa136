package com.garbelix.sdk.service.helper.prefixengine;

/**
 * GENERAL: every request starts from the whole list; PICK_OVER: the last working prefix is kept.
 */
public enum SALRuleMode {
    GENERAL,
    PICK_OVER
}
