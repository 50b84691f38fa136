/*
 * Holds the parsed family config and hands out URL builders for services and for the API gateway.
 * The config is read once, in onPreInit. Before that, or when parts are missing, domains fall back
 * to "" and the gateway to "". The host setting is a JVM system property read on every call, so
 * setting or clearing it affects the next URL without re-initialising.
 */
package com.garbelix.operations.migrate.familyurl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.bean.conf.FamilyConf;
import com.garbelix.operations.migrate.utils.modules.Module;
import com.garbelix.operations.migrate.utils.modules.matcher.BaseURLMatcher;
import com.garbelix.operations.migrate.utils.modules.matcher.domain.IURLDomain;
import com.garbelix.operations.migrate.utils.modules.matcher.scheme.IURLScheme;
import com.garbelix.operations.migrate.utils.modules.matcher.service.IURLService;
import com.garbelix.operations.utils.LogUtils;

/**
 * Base URLs of the operations services, "https://{service}.{domain}", with the web and general
 * domains of the family config (Configuration.getFamilyConfTxt). When the setting
 * "hub.standin.host" names a host, every service is reached on that host instead, as
 * "http://{host}/{service}".
 */
public class FamilyUrlManager implements Module {
    private static final String TAG = "FamilyUrlManager";
    public static final String HOST_SETTING = "hub.standin.host";

    private FamilyConf familyConf;

    public BaseURLMatcher getWebUrl(String service) {
        // Returns a new matcher on each call, holding the domain as it is now. A missing config or
        // family part gives an empty domain.
        return new FamilyURLMatcher(service, familyConf != null && familyConf.getFamily() != null ? familyConf.getFamily().getWebDomain() : "");
    }

    public BaseURLMatcher getGeneralUrl(String service) {
        return new FamilyURLMatcher(service, familyConf != null && familyConf.getFamily() != null ? familyConf.getFamily().getGeneralDomain() : "");
    }

    /**
     * The API gateway: the first prefix of the config's system part, or the setting's host.
     */
    public String getAPIGatewayURL() {
        String host = System.getProperty(HOST_SETTING);
        if (!TextUtils.isEmpty(host)) {
            return "http://" + host;
        }
        if (familyConf != null && familyConf.getApis() != null && !familyConf.getApis().getPrefixes().isEmpty()) {
            return "https://" + familyConf.getApis().getPrefixes().get(0);
        }
        return "";
    }

    public FamilyConf getFamilyConf() {
        return familyConf;
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        String text = configuration != null ? configuration.getFamilyConfTxt() : null;
        // A FamilyConf is built even for null text, so familyConf is non-null after this call. Bad
        // data shows up only through isFamilyConfDataError.
        familyConf = new FamilyConf(text);
        if (familyConf.isFamilyConfDataError()) {
            LogUtils.w(TAG, "family config is missing or invalid.");
        }
    }

    @Override
    public void onAsyncInit() {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onIGXIdChange(String oldIGXId, String newIGXId) {
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
    }

    static class FamilyURLMatcher extends BaseURLMatcher {
        private final String service;
        private final String domain;

        FamilyURLMatcher(String service, String domain) {
            this.service = service == null ? "" : service;
            this.domain = domain == null ? "" : domain;
        }

        @NonNull
        @Override
        public IURLScheme scheme() {
            return () -> "https";
        }

        @NonNull
        @Override
        public IURLService service() {
            return () -> service;
        }

        @NonNull
        @Override
        public IURLDomain domain() {
            return () -> domain;
        }

        @Override
        public String URL() {
            String host = System.getProperty(HOST_SETTING);
            if (!TextUtils.isEmpty(host)) {
                return "http://" + host + "/" + service;
            }
            return super.URL();
        }
    }
}
