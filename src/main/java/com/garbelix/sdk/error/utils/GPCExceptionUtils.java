/*
 * Builds a two-level GPCException whose underlying exception carries only a numeric base code
 * turned into text. Without a base code, -1 is used, so the underlying code becomes "-1"; the
 * String overload converts its argument with parseIntSafety first.
 */
package com.garbelix.sdk.error.utils;

import com.garbelix.sdk.error.GPCException;

public class GPCExceptionUtils {

    public static GPCException instantiatedException(String errorCode, String situationCode) {
        return instantiatedException(errorCode, situationCode, -1);
    }

    public static GPCException instantiatedException(String errorCode, String situationCode, String baseErrorCode) {
        return instantiatedException(errorCode, situationCode, com.garbelix.util.safelang.Integer.parseIntSafety(baseErrorCode));
    }

    public static GPCException instantiatedException(String errorCode, String situationCode, int baseErrorCode) {
        GPCException exception = GPCException.exception(errorCode, situationCode);
        exception.underlyingException(GPCException.exception("" + baseErrorCode));
        return exception;
    }

}
