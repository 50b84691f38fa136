/*
 * Carries a maintenance notice (state, title, message, bundle URL) with an optional time window
 * and server time, and decides whether maintenance is in force. underMaintenance checks state
 * first, then narrows the result by the period when both ends carry timestamps. period starts as
 * an empty GPCTimePeriod, so without endpoints the state alone decides.
 */
package com.garbelix.sdk.bean;

import com.garbelix.operations.migrate.bean.EasternStandardTime;

public class GPCGameMaintenance {
    public static final String STATE_MAINTENANCE = "1";   //'1'=維護中
    private String state;
    private String title;   //維護公告的標題文字
    private String message;  //維護公告的內文文字
    private String bundleURL;  //Bundle下載位置
    private GPCTimePeriod period = new GPCTimePeriod();
    private EasternStandardTime serverTime;

    /**
     * Only state "1" means maintenance; any other value, including null, gives false. With a full
     * window the result is true only for startAt <= now < endAt. For example, with start 100 and
     * end 200, times 100 and 199 count but 200 does not.
     */
    public boolean underMaintenance() {
        boolean isUnderMaintenance = false;
        if (STATE_MAINTENANCE.equals(state)) {
            isUnderMaintenance = true;
            if (period != null && period.getStartAt() != null && period.getEndAt() != null
                    && period.getStartAt().getTimestamp() != null && period.getEndAt().getTimestamp() != null) {

                // Without a server time, the device clock in seconds is used. That value is stored
                // in serverTime, so later calls reuse the same instant instead of reading the
                // clock again.
                if (serverTime == null || serverTime.getTimestamp() == null) {
                    serverTime = new EasternStandardTime();
                    serverTime.initWithTimestampOfSecond(System.currentTimeMillis() / 1000L);
                }

                if (serverTime.getTimestamp() < period.getStartAt().getTimestamp()
                        || serverTime.getTimestamp() >= period.getEndAt().getTimestamp()) {
                    isUnderMaintenance = false;
                }
            }
        }
        return isUnderMaintenance;
    }

    public String getBundleURL() {
        return bundleURL;
    }

    public String getMessage() {
        return message;
    }

    public GPCTimePeriod getPeriod() {
        return period;
    }

    public EasternStandardTime getServerTime() {
        return serverTime;
    }

    public String getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public void setBundleURL(String bundleURL) {
        this.bundleURL = bundleURL;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPeriod(GPCTimePeriod period) {
        this.period = period;
    }

    public void setServerTime(EasternStandardTime serverTime) {
        this.serverTime = serverTime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // serverTime is left out of this string.
        return "GPCGameMaintenance{" +
                "state='" + state + '\'' +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", bundleURL='" + bundleURL + '\'' +
                ", period=" + period +
                '}';
    }
}
