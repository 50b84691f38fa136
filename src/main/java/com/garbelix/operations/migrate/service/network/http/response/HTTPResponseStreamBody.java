/*
 * Response body that hands the caller the raw input stream and owns the connection it came from,
 * so closeStream disconnects and closes both. It has no text form: getString always yields an
 * empty string.
 */
package com.garbelix.operations.migrate.service.network.http.response;

import com.garbelix.sdk.service.network.http.HTTPConnection;

import java.io.IOException;
import java.io.InputStream;

/**
 * 接口返回字节流数据
 */

public class HTTPResponseStreamBody extends HTTPResponseBody {
    private static final String TAG = "HTTPResponseStreamBody";
    private InputStream inputStream;
    private HTTPConnection connection;

    public HTTPResponseStreamBody(InputStream inputStream, HTTPConnection connection) {
        this.inputStream = inputStream;
        this.connection = connection;
    }

    /**
     * Stream content is not buffered, so no string is available.
     */
    @Override
    public String getString() {
        return "";
    }

    @Override
    public void closeStream() throws IOException {
        super.closeStream();
        // Disconnects first, then closes the stream; either may be null and is then skipped.
        if (connection!=null){
            connection.disconnect();
        }
        if (inputStream!=null)
            inputStream.close();
    }

    @Override
    public InputStream byteStream() {
        return inputStream;
    }
}
