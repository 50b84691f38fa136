/*
 * A checked exception that carries a string error code, a suggestion, a situation and an optional
 * underlying GPCException, so exceptions can form a chain. The code "0" marks the absence of an
 * error (noneException, isNone); any other code, null included, counts as occurred. The suggestion
 * and underlyingException setters return this, so the factories can chain them. Reading the code
 * through getCode or getCodeInteger logs the whole chain whenever an error has occurred.
 */
package com.garbelix.operations.migrate.error;

import com.garbelix.operations.migrate.utils.Log;

import java.util.Locale;
import java.util.Map;

public class GPCException extends Exception {
    private static final String TAG = "GPCException";

    private static final String NO_EXCEPTION_CODE = "0";

    private String code, suggestion, situation;

    private GPCException underlyingException;

    /**
     * super() sets no message, so the details live only in these fields, toString and
     * getReadableUniqueCode.
     */
    private GPCException(String code, String situation) {
        super();
        this.code = code;
        this.situation = situation;
    }

    /**
     * The message is looked up by the original code and falls back to desc. The two-argument
     * exception(code, situation) factory is used, so the looked-up text becomes the new code and
     * the digits become the situation. For example, code 3000 with the map {"3000": "X"} yields
     * code "X" and situation "32", chained to the original.
     */
    public static GPCException createException(GPCException exception, Map<String, String> map, String desc) {
        String message = map.get(exception.getCode());
        if(message == null){
            message = desc;
        }
        switch (exception.getCodeInteger()) {
            case 3000:
            case 4000:
                return exception(message,"32").underlyingException(exception);
            case 6000:
                return exception(message,"20").underlyingException(exception);
            // Codes other than 3000, 4000 and 6000 use desc with situation "10". Non-numeric codes
            // are read as 0 and also land here.
            default:
                return exception(desc,"10").underlyingException(exception);
        }
    }

    public static GPCException exception(String code, String suggestion, String situation,
            GPCException underlyingException) {
        GPCException result = new GPCException(code,situation);
        result.suggestion(suggestion).underlyingException(underlyingException);
        return result;
    }

    public static GPCException noneException() {
        GPCException exception = new GPCException(NO_EXCEPTION_CODE, "");
        exception.suggestion("").underlyingException(null);
        return exception;
    }

    public static GPCException exception(String code, String situation) {
        return new GPCException(code, situation);
    }

    public static GPCException exception(String code) {
        return new GPCException(code, "");
    }

    public String getBaseErrorCode() {
        return underlyingException != null ? underlyingException.code : "";
    }

    public String getCode() {
        if (isOccurred()) {
            printReadableUniqueCode();
        }
        return code;
    }

    /**
     * A code that is null or not a number is logged and read as 0.
     */
    public int getCodeInteger() {
        int codeInteger = 0;
        try {
            if (isOccurred()) {
                printReadableUniqueCode();
            }
            codeInteger = Integer.parseInt(code);
        } catch (Exception e) {
            Log.e(TAG, "transform code to Integer error.code:"+code, e);
        }
        return codeInteger;
    }

    public String getReadableUniqueCode() {
        String readableCode = code;
        if (underlyingException != null) {
            // This goes only one level deep: code "10" over an underlying "3000" gives "10-3000".
            readableCode = String.format(Locale.US, "%s-%s", code, underlyingException.code);
        }
        return readableCode;
    }

    /**
     * Logs each link of the chain together with its direct child's code, and stops after ten
     * links, so a cyclic chain cannot loop forever. A over B over C logs three lines, the last
     * with an empty child code.
     */
    public void printReadableUniqueCode() {
        GPCException exception = this;
        GPCException underlying = underlyingException;
        final int limitRange = 10;
        int i = 0;
        while (exception != null && i < limitRange) {
            exception.printUnderlyingException();
            exception = underlying;
            underlying = (underlying != null ? underlying.underlyingException : underlying);
            i++;
        }
    }

    public Exception createException() {
        return new Exception(getReadableUniqueCode());
    }

    private void printUnderlyingException() {
        Log.e(TAG, "error code:"+code+", underlying error code:"+getBaseErrorCode());
    }

    public String getSituation() {
        return situation;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public GPCException getUnderlyingException() {
        return underlyingException;
    }

    public boolean isNone() {
        if (NO_EXCEPTION_CODE.equals(code)) {
            return true;
        }
        return false;
    }

    public boolean isOccurred() {
        return !isNone();
    }

    public GPCException suggestion(String suggestion) {
        this.suggestion = suggestion;
        return this;
    }

    @Override
    public String toString() {
        return "Exception{" +
                "code='" + code + '\'' +
                ", suggestion='" + suggestion + '\'' +
                ", situation='" + situation + '\'' +
                ", underlyingException=" + underlyingException +
                '}';
    }

    public GPCException underlyingException(GPCException underlyingException) {
        this.underlyingException = underlyingException;
        return this;
    }
}
