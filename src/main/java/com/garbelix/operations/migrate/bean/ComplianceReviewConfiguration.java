package com.garbelix.operations.migrate.bean;

/**
 * Compliance-review settings carried by Configuration; no operations module reads any yet.
 */
public class ComplianceReviewConfiguration {
}
