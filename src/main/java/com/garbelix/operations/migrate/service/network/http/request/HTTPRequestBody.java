/*
 * Abstract request payload: subclasses report their size through length() and write their bytes to
 * an OutputStream through readBytes, optionally reporting progress to a write listener. The base
 * keeps only the Content-Type, which defaults to form-urlencoded and is carried over by the copy
 * constructor.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import java.io.OutputStream;

public abstract class HTTPRequestBody {

    public HTTPRequestBody() {
    }

    public HTTPRequestBody(HTTPRequestBody httpRequestBody) {
        this.contentType = httpRequestBody.contentType;
    }

    /**
     * The Content-Type header for this body.
     */
    public String contentType = "application/x-www-form-urlencoded";
    public String getContentType() {
        return contentType;
    }
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public abstract long length();

    public abstract void readBytes(OutputStream out, HTTPRequestWriteListener writeListener) throws Exception;
}
