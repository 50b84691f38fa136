/*
 * Turns a GPCAppConfData record into a GPCPrimaryAppConfig. createPrimaryAppConfig copies the
 * record's identity fields and derives the rest from its raw configuration string. It decrypts a
 * metadata value stored under the "_" key, reading JSON first with XML as the fallback.
 * Maintenance details come from the "Messages" and "Update" blocks, announcements from "Messages",
 * the inform type from "InformedConsent" and the rating from "Misc". The game flags are read from
 * the decrypted metadata, not from the raw string, so decryption must run first.
 */
package com.garbelix.sdk.utils.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.operations.migrate.bean.EasternStandardTime;
import com.garbelix.sdk.bean.GPCGameAnnouncements;
import com.garbelix.sdk.bean.GPCGameMaintenance;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.bean.GPCTimePeriod;
import com.garbelix.sdk.service.appconf.GPCAppConfData;
import com.garbelix.operations.migrate.utils.common.ServerListDecryptUtil;
import com.garbelix.util.DataInterchangeFormatUtils;
import com.garbelix.util.LogUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class PrimaryAppConfigGenerator {
    private static final String TAG = "PrimaryAppConfigGenerat";

    /**
     * Read only by createPrimaryAppConfig; the public generate methods take their input as
     * parameters.
     */
    private GPCAppConfData appConfData;
    private Context context;

    public PrimaryAppConfigGenerator(Context context, GPCAppConfData appConfData) {
        this.appConfData = appConfData;
        this.context = context;
    }

    public GPCPrimaryAppConfig createPrimaryAppConfig() {

        GPCPrimaryAppConfig primaryAppConfig = new GPCPrimaryAppConfig();

        primaryAppConfig.setId(this.appConfData.getId());

        primaryAppConfig.setClientIP(this.appConfData.getClientIP());

        primaryAppConfig.setLocalConfig(this.appConfData.isLocalConfig());

        primaryAppConfig.setNode(this.appConfData.getNode());

        primaryAppConfig.setProtocolNumber(this.appConfData.getProtocolNumber());

        primaryAppConfig.setRawString(this.appConfData.getRawString());

        primaryAppConfig.setSource(this.appConfData.getSource());

        primaryAppConfig.setUpdateAt(this.appConfData.getUpdateAt());

        // Stays "" when the raw string is empty or decryption throws, which makes
        // generateGameFlags return null.
        String metaData = "";
        try {

            if (!TextUtils.isEmpty(this.appConfData.getRawString())) {
                metaData = this.decryptMetaData(this.appConfData.getRawString());

                LogUtils.d(TAG,"metaData:"+metaData);
            } else {
                LogUtils.w(TAG, "rawString is null");
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "parse metadata error.", e);
        }
        primaryAppConfig.setMetaData(metaData);

        // With an empty raw string, maintenance, announcements and the inform type come back null,
        // while the rating status is "".
        GPCGameMaintenance maintenance = this.generateGameMaintenance(this.appConfData.getRawString(),
                this.appConfData.getTime());
        primaryAppConfig.setMaintenance(maintenance);

        GPCGameAnnouncements gameAnnouncements = this.generateGameAnnouncements(this.appConfData.getRawString());
        primaryAppConfig.setAnnouncements(gameAnnouncements);

        // Must follow the metadata step, since the flags are read from the decrypted text.
        Integer gameFlag = this.generateGameFlags(metaData);
        primaryAppConfig.setGameFlags(gameFlag);

        String informType = this.generateInformType(appConfData.getRawString());
        primaryAppConfig.setInformType(informType);

        String appRatingStatus = this.generateAppRatingStatus(appConfData.getRawString());
        primaryAppConfig.setAppRatingStatus(appRatingStatus);

        return primaryAppConfig;
    }

    /**
     * Returns Misc.rating as decimal text, so {"Misc":{"rating":4}} gives "4". Empty input, a
     * missing Misc or rating, or any parse error gives "".
     */
    public String generateAppRatingStatus(String rawString) {
        String inform = "";
        if (!TextUtils.isEmpty(rawString)) {
            try {
                JSONObject jsonObject = new JSONObject(rawString);
                if (!jsonObject.isNull("Misc")) {
                    JSONObject miscJsonObject = jsonObject.getJSONObject("Misc");
                    int modeValue = miscJsonObject.getInt("rating");
                    LogUtils.i(TAG, "modeValue:" + modeValue);
                    inform = "" + modeValue;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return inform;
    }

    /**
     * Empty input returns null here, while a missing InformedConsent or a parse error returns "".
     * For {"InformedConsent":{"mode":"x"}} it returns "x".
     */
    public String generateInformType(String rawString) {
        String inform = "";
        if (TextUtils.isEmpty(rawString)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(rawString);
            if (!jsonObject.isNull("InformedConsent")) {
                JSONObject informedConsent = jsonObject.getJSONObject("InformedConsent");
                inform = informedConsent.getString("mode");
                LogUtils.i(TAG,"informType:"+inform);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "",e);
        }
        return inform;
    }

    /**
     * Parses startAt and endAt in the zone named by offset, so "+08:00" becomes GMT+08:00; a
     * missing or empty offset uses "-05:00". Both use the EasternStandardTime
     * FORMAT_WITHOUT_SECOND pattern. Each end is independent: one that is absent or fails to parse
     * is left unset. A JSONException is logged, and the period built so far is returned.
     */
    public static GPCTimePeriod generatePeriodTime(JSONObject maintenanceData) {

        GPCTimePeriod period = new GPCTimePeriod();

        try {
            String offsetName = "";
            if (!maintenanceData.isNull("offset")) {
                offsetName = maintenanceData.getString("offset");
            }

            if (TextUtils.isEmpty(offsetName)) {

                LogUtils.w(TAG, "Json offset data is null, using default.");
                offsetName = "-05:00";
            }

            TimeZone offsetZone = null;
            try {
                offsetZone = TimeZone.getTimeZone("GMT" + offsetName);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }

            if (offsetZone == null) {
                LogUtils.d(TAG, "Json offset data is illegal, using default.");

                offsetZone = TimeZone.getTimeZone("GMT-05:00");
            }

            SimpleDateFormat sdf = new SimpleDateFormat(EasternStandardTime.Companion.getFORMAT_WITHOUT_SECOND(),
                    Locale.US);
            sdf.setTimeZone(offsetZone);

            String startAt = "";
            if (!maintenanceData.isNull("startAt")) {
                startAt = maintenanceData.getString("startAt");
            }

            if (!TextUtils.isEmpty(startAt)) {
                try {

                    Date start = sdf.parse(startAt);
                    EasternStandardTime startAtTime = new EasternStandardTime();
                    // Milliseconds are truncated to whole seconds, so 90,500 ms becomes 90.
                    startAtTime.initWithTimestampOfSecond(start.getTime() / 1000);

                    period.setStartAt(startAtTime);
                } catch (ParseException e) {
                    LogUtils.e(TAG, "", e);
                }
            }

            String endAt = "";
            if (!maintenanceData.isNull("endAt")) {
                endAt = maintenanceData.getString("endAt");
            }

            if (!TextUtils.isEmpty(endAt)) {
                try {

                    Date end = sdf.parse(endAt);
                    EasternStandardTime endAtTime = new EasternStandardTime();
                    endAtTime.initWithTimestampOfSecond(end.getTime() / 1000);

                    period.setEndAt(endAtTime);
                } catch (ParseException e) {
                    LogUtils.e(TAG, "", e);
                }
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }

        return period;
    }

    /**
     * Returns null only for empty input. Without Update or Update.isMaintain the method returns
     * early, and those returns leave serverTime unset. The server time is attached only when
     * parsing reaches the end or a JSONException is caught.
     */
    public GPCGameMaintenance generateGameMaintenance(String rawString,
                                                      EasternStandardTime serverTime) {

        if (TextUtils.isEmpty(rawString)) {
            LogUtils.w(TAG, "Appconf data is null.");
            return null;
        }

        GPCGameMaintenance maintenance = new GPCGameMaintenance();

        try {
            JSONObject jsonObject = new JSONObject(rawString);

            if (!jsonObject.isNull("Messages")) {
                JSONObject messages = jsonObject.getJSONObject("Messages");

                if (!messages.isNull("content")) {
                    JSONObject content = messages.getJSONObject("content");

                    if (!content.isNull("maintain_title")) {
                        maintenance.setTitle(content.getString("maintain_title"));
                    }

                    if (!content.isNull("maintain")) {
                        maintenance.setMessage(content.getString("maintain"));
                    }
                }
            }

            if (jsonObject.isNull("Update")) {
                LogUtils.e(TAG, "Json Update struct is null.");
                return maintenance;
            }
            JSONObject updateObject = jsonObject.getJSONObject("Update");

            // Update.title and Update.message are used only when Messages.content gave no
            // non-empty title or message.
            if (TextUtils.isEmpty(maintenance.getTitle()) &&
                    !updateObject.isNull("title")) {
                maintenance.setTitle(updateObject.getString("title"));
            }

            if (TextUtils.isEmpty(maintenance.getMessage()) &&
                    !updateObject.isNull("message")) {
                maintenance.setMessage(updateObject.getString("message"));
            }

            if (!updateObject.isNull("bundleURL")) {
                maintenance.setBundleURL(updateObject.getString("bundleURL"));
            }

            if (updateObject.isNull("isMaintain")) {
                LogUtils.e(TAG, "Json isMaintain struct is null.");
                return maintenance;
            }
            JSONObject isMaintain = updateObject.getJSONObject("isMaintain");

            if (!isMaintain.isNull("state")) {
                maintenance.setState(isMaintain.getString("state"));
            }

            // The isMaintain object also supplies the offset, startAt and endAt read for the
            // period.
            GPCTimePeriod period = generatePeriodTime(isMaintain);
            maintenance.setPeriod(period);

        } catch (JSONException e) {
            LogUtils.w(TAG, "", e);
        }

        maintenance.setServerTime(serverTime);

        LogUtils.d(TAG, maintenance.toString());

        return maintenance;
    }

    /**
     * Returns null for empty input, a missing Messages block or a JSONException. Otherwise the
     * announcements are built from Messages, and the update, forceUpdate and login texts from
     * Messages.content are set on them when present.
     */
    public GPCGameAnnouncements generateGameAnnouncements(String rawString) {

        GPCGameAnnouncements gameAnnouncements = null;
        if (TextUtils.isEmpty(rawString)) {
            LogUtils.w(TAG, "Appconf data is null.");
            return gameAnnouncements;
        }

        try {
            JSONObject jsonObject = new JSONObject(rawString);

            if (!jsonObject.isNull("Messages")) {
                JSONObject updateObject = jsonObject.getJSONObject("Messages");

                gameAnnouncements = new GPCGameAnnouncements(updateObject);

                if (!updateObject.isNull("content")) {
                    JSONObject content = updateObject.getJSONObject("content");

                    if (!content.isNull("update")) {
                        gameAnnouncements.setUpdate(content.getString("update"));
                    }

                    if (!content.isNull("forceUpdate")) {
                        gameAnnouncements.setMandatoryUpdate(content.getString("forceUpdate"));
                    }

                    if (!content.isNull("login")) {
                        gameAnnouncements.setOnLogin(content.getString("login"));
                    }
                } else {
                    LogUtils.w(TAG, "Json Messages.content struct is null.");
                }
            } else {
                LogUtils.w(TAG, "Json Update struct is null.");
                return gameAnnouncements;
            }
        } catch (JSONException e) {
            LogUtils.w(TAG, "", e);
            return null;
        }

        return gameAnnouncements;
    }

    /**
     * Expects decrypted metadata such as {"flags":{"game":3}}, which yields 3. Empty input returns
     * null, and a missing flags or game key or non-JSON text is logged and also yields null.
     */
    public Integer generateGameFlags(String metaData) {
        if (TextUtils.isEmpty(metaData)) {
            return null;
        }

        Integer gameFlags = null;
        try {

            JSONObject jsonObject = new JSONObject(metaData);

            JSONObject flagsObject = jsonObject.getJSONObject("flags");
            gameFlags = flagsObject.getInt("game");

            LogUtils.i(TAG, "gameFlags:" + gameFlags);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return gameFlags;
    }

    /**
     * If the JSON reading throws JSONException, the same string goes through the XML reading. XML
     * failures propagate to the caller, where createPrimaryAppConfig catches them.
     */
    public String decryptMetaData(String rawString) throws IOException, XmlPullParserException {
        String metaData;

        try {

            metaData = decryptMetaDataFromJson(rawString);
            LogUtils.d(TAG,"metaData(from json):"+metaData);
        } catch (JSONException e) {
            LogUtils.e(TAG, "parse metadata error.", e);

            metaData = decryptMetaDataFromXml(rawString);
            LogUtils.d(TAG,"metaData(from xml):"+metaData);
        }

        return metaData;
    }

    /**
     * An empty "_" value returns "" without calling the decryptor.
     */
    public String decryptMetaDataFromJson(String rawString) throws JSONException {
        String metaData = DataInterchangeFormatUtils.getValueByKeyFromJson(rawString, "_");

        if (TextUtils.isEmpty(metaData)) {
            return "";
        }

        metaData = new ServerListDecryptUtil().decrypt(this.context, metaData);

        return metaData;
    }

    /**
     * Unlike the JSON path, the extracted value goes to the decryptor even when it is empty.
     */
    public String decryptMetaDataFromXml(String rawString) throws IOException, XmlPullParserException {
        String metaData = DataInterchangeFormatUtils.getValueByKeyFromXml(rawString, "_");

        metaData = new ServerListDecryptUtil().decrypt(this.context, metaData);

        return metaData;
    }
}
