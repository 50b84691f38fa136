/*
 * Builds the download URL for one named app-config file. The base URL comes from the local config
 * manager's entry for the given CDN type. The game id from the configuration, the name and an
 * extension chosen by the content format are then filled into a fixed path that carries a version
 * query.
 */
package com.garbelix.sdk.service.appconf;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.matcher.IURLMatcher;

import java.util.Locale;

public class AppConfMatcher implements IURLMatcher {

    public GPCConfiguration configuration;
    public String name;
    public GPCSDKConstant.GPCAppConfigContentFormat format;
    public GPCSDKConstant.CDNType cdnType;

    public AppConfMatcher(GPCConfiguration configuration,String name, GPCSDKConstant.GPCAppConfigContentFormat format,GPCSDKConstant.CDNType cdnType) {
        this.configuration = configuration;
        this.cdnType = cdnType;
        this.name = name;
        this.format = format;
    }

    @Override
    public String URL() {
        String t;

        // Example: JSON format with name "main" gives "<base>/appconf/<gameId>/main.json?v=5". Any
        // format other than JSON or XML gets no extension at all.
        switch (format) {
            case JSON:
                t = ".json";
                break;
            case XML:
                t = ".xml";
                break;
            default:
                t = "";
                break;
        }

        // The base URL is joined into the format pattern itself, so it must not contain '%', or
        // String.format would read it as a specifier.
        String url =ModulesManager.getLocalConfigManager().getAppConfUrl(cdnType).URL() + "/appconf/%s/%s%s" + "?v=5";

        return String.format(Locale.US,url,configuration.getGameId(),name,t);
    }
}
