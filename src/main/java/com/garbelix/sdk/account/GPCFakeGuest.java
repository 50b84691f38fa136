/*
 * Builds a made-up guest identity from a checked domain and subject, the device guest id and the
 * current time. It hashes them with MD5 into a lowercase string. The first getIdentifier call
 * computes the hash and caches it in the inherited identifier field. Later calls therefore return
 * the same value, although the readable source changes every millisecond. Setting the identifier
 * directly is ignored.
 */
package com.garbelix.sdk.account;

import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GPCFakeGuest extends GPCGuest {

    public static final String TAG = "GPCFakeGuest";

    public String domain;
    public String subject;

    /**
     * The domain is checked first, so a bad domain throws before the subject is looked at.
     */
    public GPCFakeGuest(String domain, String subject) throws Exception {
        setDomain(domain);
        setSubject(subject);
    }

    @Override
    public String getIdentifier() throws Exception {
        if (this.identifier == null) {
            String sourceId = getReadableIdentifier();
            if (sourceId == null) {
                throw new Exception("getDeviceRegisterId() return NULL");
            }
            LogUtils.i(TAG, "Source of identifier is: " + sourceId);
            this.identifier = new MD5().getMD5ofStr(sourceId).toLowerCase(Locale.US);
        }
        return this.identifier;
    }

    @Override
    public String getReadableIdentifier() {
        String deviceRegisterId = ModulesManager.dataCenterModule().getGuestDeviceId();
        // For domain "ab.x", subject "s1", device id "d" and time 1000, this gives
        // "ab.x.s1.d.1000". A null device id is written as "null".
        return String.format("%s.%s.%s.%s", domain, subject, deviceRegisterId, System.currentTimeMillis());
    }

    public void setDomain(String domain) throws Exception {
        // Needs 2 to 5 letters, a dot, then letters, digits or hyphens, in any case. For example,
        // "Abc.x-1" passes and "a.x" fails. A null domain makes matcher throw
        // NullPointerException.
        Pattern pattern = Pattern.compile("^[a-z]{2,5}\\.[a-z0-9\\-]+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(domain);
        if (matcher.find()) {
            this.domain = domain;
        } else {
            throw new Exception("Invalid domain with wrong format");
        }
    }

    public void setSubject(String subject) throws Exception {
        // Allows only letters, digits and hyphens, so a subject cannot contain a dot.
        Pattern pattern = Pattern.compile("^[a-z0-9\\-]+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(subject);
        if (matcher.find()) {
            this.subject = subject;
        } else {
            throw new Exception("Invalid subject with wrong format");
        }
    }

    public static GPCFakeGuest quickCreate(String domain, String subject) throws Exception {
        return new GPCFakeGuest(domain, subject);
    }

    public String getDomain() {
        return domain;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public void setIdentifier(String identifier) throws Exception {
        LogUtils.w(TAG, "setIdentifier is not supported in FreshFakeGuest");
    }
}
