package com.garbelix.sdk.service.network.http.response;

import com.garbelix.sdk.service.network.http.HTTPConnection;

import java.io.IOException;
import java.io.InputStream;

/**
 * Exposes the live connection stream instead of buffered text. getString always returns an empty
 * string, so the content can only be read through byteStream.
 */
public class HTTPResponseStreamBody extends HTTPResponseBody {

    private static final String TAG = "HTTPResponseStreamBody";
    private InputStream inputStream;

    private HTTPConnection connection;

    public HTTPResponseStreamBody(InputStream inputStream, HTTPConnection connection){
        this.inputStream = inputStream;
        this.connection = connection;
    }

    @Override
    public void closeStream() throws IOException {
        super.closeStream();

        if(connection != null) {
            connection.disconnect();
        }
        if(inputStream != null) {
            inputStream.close();
        }
    }

    @Override
    public InputStream byteStream() {
        return inputStream;
    }

    @Override
    public String getString() {
        return "";
    }
}
