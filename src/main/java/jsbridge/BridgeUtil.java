/*
 * Final holder class with no members, so it offers nothing to call.
 */
package jsbridge;

@SuppressWarnings("unused")
public final class BridgeUtil {
}
