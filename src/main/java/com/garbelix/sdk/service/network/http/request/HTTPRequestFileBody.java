/*
 * A request body that streams a file to the connection in 1024-byte chunks, reporting start and
 * progress to an optional write listener.
 */
package com.garbelix.sdk.service.network.http.request;

import com.garbelix.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HTTPRequestFileBody extends HTTPRequestBody {

    private final static String TAG = "HTTPRequestFileBody";
    private File content;

    private int length = 0;

    @Override
    public long length() {
        return length;
    }

    public HTTPRequestFileBody(File content) {
        this.content = content;
    }

    /**
     * Shares the same File object; the base constructor copies the content type.
     */
    public HTTPRequestFileBody(HTTPRequestFileBody requestBody) {
        super(requestBody);
        this.content = requestBody.content;
    }

    /**
     * Write last step
     * @param networkOS
     * @param writeListener
     */
    @Override
    public void readBytes(OutputStream networkOS, HTTPRequestWriteListener writeListener) throws Exception {
        // Each listener call is wrapped, so an exception thrown by the listener is logged and the
        // upload continues. The total comes from File.length(), which is 0 for a missing file;
        // FileInputStream then throws FileNotFoundException, which reaches the caller after the
        // finally block runs. For a 2500-byte file, the reads return 1024, 1024 and 452 bytes,
        // giving onProgress(1024, 2500), (2048, 2500) and (2500, 2500).
        InputStream is = null;
        try {
            if (writeListener != null) {
                try {
                    writeListener.onStart();
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
            }

            long total = content.length();
            is = new FileInputStream(content);
            byte[] buffer = new byte[1024];
            int len = 0;
            long curWrite = 0;
            while ((len = is.read(buffer)) != -1) {
                networkOS.write(buffer, 0, len);
                curWrite += len;
                if (writeListener != null) {
                    try {
                        writeListener.onProgress(curWrite, total);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                    }
                }
            }
        } finally {
            // A failure while closing is logged rather than thrown, so it cannot replace an
            // exception raised by the copy loop.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                LogUtils.e(TAG, "", e);
            }
        }

    }

}
