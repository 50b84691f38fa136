/*
 * Turns a raw version name and build code into several display strings by choosing one formatting
 * strategy at construction and delegating every getter to it. The constructor runs parse, which
 * strips a leading "v" or "V" from versionName. It then stores a pre-release struct if the name
 * contains "beta" or "alpha" in any case, and a production struct otherwise. The production struct
 * splits the name on "-" into a base version and an optional "su" suffix. Because parse always
 * sets versionNameStruct, the getters never see it unset, but versionName must be non-null or
 * toLowerCase throws.
 */
package com.garbelix.operations.utils;

import android.text.TextUtils;

import java.util.Locale;

public class SDKVersion {

    private static final String TAG = "SDKVersion";
    public  String versionName;
    private VersionStruct versionNameStruct;

    public int versionCode;

    public SDKVersion(String versionName, int versionCode) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        parse();
    }

    private void parse() {
        LogUtils.d(TAG, "Origin:" + this.versionName);
        // Only the first character is removed, and the public versionName field itself is
        // rewritten, so "v1.0.4" is stored as "1.0.4" and every struct sees the stripped form.
        if (this.versionName.toLowerCase(Locale.US).startsWith("v")) {
            versionName = this.versionName.substring(1);
        }
        // This is a substring test, not a suffix test: "1.0.0-beta.2" and "2.0-ALPHA" both take
        // the pre-release path.
        if (this.versionName.toLowerCase(Locale.US).contains("beta")
                || this.versionName.toLowerCase(Locale.US).contains("alpha")) {
            LogUtils.d(TAG , "PreRelease");
            versionNameStruct = new PreReleaseVersionStruct (this.versionName, this.versionCode);
        } else {
            LogUtils.d(TAG , "ProductionRelease");
            versionNameStruct = new ProductionVersionStruct(this.versionName, this.versionCode);
        }
        LogUtils.d(TAG , "Codebase:" + versionNameStruct.codebaseVersion());
        LogUtils.d(TAG , "InProduction:" + versionNameStruct.inProductionVersion());
        LogUtils.d(TAG , "UserAgentComment:" + versionNameStruct.userAgentComment());
        LogUtils.d(TAG , "Distribution:" + versionNameStruct.distributionVersion());
    }

    abstract public static class VersionStruct {
        public String fullVersion;
        public int buildCode;

        public VersionStruct(String versionName, int versionCode) {
            fullVersion = versionName;
            buildCode = versionCode;
        }

        abstract public String codebaseVersion();    // 開發代碼使用的版本號 記錄代碼時的版本號
        abstract public String userAgentComment();   // 用戶代理裡面使用的版本
        abstract public String inProductionVersion();// 產品上線狀態的版本號
        abstract public String distributionVersion();// 派版至內測/公測時的顯示名稱
    }

    public static class PreReleaseVersionStruct extends VersionStruct {
        // beta
        private static String formatPattern = "%s+%d";

        public PreReleaseVersionStruct(String versionName, int versionCode) {
            super(versionName, versionCode);
        }

        @Override
        public String codebaseVersion() {
            // Codebase, user-agent and in-production strings are identical for pre-releases, e.g.
            // "1.0.0-beta.2" with code 30 gives "1.0.0-beta.2+30".
            return String.format(Locale.US, formatPattern, fullVersion, buildCode);
        }

        @Override
        public String userAgentComment() {
            return String.format(Locale.US, formatPattern, fullVersion, buildCode);
        }

        @Override
        public String inProductionVersion() {
            return String.format(Locale.US, formatPattern, fullVersion, buildCode);
        }

        @Override
        public String distributionVersion() {
            // Re-adds the "v" that parse stripped, with no build code: "1.0.0-beta.2" becomes
            // "v1.0.0-beta.2".
            return "v"+fullVersion;
        }
    }

    public static class ProductionVersionStruct extends VersionStruct {
        // 1.0.4-su.3
        public static final String separator = "-";
        private String baseVersion;
        private String suffix;

        public ProductionVersionStruct(String versionName, int versionCode) {
            super(versionName, versionCode);

            // String.split takes a regex, but "-" has no special meaning there. "1.0.4" yields one
            // part and leaves suffix empty. A name made only of dashes yields zero parts, which
            // leaves suffix null; the isEmpty checks below treat null like empty.
            String[] parts = versionName.split(separator);

            baseVersion = versionName;

            if (parts.length == 0) {
                return;
            }
            suffix = "";
            // The first part is the base. Any later part containing "su" overwrites suffix, so the
            // last match wins. "1.0.4-su.3" gives base "1.0.4" and suffix "su.3".
            for (int index = 0; index < parts.length; index++) {
                if (index == 0) {
                    baseVersion = parts[index];
                }
                if (index > 0) {
                    if (parts[index].contains("su")) {
                        suffix = parts[index];
                    }
                }
            }
        }

        @Override
        public String codebaseVersion() {
            return String.format(Locale.US, "%s+%d", fullVersion, buildCode);
        }

        @Override
        public String userAgentComment() {
            // 1.0.4-su.3+30
            return String.format(Locale.US, "%s+%d", fullVersion, buildCode);
        }

        @Override
        public String inProductionVersion() {
            // 1.0.4.su3.30
            if (TextUtils.isEmpty(suffix)) {
                return String.format(Locale.US, "%s.%d", fullVersion, buildCode);
            }
            // Dots are dropped from the suffix, and dash parts that contain no "su" are omitted:
            // "1.0.4-su.3" with code 30 gives "1.0.4.su3.30".
            return String.format(Locale.US, "%s.%s.%d", baseVersion, suffix.replace(".", ""), buildCode);
        }

        @Override
        public String distributionVersion() {
            // v1.0.4
            if (TextUtils.isEmpty(suffix)) {
                return "v" + fullVersion;
            }
            // The suffix and build code are hidden from distribution names, so "1.0.4-su.3" gives
            // "v1.0.4".
            return "v" + baseVersion;
        }
    }

    public String getGeneralName(){
        return getInProductionVersionName();
    }

    public String getInProductionVersionName(){
        return versionNameStruct.inProductionVersion();
    }

    public String getCodebaseVersionName(){
        return versionNameStruct.codebaseVersion();
    }

    public String getDistributionVersionName(){
        return versionNameStruct.distributionVersion();
    }

    public String getUserAgentCommentVersionName(){
        return versionNameStruct.userAgentComment();
    }

    public String getInProductionVersionNameWithV() {
        return "v" + versionNameStruct.inProductionVersion();
    }
}
