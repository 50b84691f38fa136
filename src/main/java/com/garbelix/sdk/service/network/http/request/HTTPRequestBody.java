package com.garbelix.sdk.service.network.http.request;

import java.io.OutputStream;

/**
 * Base for request bodies: subclasses write their bytes to the network stream in readBytes and
 * report a size through length. The content type is shared state that defaults to form-urlencoded
 * and is sent as the Content-Type header.
 */
abstract public class HTTPRequestBody {
    public String contentType = "application/x-www-form-urlencoded";

    public String getContentType() {
        return contentType;
    }

    /**
     * Write last step
     * @param networkOS
     * @param writeListener
     */
    public abstract void readBytes(OutputStream networkOS, HTTPRequestWriteListener writeListener) throws Exception;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public abstract long length();

    public HTTPRequestBody(){}

    /**
     * Copies only the content type; each subclass copies its own content.
     */
    public HTTPRequestBody(HTTPRequestBody requestBody) {
        this.contentType = requestBody.contentType;
    }

}
