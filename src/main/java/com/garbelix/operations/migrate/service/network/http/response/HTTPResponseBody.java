/*
 * Base type for a response body that keeps its content type and length; subclasses supply the text
 * form and may expose a stream, with closing a no-op by default.
 */
package com.garbelix.operations.migrate.service.network.http.response;

import java.io.IOException;
import java.io.InputStream;

public abstract class HTTPResponseBody {
    private String contentType;
    private long contentLength;

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Default does nothing; stream-backed bodies override it to release resources.
     */
    public void closeStream() throws IOException {

    }

    /**
     * Returns null unless a subclass exposes a stream.
     */
    public InputStream byteStream(){
        return null;
    }

    public abstract String getString();
}
