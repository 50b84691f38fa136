package com.garbelix.util;

import com.garbelix.sdk.GPCVersion;

public class VersionUtil {

    /**
     * Public and not final, so other code can replace the reported SDK version.
     */
    public static GPCVersion version = new GPCVersion("v2.18.0", 65);

    public static String getSDKVersion() {
        return version.getGeneralName();
    }

    public static String getSDKVersionUserAgent() {
        return "GPCSDK/" + version.getUserAgentCommentVersionName();
    }
}
