/*
 * Holds a device's push registration id with its language, timezone, country and a muting-period
 * array, all as public mutable fields with plain accessors; only the regId getter and setter
 * synchronize on the instance.
 */
package push.device;

public class DeviceInfo {


    public String regId;
    public String language;
    /**
     * The array is stored and returned by reference, so the setter's caller and every getter
     * caller share one array.
     */
    public String mutingPeriod[];
    public String timezone;
    public String country;


    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public synchronized String getRegId() {
        return regId;
    }

    public String getTimezone() {
        return timezone;
    }

    public synchronized void setRegId(String regId) {
        this.regId = regId;
    }

    public String[] getMutingPeriod() {
        return mutingPeriod;
    }

    public void setMutingPeriod(String[] mutingPeriod) {
        this.mutingPeriod = mutingPeriod;
    }


    public String getCountry() {
        return country;
    }


    public void setCountry(String country) {
        this.country = country;
    }
}
