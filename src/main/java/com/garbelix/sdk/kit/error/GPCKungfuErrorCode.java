/*
 * Constant holder for kungfu utility error codes, with one so far.
 */
package com.garbelix.sdk.kit.error;

public interface GPCKungfuErrorCode {
    // Kungfu Utils
    String KUNGFU_ERROR_FOR_PREPARE_PARAMETER_ERROR = "900101";
}
