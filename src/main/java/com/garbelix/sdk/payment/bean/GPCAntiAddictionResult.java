/*
 * Turns an anti-addiction JSON response into a result with three optional parts: purchase
 * restriction flags, used quota and remaining quota. The outer parser builds one JSONObject and
 * passes it to each nested class's parser, and each one reads its own top-level key. A part whose
 * key is absent or JSON null comes back as null. Nested fields that are missing keep their Java
 * defaults of false or 0.0. Failures are logged through LogUtils rather than thrown, so callers
 * must check for null at both levels.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCAntiAddictionResult {

    private static final String logTag = GPCAntiAddictionResult.class.getSimpleName();

    private Restriction restriction;

    private UsedQuota usedQuota;

    private RemainingQuota remainingQuota;

    /**
     * Returns null when any exception occurs, for example when the text is not a JSON object. The
     * sub-parsers catch their own JSONException, so a bad section alone gives a result with only
     * that field null, not a null result.
     */
    public static GPCAntiAddictionResult parseFromJson(String jsonContent) {
        try {
            GPCAntiAddictionResult anti = new GPCAntiAddictionResult();
            JSONObject jsonObject = new JSONObject(jsonContent);
            anti.restriction = Restriction.parseFromJson(jsonObject);
            anti.usedQuota = UsedQuota.parseFromJson(jsonObject);
            anti.remainingQuota = RemainingQuota.parseFromJson(jsonObject);
            LogUtils.d(logTag, anti.toString());
            return anti;
        } catch (Exception e)  {
            LogUtils.e(logTag, "parseFromJson AntiAddiction is error.", e);
        }
        return null;
    }

    public RemainingQuota getRemainingQuota() {
        return remainingQuota;
    }

    public Restriction getRestriction() {
        return restriction;
    }

    public UsedQuota getUsedQuota() {
        return usedQuota;
    }

    public void setRemainingQuota(RemainingQuota remainingQuota) {
        this.remainingQuota = remainingQuota;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    public void setUsedQuota(UsedQuota usedQuota) {
        this.usedQuota = usedQuota;
    }

    @Override
    public String toString() {
        return "GPCAntiAddictionResult{" +
                "restriction=" + restriction +
                ", usedQuota=" + usedQuota +
                ", remainingQuota=" + remainingQuota +
                '}';
    }

    /**
     * Three flags read from the "restriction" object. A flag that is absent or null stays false,
     * which cannot be told apart from an explicit false.
     */
    public static class Restriction {

        private boolean single;
        private boolean daily;
        private boolean monthly;

        /**
         * isNull is true both when the key is missing and when it holds JSON null, so either case
         * returns null before an instance is made. If "restriction" is not an object, or a flag is
         * neither a boolean nor the string "true" or "false", getJSONObject or getBoolean throws.
         * The whole Restriction is then returned as null, even if earlier flags were already set.
         */
        public static Restriction parseFromJson(JSONObject jsonObject) {
            if (jsonObject.isNull("restriction")) {
                LogUtils.e(logTag,"restriction is null.");
                return null;
            }
            Restriction restriction = new Restriction();
            try {
                JSONObject obj = jsonObject.getJSONObject("restriction");
                if (obj.isNull("single")) {
                    LogUtils.w(logTag, "restriction.single is null.");
                } else {
                    restriction.setSingle(obj.getBoolean("single"));
                }
                if (obj.isNull("daily")) {
                    LogUtils.w(logTag, "restriction.daily is null.");
                } else {
                    restriction.setDaily(obj.getBoolean("daily"));
                }
                if (obj.isNull("monthly")) {
                    LogUtils.w(logTag, "restriction.monthly is null.");
                } else {
                    restriction.setMonthly(obj.getBoolean("monthly"));
                }
                return restriction;
            } catch (JSONException e) {
                LogUtils.e(logTag, "parseFromJson restriction is error.", e);
            }
            return null;
        }

        public boolean isDaily() {
            return daily;
        }

        public boolean isMonthly() {
            return monthly;
        }

        public boolean isSingle() {
            return single;
        }

        public void setDaily(boolean daily) {
            this.daily = daily;
        }

        public void setMonthly(boolean monthly) {
            this.monthly = monthly;
        }

        public void setSingle(boolean single) {
            this.single = single;
        }

        @Override
        public String toString() {
            return "Restriction{" +
                    "single=" + single +
                    ", daily=" + daily +
                    ", monthly=" + monthly +
                    '}';
        }
    }

    /**
     * Daily and monthly amounts already used, parsed from "used_quota"; absent fields stay 0.0.
     */
    public static class UsedQuota {

        private double daily;
        private double monthly;

        /**
         * Same null and failure rules as Restriction.parseFromJson. getDouble accepts a JSON
         * number or a numeric string, so {"daily": "12.5"} gives 12.5. A non-numeric value throws
         * and makes the whole UsedQuota null.
         */
        public static UsedQuota parseFromJson(JSONObject jsonObject) {
            if (jsonObject.isNull("used_quota")) {
                LogUtils.e(logTag,"used_quota is null.");
                return null;
            }
            UsedQuota usedQuota = new UsedQuota();
            try {
                JSONObject obj = jsonObject.getJSONObject("used_quota");
                if (obj.isNull("daily")) {
                    LogUtils.w(logTag, "used_quota.daily is null.");
                } else {
                    usedQuota.setDaily(obj.getDouble("daily"));
                }
                if (obj.isNull("monthly")) {
                    LogUtils.w(logTag, "used_quota.monthly is null.");
                } else {
                    usedQuota.setMonthly(obj.getDouble("monthly"));
                }
                return usedQuota;
            } catch (JSONException e) {
                LogUtils.e(logTag, "parseFromJson used_quota is error.", e);
            }
            return null;
        }

        public double getDaily() {
            return daily;
        }

        public double getMonthly() {
            return monthly;
        }

        public void setDaily(double daily) {
            this.daily = daily;
        }

        public void setMonthly(double monthly) {
            this.monthly = monthly;
        }

        @Override
        public String toString() {
            return "UsedQuota{" +
                    "daily=" + daily +
                    ", monthly=" + monthly +
                    '}';
        }
    }

    /**
     * Counterpart of UsedQuota for "remaining_quota", parsed by the same rules. It defines no
     * toString, so the outer toString prints it in Object's default form.
     */
    public static class RemainingQuota {

        private double daily;
        private double monthly;

        public static RemainingQuota parseFromJson(JSONObject jsonObject) {
            if (jsonObject.isNull("remaining_quota")) {
                LogUtils.e(logTag,"remaining_quota is null.");
                return null;
            }
            RemainingQuota remainingQuota = new RemainingQuota();
            try {
                JSONObject obj = jsonObject.getJSONObject("remaining_quota");
                if (obj.isNull("daily")) {
                    LogUtils.w(logTag,"remaining_quota.daily is null.");
                } else {
                    remainingQuota.setDaily(obj.getDouble("daily"));
                }
                if (obj.isNull("monthly")) {
                    LogUtils.w(logTag, "remaining_quota.monthly is null.");
                } else {
                    remainingQuota.setMonthly(obj.getDouble("monthly"));
                }
                return remainingQuota;
            } catch (JSONException e) {
                LogUtils.e(logTag, "parseFromJson remaining_quota is error.", e);
            }
            return null;
        }

        public double getDaily() {
            return daily;
        }

        public double getMonthly() {
            return monthly;
        }

        public void setDaily(double daily) {
            this.daily = daily;
        }

        public void setMonthly(double monthly) {
            this.monthly = monthly;
        }
    }
}
