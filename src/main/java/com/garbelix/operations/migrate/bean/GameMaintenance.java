/*
 * Describes a game maintenance notice, and underMaintenance decides whether maintenance is in
 * effect. It bases this on the state flag, the start and end of the period and a server time. When
 * no server time is set, the check fills serverTime from the device clock and keeps it, so later
 * calls compare against that stored moment rather than a fresh clock.
 */
package com.garbelix.operations.migrate.bean;

public class GameMaintenance {
    private String bundleURL;
    private String message;
    private TimePeriod period;
    private String state;

    private EasternStandardTime serverTime;

    /**
     * In maintenance currently.
     */
    public static final String STATE_MAINTENANCE = "1";
    private String title;

    /**
     * The period starts empty, so unless setPeriod supplies bounds, state "1" alone means
     * maintenance.
     */
    public GameMaintenance() {
        period = new TimePeriod();
    }

    public boolean underMaintenance() {
        // Any other state, including null, means no maintenance whatever the period says.
        if (!STATE_MAINTENANCE.equals(state)) {
            return false;
        }
        if (period == null || period.getStartAt() == null || period.getEndAt() == null
                ||period.getStartAt().getTimestamp()==null
                ||period.getEndAt().getTimestamp()==null) {
            //无维护时间，认为一直在维护
            return true;
        }
        if(serverTime ==null||serverTime.getTimestamp()==null){
            // The time is stored in the field, not a local, so a second call reuses this same
            // moment.
            serverTime = new EasternStandardTime();
            serverTime.initWithTimestampOfSecond(System.currentTimeMillis()/1000);
        }
        //起始时间和结束时间真实的意义是维护开始的时间以及结束的时间
        //等于起始时间视为维护中，等于结束时间则游戏可以继续运行
        if(serverTime.getTimestamp()>=period.getStartAt().getTimestamp()
                &&serverTime.getTimestamp()<period.getEndAt().getTimestamp()){
            // The window is half-open: with start 100 and end 200, times 100 and 199 count as
            // maintenance and 200 does not.
            return true;
        }
        return false;
    }

    public String getBundleURL() {
        return bundleURL;
    }

    public String getMessage() {
        return message;
    }

    public TimePeriod getPeriod() {
        return period;
    }

    public EasternStandardTime getServerTime() {
        return serverTime;
    }

    public String getState() {
        return state;
    }

    public String getTitle(){
        return title;
    }

    public void setBundleURL(String bundleURL) {
        this.bundleURL = bundleURL;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPeriod(TimePeriod period) {
        this.period = period;
    }

    public void setServerTime(EasternStandardTime serverTime) {
        this.serverTime = serverTime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTitle(String title){
        this.title = title;
    }

    /**
     * serverTime is not included in this output.
     */
    @Override
    public String toString() {
        return "GameMaintenance{" +
                "state='" + state + '\'' +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", bundleURL='" + bundleURL + '\'' +
                ", period=" + period +
                '}';
    }
}
