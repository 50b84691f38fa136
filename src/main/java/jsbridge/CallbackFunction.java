/*
 * Single-method callback that receives the result string of a bridge reply.
 */
package jsbridge;

public interface CallbackFunction {
    void onResult(String data);
}
