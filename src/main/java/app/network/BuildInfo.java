/*
 * Static holder for the application, its version info and a debug flag; init must run before
 * getApplication or getVersionInfo return non-null values.
 */
package app.network;

import android.app.Application;

public class BuildInfo {

    public static boolean debugEnabled = false;
    public static VersionInfo versionInfo;
    public static Application application;

    public static void init(Application application) {
        BuildInfo.application = application;
        // The version name and code come from the utilcode AppUtils helper and are parsed once by
        // VersionInfo.
        BuildInfo.versionInfo = new VersionInfo(com.blankj.utilcode.util.AppUtils.getAppVersionName(),
                com.blankj.utilcode.util.AppUtils.getAppVersionCode());
    }

    public static Application getApplication() {
        return application;
    }

    public static VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enable) {
        debugEnabled = enable;
    }

}
