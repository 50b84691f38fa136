package com.garbelix.sdk.bean;

/**
 * Set on the configuration while the app is under store review; its presence is what counts.
 */
public class ComplianceReviewConfiguration {
}
