/*
 * Request body that copies an InputStream supplied by the caller to the output in 1024-byte
 * chunks, sending start and progress callbacks to the write listener.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import com.garbelix.operations.migrate.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HTTPRequestStreamBody extends HTTPRequestBody {
    private static final String TAG = "HTTPRequestStreamBody";
    
    
    private int length = 0;
    private InputStream content;

    public HTTPRequestStreamBody(InputStream content) {
        this.content = content;
    }

    /**
     * Shares the same InputStream as the source body, so both read from one stream position.
     */
    public HTTPRequestStreamBody(HTTPRequestStreamBody httpRequestStreamBody) {
        super(httpRequestStreamBody);
        this.content = httpRequestStreamBody.content;
    }

    @Override
    public long length() {
        return length;
    }

    @Override
    public void readBytes(OutputStream out, HTTPRequestWriteListener writeListener) throws Exception {
        InputStream i = content;
        //复制输入流到输出流
        try {
            if(writeListener != null) {
                try {
                    writeListener.onStart();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
            long length = this.length;
            byte[] buffer = new byte[1024];
            long count = 0;
            long size = 0;
            while ((count = i.read(buffer)) != -1) {
                out.write(buffer, 0, (int) count);
                size = size + count;
                if(writeListener != null) {
                    try {
                        writeListener.onProgress(size, length);
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                }
            }
        } finally {
            if (i != null) {
                try {
                    i.close();
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
            }
        }
    }

    /**
     * Sets the size used as the progress total and returned by length(); the stream itself is
     * never measured.
     */
    public void setLength(int length) {
        this.length = length;
    }
}
