/*
 * Holds one file upload's path, unique name, game id, timestamp and optional shelf time, and
 * derives its storage URL. The constructor chooses the URL builder: no shelf time gives the
 * protracted layout, and any shelf time gives the daily layout. Both builders prefix the statics
 * general URL from the local config and format the timestamp in a fixed GMT-5:00 zone, independent
 * of the device zone.
 */
package com.garbelix.sdk.storage.bean;

import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.matcher.IURLMatcher;
import com.garbelix.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GPCStorageUpload {


    private static final String TAG = GPCStorageUpload.class.getSimpleName();

    public GPCStorageUpload(String filePath, String uniqueName, String gameId, long timestamp, GPCStorageShelfTime shelfTime) {
        this.filePath = filePath;
        this.uniqueName = uniqueName;
        this.gameId = gameId;
        this.timestamp = timestamp;
        this.shelfTime = shelfTime;
        // A null shelf time is the only case that selects the protracted builder; any enum value
        // selects the daily one.
        if (shelfTime == null) {
            urlBuilder = new ProtractedUrlBuilder(ModulesManager.getLocalConfigManager().getGeneralUrl("statics"));
        }else{
            urlBuilder = new DailyUrlBuilder(ModulesManager.getLocalConfigManager().getGeneralUrl("statics"));
        }
    }

    /**
     * Set once in the constructor; url() always goes through it.
     */
    private UrlBuilder urlBuilder;
    /**
     * upload file path
     */
    private String filePath;
    /**
     * game id
     */
    private String gameId;
    /**
     * shelf time,eg 3days,8days,30days
     */
    private GPCStorageShelfTime shelfTime;
    /**
     * timestamp,eg 1323432145645
     */
    private long timestamp;
    /**
     * file unique name
     */
    private String uniqueName;

    public static class ProtractedUrlBuilder extends UrlBuilder {

        public ProtractedUrlBuilder(IURLMatcher urlMatcher) {
            super(urlMatcher);
        }

        @Override
        public String buildUrl(GPCStorageUpload u) {
            // Example: timestamp 0 is 1970-01-01 00:00 UTC, which is 1969-12-31 19:00 in GMT-5:00,
            // giving year 1969, MMdd 1231 and hour 19.
            Date date = new Date(timestampOf(u));
            TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT-5:00");
            SimpleDateFormat df = new SimpleDateFormat("HH", Locale.US);
            df.setTimeZone(gmtTimeZone);
            String shours = df.format(date);

            df = new SimpleDateFormat("yyyy", Locale.US);
            df.setTimeZone(gmtTimeZone);
            String syear = df.format(date);

            df = new SimpleDateFormat("MMdd", Locale.US);
            df.setTimeZone(gmtTimeZone);
            String smonthDay = df.format(date);

            String url;
            // The game id must have at least four characters, or substring throws. With game id
            // 12345678, name a.log and timestamp 0, the result is
            // base/storage/protracted/1234/12345678/1969/1231/19/a.log.
            url = String.format(Locale.US, urlMatcher.URL() + "/storage/protracted/%s/%s/%s/%s/%s/%s",
                    gameIdOf(u).substring(0, 4),
                    gameIdOf(u),
                    syear,
                    smonthDay,
                    shours,
                    uniqueNameOf(u));

            LogUtils.i(TAG, url);
            return url;
        }
    }

    public static class DailyUrlBuilder extends UrlBuilder {

        public DailyUrlBuilder(IURLMatcher urlMatcher) {
            super(urlMatcher);
        }

        @Override
        public String buildUrl(GPCStorageUpload u) {
            Date date = new Date(timestampOf(u));
            TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT-5:00");
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
            df.setTimeZone(gmtTimeZone);
            String sdays = df.format(date);

            df = new SimpleDateFormat("HH", Locale.US);
            df.setTimeZone(gmtTimeZone);
            String shours = df.format(date);

            String url;

            // With THREE_DAYS, game id 12345678, name a.log and timestamp 0, the result is
            // base/storage/data_3days/19691231/19/12345678.a.log; the game id and unique name form
            // one dotted file name.
            url = String.format(Locale.US, urlMatcher.URL() + "/storage/data_%sdays/%s/%s/%s.%s", "" + shelfTimeOf(u).getDays(),
                    sdays,
                    shours,
                    gameIdOf(u),
                    uniqueNameOf(u));

            LogUtils.i(TAG, url);
            return url;
        }
    }

    /**
     * The URL builders read the upload's fields through these static readers.
     */
    public static String gameIdOf(GPCStorageUpload u) {
        return u.gameId;
    }

    public static GPCStorageShelfTime shelfTimeOf(GPCStorageUpload u) {
        return u.shelfTime;
    }

    public static String uniqueNameOf(GPCStorageUpload u) {
        return u.uniqueName;
    }

    /**
     * return timestamp
     * @return eg 13564564544
     */
    public static long timestampOf(GPCStorageUpload u) {
        return u.timestamp;
    }

    /**
     * return file path
     * @return eg /sdcard/log/a.log
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * return game id
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * return shelf time
     * @return eg GPCStorageShelfTime.THREE_DAYS
     */
    public GPCStorageShelfTime getShelfTime() {
        return shelfTime;
    }

    /**
     * return timestamp
     * @return eg 1412354534645
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * return unique name
     * @return eg "2343234.log"
     */
    public String getUniqueName() {
        return uniqueName;
    }

    /**
     * return url,eg
     * for daily: {statics}/storage/data_3days/20160305/18/{gameId}.{uniqueName}
     * for protracted: {statics}/storage/protracted/{first 4 chars of gameId}/{gameId}/{yyyy}/{MMdd}/{HH}/{uniqueName}
     */
    public String url() {
        // The URL is rebuilt on each call from the stored timestamp, so it stays stable as long as
        // the matcher returns the same base.
        return urlBuilder.buildUrl(this);
    }

    /**
     * Holds the matcher whose URL() supplies the base prefix; each subclass appends its own path
     * layout.
     */
    public static abstract class UrlBuilder {
        public UrlBuilder(IURLMatcher urlMatcher) {
            this.urlMatcher = urlMatcher;
        }

        public IURLMatcher urlMatcher;

        public abstract String buildUrl(GPCStorageUpload u);
    }
}
