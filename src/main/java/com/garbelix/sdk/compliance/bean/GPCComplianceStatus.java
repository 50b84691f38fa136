/*
 * Mutable bean of compliance flags and the real-name result they apply to. The booleans start
 * false, and the result, mode and timestamp start null.
 */
package com.garbelix.sdk.compliance.bean;

import com.garbelix.sdk.realname.bean.GPCRealNameVerificationResult;

/**
 * Which compliance rules apply to the player and the real-name result they rest on.
 */
public class GPCComplianceStatus {
    private GPCRealNameVerificationResult realNameVerificationResult;
    private boolean realNameVerficationEnable;
    /**
     * Null until set; getMode returns a value for any input, including null.
     */
    private RealnameMode realNameVerficationMode;
    /**
     * Guest and minor restrictions are separate flags, and both default to false.
     */
    private boolean guestRestrictEnable;
    private boolean minorsRestrictEnable;
    /**
     * Boxed, so an unset timestamp stays null; unboxing it to a long then throws.
     */
    private Long timestamp;

    public GPCRealNameVerificationResult getRealNameVerificationResult() {
        return realNameVerificationResult;
    }

    public void setRealNameVerificationResult(GPCRealNameVerificationResult realNameVerificationResult) {
        this.realNameVerificationResult = realNameVerificationResult;
    }

    public boolean getRealNameVerficationEnable() {
        return realNameVerficationEnable;
    }

    public void setRealNameVerficationEnable(boolean realNameVerficationEnable) {
        this.realNameVerficationEnable = realNameVerficationEnable;
    }

    public RealnameMode getRealNameVerficationMode() {
        return realNameVerficationMode;
    }

    public void setRealNameVerficationMode(RealnameMode realNameVerficationMode) {
        this.realNameVerficationMode = realNameVerficationMode;
    }

    public boolean isGuestRestrictEnable() {
        return guestRestrictEnable;
    }

    public void setGuestRestrictEnable(boolean guestRestrictEnable) {
        this.guestRestrictEnable = guestRestrictEnable;
    }

    public boolean isMinorsRestrictEnable() {
        return minorsRestrictEnable;
    }

    public void setMinorsRestrictEnable(boolean minorsRestrictEnable) {
        this.minorsRestrictEnable = minorsRestrictEnable;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public enum RealnameMode {
        MODE_FORCE,
        MODE_GRACEFULLY;

        /**
         * "force" forces verification; any other value lets the player postpone it.
         */
        public static RealnameMode getMode(String mode) {
            // Calling equalsIgnoreCase on the literal means a null mode returns MODE_GRACEFULLY
            // without throwing; case is ignored, so FORCE or Force also give MODE_FORCE.
            return "force".equalsIgnoreCase(mode) ? MODE_FORCE : MODE_GRACEFULLY;
        }
    }
}
