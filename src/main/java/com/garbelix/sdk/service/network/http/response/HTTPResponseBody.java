package com.garbelix.sdk.service.network.http.response;

import java.io.IOException;
import java.io.InputStream;

/**
 * Represents the body of an HTTPResponse
 */
public abstract class HTTPResponseBody {

    private String contentType;

    /**
     * Get a HTTPResponse in string.
     * @return
     */
    public abstract String getString();

    /**
     * Get the Content-type of the HTTPResponse.
     * @return
     */
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Get the source of the body stream.
     *
     * @return The source of the content, or null if this body has no stream.
     */
    public InputStream byteStream() {
        return null;
    }

    /**
     * Close the stream.
     * @throws IOException
     */
    public void closeStream() throws IOException {
    }

}
