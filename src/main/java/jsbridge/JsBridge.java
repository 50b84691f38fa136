/*
 * Contract for sending bridge data, either with or without a reply callback.
 */
package jsbridge;

@SuppressWarnings("unused")
public interface JsBridge {

    void send(String data, CallbackFunction function);

    void send(String data);

}
