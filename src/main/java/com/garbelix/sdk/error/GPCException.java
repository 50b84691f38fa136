/*
 * Wraps an SDK error as a string code with an optional suggestion, situation and chained
 * underlying GPCException, built through static factories and fluent setters that return this. The
 * code "0" marks the absence of an error, and noneException, isNone and isOccurred all compare
 * against it. Reading the code of a real error logs its whole chain as a side effect, and
 * createException wraps one exception in another by translating its code through a map.
 */
package com.garbelix.sdk.error;

import com.garbelix.util.LogUtils;

import java.util.Locale;
import java.util.Map;

/**
 * GPC SDK中的异常封装对象。
 */
public class GPCException extends Exception {

    private static final String TAG = "GPCException";

    private static final String NO_EXCEPTION_CODE = "0";

    // 异常建议信息
    private String suggestion;
    // 异常代码
    private String code;
    // 基础异常
    private GPCException underlyingException;
    // 异常场景
    private String situation;


    private GPCException(String code, String situation){
        this.code = code;
        this.situation = situation;
    }

    public static GPCException noneException() {
        // With code "0", isOccurred is false, so reading this instance's code logs nothing.
        GPCException newException = new GPCException(NO_EXCEPTION_CODE, "");
        newException
                .suggestion("")
                .underlyingException(null);
        return newException;
    }

    public String getBaseErrorCode() {
        if (underlyingException != null)
            return underlyingException.code;
        return "";
    }

    public String getCode() {
        // Each call on a real error logs every level of the chain, so repeated reads log
        // repeatedly.
        if (isOccurred()) {
            printReadableUniqueCode();
        }
        return this.code;
    }

    public int getCodeInteger() {
        try {
            if (isOccurred()) {
                printReadableUniqueCode();
            }
            // A non-numeric code makes parseInt throw; that is logged and 0 returned, so "E12"
            // yields 0 while "3000" yields 3000.
            return Integer.parseInt(code);
        } catch (Exception e) {
            LogUtils.e(TAG, "transform code to Integer error.code:" + code, e);
        }
        return 0;
    }

    public String getReadableUniqueCode() {
        // Only one level is joined: code "200" over "3000" gives "200-3000", and with nothing
        // chained just "200".
        String combineCode = code;
        if (underlyingException != null) {
            combineCode = String.format(Locale.US, "%s-%s", code, underlyingException.code);
        }
        return combineCode;
    }

    // 沿基础异常链逐级打印，最多10层
    public void printReadableUniqueCode() {
        GPCException subException = this;
        GPCException baseException = this.underlyingException;
        int count = 0;
        // subException walks the chain with baseException one step ahead; when baseException is
        // null, subException becomes null and the loop ends. The cap of 10 bounds the walk even if
        // a chain refers back to itself.
        while (subException != null && count < 10) {
            subException.printUnderlyingException();
            if (baseException != null) {
                subException = baseException;
                baseException = subException.underlyingException;
            } else {
                subException = baseException;
            }
            count++;
        }
    }

    public static GPCException exception(String code, String situation){
        return new GPCException(code, situation);
    }

    public static GPCException exception(String code) {
        return new GPCException(code, "");
    }

    public static GPCException exception(String code, String suggestion, String situation, GPCException underlyingException) {
        GPCException newException = new GPCException(code, situation);
        newException
                .suggestion(suggestion)
                .underlyingException(underlyingException);
        return newException;
    }

    public static GPCException createException(
            GPCException exception,
            Map<String, String> exceptionCodes,
            String unknowCode) {
        // getCode on the incoming exception also logs its chain; a code missing from the map falls
        // back to unknowCode.
        String code = exceptionCodes.get(exception.getCode());
        if (code == null) {
            code = unknowCode;
        }
        // The mapped code is used only for 3000, 4000 and 6000, with situation "32" or "20"; any
        // other value, including 0 from a non-numeric code, gets unknowCode with situation "10",
        // and the incoming exception is chained underneath in each case.
        switch (exception.getCodeInteger()) {
            case 3000:
            case 4000:
                return GPCException.exception(code, "32")
                        .underlyingException(exception);
            case 6000:
                return GPCException.exception(code, "20")
                        .underlyingException(exception);
            default:
                return GPCException.exception(unknowCode, "10")
                        .underlyingException(exception);
        }
    }

    private void printUnderlyingException() {
        // getBaseErrorCode returns "" when nothing is chained, so the last level of a chain logs
        // an empty underlying code.
        LogUtils.e(TAG, "error code:" + code + ", underlying error code:" + getBaseErrorCode());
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
        return NO_EXCEPTION_CODE.equals(code);
    }

    public boolean isOccurred() {
        return !NO_EXCEPTION_CODE.equals(code);
    }

    public GPCException suggestion(String suggestion) {
        this.suggestion = suggestion;
        return this;
    }

    @Override
    public String toString() {
        return "GPCException{" +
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
