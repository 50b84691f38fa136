package com.garbelix.sdk.utils.modules.familyurl;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.eventcollection.internal.bean.StreamConfig;
import com.garbelix.sdk.utils.modules.Module;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.conf.LocalConf;
import com.garbelix.sdk.utils.modules.conf.ModuleItem;
import com.garbelix.sdk.utils.modules.matcher.IURLMatcher;
import com.garbelix.sdk.utils.modules.matcher.IURLsMatcher;
import com.garbelix.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The local (family) config: the asset named by S_CONF_FILE_NAME, read once. It hands out the
 * API-gateway prefixes, the app config CDN addresses, the general and web hosts (scheme://name.domain),
 * the id alias, the event stream and the time servers.
 *
 * When the system property "hub.standin.host" ("host:port") is set, every host handed out is that
 * one (http, the configured URL's path kept), so nothing calls the hosts that the config names.
 */
public class LocalConfigManager implements Module {

    private static final String TAG = "LocalConfigManager";

    public static final String STAND_IN_HOST_PROPERTY = "hub.standin.host";

    /**
     * The asset that holds the local config; set by Kungfu.setConfFileName.
     */
    public static String S_CONF_FILE_NAME = "gpc_family_conf.json";

    private LocalConf localConf;
    private String loadedName;

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        // Reads the config during pre-init, so later lookups find it cached.
        conf(context);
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
    public void onUserIdChange(String oldUserId, String newUserId) {
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
    }

    /**
     * The parsed config, read again when the file name changed; null when it can't be read.
     */
    private synchronized LocalConf conf(Context context) {
        // Only a successful read is cached. After a failure localConf is null, and every call
        // tries the asset again.
        if (localConf != null && TextUtils.equals(loadedName, S_CONF_FILE_NAME)) {
            return localConf;
        }
        // Without a context nothing is read or remembered; a later call with one reads the asset.
        if (context == null) {
            return null;
        }
        loadedName = S_CONF_FILE_NAME;
        try (InputStream in = context.getAssets().open(S_CONF_FILE_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read gives -1 at the end of the asset, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            localConf = LocalConf.createFromJson(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtils.e(TAG, "local config " + S_CONF_FILE_NAME + " can't be read", e);
            localConf = null;
        }
        // A missing section is only logged. The config is still used, and the lookups below check
        // each part for null.
        if (localConf != null && localConf.isFamilyConfDataError()) {
            LogUtils.w(TAG, "local config " + S_CONF_FILE_NAME + " lacks a section");
        }
        return localConf;
    }

    /**
     * Every lookup goes through the synchronized conf(Context), so all of them see a reload.
     */
    private LocalConf conf() {
        return conf(ModulesManager.getContext());
    }

    /**
     * The stand-in host ("host:port") when the setting is on, else null.
     */
    public static String standInHost() {
        String host = System.getProperty(STAND_IN_HOST_PROPERTY);
        return TextUtils.isEmpty(host) ? null : host;
    }

    /**
     * A configured URL as it is called: with the setting on, http on the stand-in host with the
     * URL's own path.
     */
    static String resolve(String url) {
        String host = standInHost();
        if (host == null) {
            // Without the setting a URL is returned as is, and null becomes "".
            return url == null ? "" : url;
        }
        String path = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                URI uri = URI.create(url.contains("://") ? url : "https://" + url);
                if (uri.getRawPath() != null) {
                    path = uri.getRawPath();
                }
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "bad url in local config:" + url, e);
            }
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return "http://" + host + path;
    }

    /**
     * scheme://name.domain, or the stand-in host.
     */
    private static String hostUrl(String name, String domain) {
        if (standInHost() != null) {
            return resolve(null);
        }
        // A config without this domain gives "" rather than a half-built URL.
        if (TextUtils.isEmpty(domain)) {
            return "";
        }
        return "https://" + name + "." + domain;
    }

    /**
     * The API-gateway prefixes of the config, in order.
     */
    public IURLsMatcher getApisUrls() {
        return new IURLsMatcher() {
            @Override
            public List<String> URLs() {
                // Built on every call, so a changed file name or setting shows at once.
                List<String> urls = new ArrayList<>();
                LocalConf conf = conf();
                if (conf != null && conf.getSystemItem() != null && conf.getSystemItem().getApis() != null
                        && conf.getSystemItem().getApis().getPrefixes() != null) {
                    for (String prefix : conf.getSystemItem().getApis().getPrefixes()) {
                        urls.add(resolve(prefix));
                    }
                }
                if (urls.isEmpty() && standInHost() != null) {
                    urls.add(resolve(null));
                }
                return urls;
            }
        };
    }

    /**
     * The app config CDN address of one kind (static, dynamic, SND).
     */
    public IURLMatcher getAppConfUrl(final GPCSDKConstant.CDNType cdnType) {
        return new IURLMatcher() {
            @Override
            public String URL() {
                LocalConf conf = conf();
                String url = conf == null ? "" : conf.getAppConfDomain(cdnType);
                return resolve(url);
            }
        };
    }

    /**
     * A service on the general domain, e.g. "config", "friend", "statics", "app-promotion".
     */
    public IURLMatcher getGeneralUrl(final String name) {
        return new IURLMatcher() {
            @Override
            public String URL() {
                LocalConf conf = conf();
                return hostUrl(name, conf == null || conf.getFamilyItem() == null ? null : conf.getFamilyItem().getGeneralDomain());
            }
        };
    }

    /**
     * A page host on the web domain, e.g. "verify".
     */
    public IURLMatcher getWebUrl(final String name) {
        return new IURLMatcher() {
            @Override
            public String URL() {
                LocalConf conf = conf();
                return hostUrl(name, conf == null || conf.getFamilyItem() == null ? null : conf.getFamilyItem().getWebDomain());
            }
        };
    }

    public String getIdAlias() {
        LocalConf conf = conf();
        return conf == null || conf.getFamilyItem() == null ? null : conf.getFamilyItem().getIdAlias();
    }

    /**
     * The event stream of the config's event_collection section, or null.
     */
    public StreamConfig getStreamConfig() {
        LocalConf conf = conf();
        if (conf == null || conf.getModuleItem() == null || conf.getModuleItem().getEventCollectionItem() == null) {
            return null;
        }
        ModuleItem.EventCollectionItem item = conf.getModuleItem().getEventCollectionItem();
        // All four fields are needed; if any is missing there is no stream at all.
        if (item.getAccessKeyId() == null || item.getSecretKey() == null || item.getRegion() == null || item.getStreamName() == null) {
            return null;
        }
        StreamConfig streamConfig = new StreamConfig();
        streamConfig.setAccessKeyId(item.getAccessKeyId());
        streamConfig.setSecretKey(item.getSecretKey());
        streamConfig.setRegion(item.getRegion());
        streamConfig.setStreamName(item.getStreamName());
        return streamConfig;
    }

    /**
     * The time servers to ask, in order: the given ones, or the stand-in ("host:port") alone.
     */
    public List<String> getNtpServers(List<String> servers) {
        String host = standInHost();
        if (host != null) {
            return Collections.singletonList(host);
        }
        // Returned as given, null included.
        return servers;
    }
}
