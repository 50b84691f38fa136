/*
 * A request body backed by a byte array, written to the connection in a single call.
 */
package com.garbelix.sdk.service.network.http.request;

import java.io.OutputStream;

public class HTTPRequestBytesBody extends HTTPRequestBody {

    private byte[] content;

    /**
     * content.length is read first, so a null array throws a NullPointerException here.
     */
    public HTTPRequestBytesBody(byte[] content) {
        byte[] data = new byte[content.length];
        System.arraycopy(content, 0, data, 0, content.length);
        this.content = data;
        this.content = content;
    }

    @Override
    public long length() {
        // A null array reports a length of 0.
        if (content != null) {
            return content.length;
        } else {
            return 0;
        }
    }

    public HTTPRequestBytesBody(HTTPRequestBytesBody requestBody){
        super(requestBody);
        byte[] data = new byte[requestBody.content.length];
        System.arraycopy(requestBody.content, 0, data, 0, requestBody.content.length);
        this.content = data;
        this.content = requestBody.content;
    }

    /**
     * Write last step
     * @param networkOS
     * @param writeListener
     */
    @Override
    public void readBytes(OutputStream networkOS, HTTPRequestWriteListener writeListener) throws Exception {
        // Writes the whole array at once; the write listener is never called, so this body
        // produces no start or progress events.
        networkOS.write(content);
    }
}
