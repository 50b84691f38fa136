/*
 * Fixed build constants for the bridge module: release build type, debugging off, version code 4.
 */
package jsbridge;

@SuppressWarnings("ALL")
public final class BridgeConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.github.lzyzsd.jsbridge";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 4;
}
