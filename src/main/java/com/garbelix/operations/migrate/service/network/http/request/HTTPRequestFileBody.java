/*
 * Request body that streams a file from disk in 1024-byte chunks, telling the write listener once
 * at the start and again after each chunk.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import com.garbelix.operations.migrate.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HTTPRequestFileBody extends HTTPRequestBody {
    private final static String TAG = "HTTPRequestFileBody";

    private int length = 0;
    private File content;

    public HTTPRequestFileBody(File content) {
        this.content = content;
    }

    public HTTPRequestFileBody(HTTPRequestFileBody httpRequestFileBody) {
        super(httpRequestFileBody);
        this.content = httpRequestFileBody.content;
    }

    @Override
    public long length() {
        return length;
    }

    @Override
    public void readBytes(OutputStream out, HTTPRequestWriteListener writeListener) throws Exception {
        InputStream i = null;

        //复制文件输入流到输出流
        try {
            if(writeListener != null) {
                try {
                    writeListener.onStart();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
            long length = content.length();
            i = new FileInputStream(content);
            byte[] buffer = new byte[1024];
            int count = 0;
            long size = 0;
            while ((count = i.read(buffer)) != -1) {
                out.write(buffer, 0, count);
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
}
