/*
 * Parses the raw version name and build number into a version object that formats codebase,
 * distribution, user agent and display strings. resolveVersion strips a leading v. It picks
 * PreReleaseVersion when the name contains beta or alpha and ProductionVersion otherwise;
 * ProductionVersion also splits off a "with SU" suffix. The getters delegate to that object, so
 * they reflect the name as normalised during construction.
 */
package app.network;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class VersionInfo {

    public static final String TAG = "AcmeVersion";

    public String rawVersion;
    public int buildNumber;
    public BaseVersion version;

    public VersionInfo(String rawVersion, int buildNumber) {
        this.rawVersion = rawVersion;
        this.buildNumber = buildNumber;
        resolveVersion();
    }

    /**
     * rawVersion must be non-null because it is lowercased at once. The constructor calls this
     * method, and final keeps subclasses from overriding it there.
     */
    public final void resolveVersion() {
        Log.d(TAG, "Origin:" + rawVersion);
        // Only the first character is removed, in either case: "V2.1" becomes "2.1".
        if (rawVersion.toLowerCase(Locale.US).startsWith("v")) {
            rawVersion = rawVersion.substring(1);
        }

        // The match is case-insensitive and may fall anywhere in the name, so "2.0-Beta1" counts
        // as pre-release.
        if (rawVersion.toLowerCase(Locale.US).contains("beta")
                || rawVersion.toLowerCase(Locale.US).contains("alpha")) {
            Log.d(TAG, "PreRelease");
            version = new PreReleaseVersion(rawVersion, buildNumber);
        } else {
            Log.d(TAG, "ProductionRelease");
            version = new ProductionVersion(rawVersion, buildNumber);
        }

        Log.d(TAG, "Codebase:" + version.getCodebase());
        Log.d(TAG, "InProduction:" + version.getVersionName());
        Log.d(TAG, "UserAgentComment:" + version.getUserAgentComment());
        Log.d(TAG, "Distribution:" + version.getDistribution());
    }

    public String getCodebase() {
        return version.getCodebase();
    }

    public String getDistribution() {
        return version.getDistribution();
    }

    public String getUserAgentComment() {
        return version.getUserAgentComment();
    }

    public String getUserAgent() {
        return getUserAgentComment();
    }

    public String getVersionTag() {
        return "v" + version.getVersionName();
    }

    public String getComment() {
        return version.getUserAgentComment();
    }

    public static abstract class BaseVersion {

        public String rawVersion;
        public int buildNumber;

        public BaseVersion(String rawVersion, int buildNumber) {
            this.rawVersion = rawVersion;
            this.buildNumber = buildNumber;
        }

        public abstract String getCodebase();

        public abstract String getDistribution();

        public abstract String getUserAgentComment();

        public abstract String getVersionName();

    }

    public static class PreReleaseVersion extends BaseVersion {

        /**
         * Joins the name and build number, e.g. "1.2.0-beta" with build 42 gives "1.2.0-beta+42"
         * for codebase, user agent and version name alike.
         */
        public static String FORMAT = "%s+%d";

        public PreReleaseVersion(String rawVersion, int buildNumber) {
            super(rawVersion, buildNumber);
        }

        @Override
        public String getCodebase() {
            return String.format(Locale.US, FORMAT, rawVersion, buildNumber);
        }

        @Override
        public String getDistribution() {
            return rawVersion;
        }

        @Override
        public String getUserAgentComment() {
            return String.format(Locale.US, FORMAT, rawVersion, buildNumber);
        }

        @Override
        public String getVersionName() {
            return String.format(Locale.US, FORMAT, rawVersion, buildNumber);
        }
    }

    public static class ProductionVersion extends BaseVersion {

        public static final String SU_SUFFIX_SPACED = " with SU";
        public static final String SU_SUFFIX = "with SU";
        public static final String SU_SUFFIX_UNDERSCORE = "_with_SU";

        public String version;
        public String suffix;

        public ProductionVersion(String rawVersion, int buildNumber) {
            super(rawVersion, buildNumber);

            // Normalise the underscore form to the spaced one.
            if (rawVersion.contains(SU_SUFFIX_UNDERSCORE)) {
                rawVersion = rawVersion.replace(SU_SUFFIX_UNDERSCORE, SU_SUFFIX_SPACED);
                this.rawVersion = rawVersion;
            }

            // The spaced form is tested first so the space is not left on the version part: "1.2.0
            // with SU" gives version "1.2.0" and suffix "with SU". Text following the marker is
            // appended to the suffix, e.g. "1.2.0 with SU2" gives "with SU2".
            if (rawVersion.contains(SU_SUFFIX_SPACED)) {
                this.version = rawVersion.split(SU_SUFFIX_SPACED)[0];
                this.suffix = SU_SUFFIX + rawVersion.split(SU_SUFFIX_SPACED, -1)[1];
            } else if (rawVersion.contains(SU_SUFFIX)) {
                this.version = rawVersion.split(SU_SUFFIX)[0];
                this.suffix = SU_SUFFIX + rawVersion.split(SU_SUFFIX, -1)[1];
            } else {
                this.version = rawVersion;
                this.suffix = "";
            }
        }

        @Override
        public String getCodebase() {
            if (TextUtils.isEmpty(suffix)) {
                // With build 42, version "1.2.0" gives "1.2.0+42", or "1.2.0+42 with SU" when the
                // suffix is set.
                return String.format(Locale.US, "%s+%d", version, buildNumber);
            } else {
                return String.format(Locale.US, "%s+%d %s", version, buildNumber, suffix);
            }
        }

        @Override
        public String getUserAgentComment() {
            if (TextUtils.isEmpty(suffix)) {
                return String.format(Locale.US, "%s+%d", version, buildNumber);
            } else {
                // Same shape as the codebase, but the suffix is bracketed: "1.2.0+42 (with SU)".
                return String.format(Locale.US, "%s+%d (%s)", version, buildNumber, suffix);
            }
        }

        @Override
        public String getVersionName() {
            if (TextUtils.isEmpty(suffix)) {
                return String.format(Locale.US, "%s.%d", version, buildNumber);
            } else {
                return String.format(Locale.US, "%s.%d %s", version, buildNumber, suffix);
            }
        }

        @Override
        public String getDistribution() {
            return rawVersion;
        }
    }

}
