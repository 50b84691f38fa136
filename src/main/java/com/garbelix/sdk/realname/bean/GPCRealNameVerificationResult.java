/*
 * Carries one real-name verification outcome: the state, the minor flag, the anti-addiction level,
 * the holiday flag, the remaining play time, the expiry timestamp and pi, each set and read
 * through plain accessors. The only logic is shouldCommitIdentity, which decides from state alone
 * whether identity details still have to be submitted. toString renders every field for logging.
 */
package com.garbelix.sdk.realname.bean;

public class GPCRealNameVerificationResult {
    // 当前实名状态
    private GPCRealNameVerificationState state;
    // 是否青少年用户
    private boolean minor;
    // 未成年防沉迷等级
    private int juvenilesLevel;
    // 当前日期是否节假日
    private boolean holiday;
    // 可玩游戏剩余时间
    private long duration;
    // 失效时间戳
    private long expiresAt;
    private String pi;

    // 状态既非已认证也非已提交时，需要提交身份信息
    public boolean shouldCommitIdentity() {
        // A state that was never set counts as needing identity submission, the same as any state
        // other than authorized or submitted.
        if (state == null) return true;
        // Both comparisons are by reference on enum constants, so Authorized or Sumbitted gives
        // false and any other value gives true.
        return GPCRealNameVerificationState.GPCRealNameVerificationAuthorized != state && GPCRealNameVerificationState.GPCRealNameVerificationSumbitted != state;
    }

    public long getDuration() {
        return duration;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public int getJuvenilesLevel() {
        return juvenilesLevel;
    }

    public String getPi() {
        return pi;
    }

    public GPCRealNameVerificationState getState() {
        return state;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public boolean isMinor() {
        return minor;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public void setJuvenilesLevel(int juvenilesLevel) {
        this.juvenilesLevel = juvenilesLevel;
    }

    public void setMinor(boolean minor) {
        this.minor = minor;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public void setState(GPCRealNameVerificationState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // The keys isMinor and isHoliday differ from the field names. Only pi is wrapped in
        // quotes, so a null pi prints as 'null' and an empty one as ''.
        return "GPCRealNameVerificationResult{" +
                "state=" + state +
                ", isMinor=" + minor +
                ", juvenilesLevel=" + juvenilesLevel +
                ", isHoliday=" + holiday +
                ", duration=" + duration +
                ", expiresAt=" + expiresAt +
                ", pi='" + pi + '\'' +
                '}';
    }
}
