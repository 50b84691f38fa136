/*
 * Fallback handler that ignores incoming data and answers any non-null callback with a fixed
 * string.
 */
package jsbridge;

public class DefaultHandler implements BridgeHandler {

    public String TAG = "DefaultHandler";

    @Override
    public void handle(String data, CallbackFunction function) {
        if (function != null) {
            function.onResult("DefaultHandler response data");
        }
    }

}
