package com.garbelix.primemembership.helper;

import org.json.JSONObject;

/**
 * A player's prime-membership state as the user index gives it: prime or not, whether to show the
 * entry (badge), how long it may be cached (seconds) and the notice to show.
 */
public class PrimeMembershipUserProfiles {
    /**
     * Kept as the ints of the JSON; missing keys give 0.
     */
    private int isPrime;
    private int showEntry;
    private long cacheTtl;
    private Notice notice;

    /** Null when the text isn't such an object. */
    public static PrimeMembershipUserProfiles create(String json) {
        try {
            // Invalid or null text, or text that isn't an object, throws here, and create returns
            // null.
            JSONObject object = new JSONObject(json);
            PrimeMembershipUserProfiles profiles = new PrimeMembershipUserProfiles();
            // A missing key or a non-numeric value gives 0.
            profiles.isPrime = object.optInt("is_prime", 0);
            profiles.showEntry = object.optInt("show_entry", 0);
            // 0 when absent.
            profiles.cacheTtl = object.optLong("cache_ttl", 0);
            JSONObject notice = object.optJSONObject("notice");
            // Without a "notice" object, getNotice returns null.
            if (notice != null) {
                profiles.notice = new Notice(notice.optInt("show_notice", 0), notice.optInt("status", 0));
            }
            return profiles;
        } catch (Exception e) {
            return null;
        }
    }

    public int getIsPrime() {
        return isPrime;
    }

    public int getShowEntry() {
        return showEntry;
    }

    public long getCacheTtl() {
        return cacheTtl;
    }

    public Notice getNotice() {
        return notice;
    }

    public static class Notice {
        private final int showNotice;
        /**
         * Status is the only field that can change after parsing.
         */
        private int status;

        public Notice(int showNotice, int status) {
            this.showNotice = showNotice;
            this.status = status;
        }

        public int getShowNotice() {
            return showNotice;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
