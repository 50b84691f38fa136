/*
 * Exposes the SDK version held in the shared version field both as a general name and as a
 * user-agent token prefixed with "GPCSDK/".
 */
package com.garbelix.util;

import com.garbelix.operations.utils.SDKVersion;

public class VersionUtil {

    public static SDKVersion version = new SDKVersion("v2.18.0", 65);

    public static String getSDKVersion() {
        return version.getGeneralName();
    }

    public static String getSDKVersionUserAgent() {
        return "GPCSDK/" + version.getUserAgentCommentVersionName();
    }
}
