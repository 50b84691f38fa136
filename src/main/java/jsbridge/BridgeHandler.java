/*
 * Contract for code that receives bridge data and replies through a callback.
 */
package jsbridge;

public interface BridgeHandler {

    void handle(String data, CallbackFunction function);

}
